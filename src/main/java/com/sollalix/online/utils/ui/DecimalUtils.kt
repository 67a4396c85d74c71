/*
 * Subtracts decimal strings, truncating to two places: "10.567" minus "0.5" gives 10.06; a
 * negative argument returns the receiver unscaled.
 */
package com.sollalix.online.utils.ui

import java.math.BigDecimal

/**
 * 计算两个字符串数字相减，结果保留2位小数（向下舍入）；减数为负数或无法解析时返回被减数
 */
fun String.subtractDecimal(string: String): BigDecimal {
    return try {
        val a = BigDecimal(this)
        if (string.toDouble() < 0) a
        else a.subtract(BigDecimal(string)).setScale(2, BigDecimal.ROUND_DOWN)
    } catch (e: NumberFormatException) {
        BigDecimal(this)
    }
}

object DecimalUtils {
    fun subtractDecimal(a: String, b: String): BigDecimal = a.subtractDecimal(b)
}
