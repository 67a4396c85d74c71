/*
 * Takes a broadcast with a video id and a class id and stores both, plus a flag marking the window
 * as shown, in preferences. It then passes them with the playback state to the shared floating
 * window, which plays and shows.
 */
package com.sollalix.online.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sollalix.online.utils.floatplayer.FloatPlayWindow

import app.device.AppPrefs
import lib.log.core.Logger

class ShowPlayWindowReceiver : BroadcastReceiver() {
    public override fun onReceive(context: Context?, intent: Intent) {
        val videoId = intent.getStringExtra("audioid")!!
        val classID = intent.getStringExtra("classID")!!
        // A missing state extra falls back to "1".
        val status = intent.getStringExtra("state")?:"1"
        Logger.log("yxs", "视频播放返回状态：$status")

        AppPrefs.putString2("home_center_class_id", classID)
        AppPrefs.putString2("home_center_video_id", videoId)
        AppPrefs.putBoolean2("is_show_window",true)
        val floatPlayWindow = FloatPlayWindow.getInstance(context)
        floatPlayWindow.playAndShow(videoId, classID,status)
        Logger.log("yxs", "返回ID：" + videoId)
    }
}
