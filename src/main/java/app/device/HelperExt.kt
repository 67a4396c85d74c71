/*
 * Kotlin extensions that forward nullable strings and contexts to the DeviceUtils JSON readers and
 * the AppUtils version getters. A null receiver gets the same -1 or empty-string fallbacks.
 */
package app.device

import android.content.Context

// 接口返回 JSON 的扩展写法，与 DeviceUtils 同义
fun String?.parseEventCode(): Int = DeviceUtils.parseEventCode(this)

fun String?.getJsonMsg(): String = DeviceUtils.getJsonMsg(this)

fun String?.getJsonObject(key: String): String = DeviceUtils.getJsonObject(this, key)

fun String?.getJsonString(key: String): String = DeviceUtils.getJsonString(this, key)

fun <T> String?.parseBean(cls: Class<T>): T = DeviceUtils.fromJson(this, cls)

fun Context.getVersionName(): String = AppUtils.getVersionName(this)

fun Context.getVersionCode(): Int = AppUtils.getVersionCode(this)
