/*
 * Runs the shared logout steps in a fixed order: sign out of the IM service, delete the
 * login-related keys from app preferences, stop any running media downloads, then tell an optional
 * CacheStore to clear its login state. The IM sign-out finishes asynchronously and its result is
 * only logged, so the later steps do not wait for it.
 */
package com.sollalix.online.utils

import com.aliyun.vodplayer.downloader.AliyunDownloadManager
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import d.e.app.AppManager
import app.device.AppPrefs
import app.device.CacheStore
import lib.log.core.Logger

/**
 * 公共退出登录逻辑
 */
object LogoutHelper {

    /**
     * IM 退出
     */
    fun logoutIM() {
        // With no logged-in IM user there is nothing to sign out of, so the SDK call is skipped.
        if (TIMManager.getInstance().loginUser.isNullOrEmpty()) return

        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {
                Logger.debug("yxs", "im退出成功")
            }

            override fun onError(code: Int, desc: String?) {
                Logger.debug("yxs", "im退出失败---$code----$desc")
            }
        })
    }

    /**
     * 清除登录相关数据
     */
    fun logout2(callback: CacheStore? = null) { //可不传

        // 1. 退出IM
        logoutIM()

        // 2. 清空登录信息
        val prefs = AppPrefs
        prefs.remove2("can_wifi_download")
        prefs.remove2("is_login")
        prefs.remove2("user_nickname")
        prefs.remove2("user_phone")
        prefs.remove2("user_ID")
        prefs.remove2("is_certification")
        prefs.remove2("user_photo")
        prefs.remove2("privacy_agreement")
        prefs.remove2("my_default_download_quality")
        prefs.remove2("home_center_class_id")
        prefs.remove2("home_center_video_cover")
        prefs.remove2("home_center_video_id")
        prefs.remove2("user_is_sign_id")
        prefs.remove2("Wx_Code")


        // 3. 停止所有下载
        try {
            val downloadManager: AliyunDownloadManager = AliyunDownloadManager
                .getInstance(AppManager.getAppContext())
            // Downloads are stopped only when the list is non-null and non-empty. Any exception
            // from the download manager is printed and swallowed, so the callback below still
            // runs.
            if (downloadManager.downloadingMedias?.isNotEmpty() == true) {
                downloadManager.stopDownloadMedias(downloadManager.downloadingMedias)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 4. 通知回调
        callback?.clearLogin()
    }
}
