/*
 * Joins strings with commas and no trailing comma: ["a","b"] gives "a,b", and an empty list gives
 * "".
 */
package com.sollalix.online.utils.ui

/**
 * List 扩展：转为逗号分隔字符串
 */
fun List<String>.joinWithComma(): String {
	val builder = StringBuilder()
	if (this.isNotEmpty()) {
		for (element in this) {
			builder.append("$element,")
		}
	}
	var content = ""
	if (builder.isNotEmpty()) {
		content = builder.toString().substring(0, builder.length - 1)
	}
	return content
}

object ListStringUtils {
	fun joinWithComma(list: List<String>): String = list.joinWithComma()
}
