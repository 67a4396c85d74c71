/*
 * Holds the WeChat open-platform id and secret as private constants, returned unchanged by two
 * getters.
 */
package com.sollalix.online.utils

/**
 * 微信开放平台的 AppID / AppSecret，唯一存放处（AppHelper 与 WeChatManager 都从这里取）。
 */
object WeChatConfig {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    private const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    fun getWechatAppId(): String = APP_ID

    fun getWechatAppSecret(): String = APP_SECRET
}
