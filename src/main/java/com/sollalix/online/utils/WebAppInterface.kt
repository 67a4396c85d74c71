/*
 * Bridge object whose two JavaScript-callable methods let a page in the AgentWeb view read the
 * app's version name and the stored user ID.
 */
package com.sollalix.online.utils

import android.content.Context
import android.webkit.JavascriptInterface
import com.just.agentweb.AgentWeb
import app.device.AppPrefs
import app.device.AppUtils

/**
 * AgentWeb 与APP通信
 */
class WebAppInterface(mWeb: AgentWeb, mContext: Context) {
    private val context: Context = mContext

    /**
     * 获取APP版本
     */
    @JavascriptInterface
    fun getAppVersion(): String? {
        val appVersion: String = AppUtils.getVersionName(context)

        return appVersion
    }


    /**
     * 获取用户ID
     */
    @JavascriptInterface
    fun getUserID(): String? {
        // Reads the same "user_ID" key that LogoutHelper.logout2 removes.
        val userID = AppPrefs.getString3("user_ID")

        return userID
    }
}
