/*
 * Records playback progress for a course item, first in the local DownloadTwoDao store and then on
 * the server through a signed POST when a network is available. The server reply is only logged,
 * so the local update is the only one whose effect is certain.
 */
package com.sollalix.online.utils.playback

import android.content.Context
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ui.AppUtils
import app.device.DeviceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

object ProgressUploader {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this
    private const val STATE_UNFINISHED = "0"
    private const val STATE_FINISHED = "1"

    /**
     * Public getters over the private constants give callers the two values for state, which is
     * sent as kj_zt.
     */
    val stateUnfinished: String
        get() = STATE_UNFINISHED

    val stateFinished: String
        get() = STATE_FINISHED

    fun uploadPlayProgress(
        context: Context,
        kcID: String,
        kjID: String,
        startTime: Long,
        endTime: Long,
        kjJd: Long,
        state: String,
        playSpeed: Float
    ) {
        // 先更新本地保存的进度
        DownloadTwoDao.getInstance(context).updateProgress(kjID, kjJd)
        // 判断下网络，有网络才进行下面操作
        if (DeviceUtils.getNetworkType(context) == -1) {
            return
        }
        // 有网络再进行网络上的数据更新
        val map = AppUtils.buildUserMap()
        map["kc_id"] = kcID
        map["kj_id"] = kjID
        // The Longs and the Float are sent as decimal strings: a kjJd of 754 becomes "754", and a
        // playSpeed of 1.5f becomes "1.5". lx is fixed to Android.
        map["start_sj"] = startTime.toString()
        map["end_sj"] = endTime.toString()
        map["kj_jd"] = kjJd.toString()
        map["kj_zt"] = state
        map["lx"] = "Android"
        map["bfsd"] = playSpeed.toString()
        Logger.log("yxs", "上传播放进度使用参数：$map")
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.UPLOAD_PLAY_PROGRESS,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "上传进度返回：$data")
                }
            })
    }
}
