/*
 * Fetches temporary STS credentials from the server's STS endpoint in two ways. The asynchronous
 * call hands the parsed STSTKBean to a callback, and the blocking call builds an AliyunVidSts from
 * the response. Both treat event code 100 as success. On any other code the async path shows an
 * error toast, while the sync path returns null.
 */
package com.sollalix.online.utils

import com.aliyun.vodplayer.media.AliyunVidSts
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.STSTKBean
import com.sollalix.online.R
import d.e.app.net.HttpCallback
import app.device.DeviceUtils
import app.device.ResourceUtils
import lib.http.core.HttpRequest
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

object StsTokenFetcher {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this
    // 异步获取
    fun fetchStsAsync(success: (STSTKBean) -> Unit) {
        HttpRequest.post<String>(ApiUrls.stsUrl).execute(object : HttpCallback() {
            override fun onData(body: String?) {
                if (100 == DeviceUtils.parseEventCode(body)) {
                    val stsResponse = DeviceUtils.fromJson2(
                        body,
                        STSTKBean::class.java
                    ) as STSTKBean
                    success(stsResponse)
                } else {
                    RxToast.error(ResourceUtils.getString2(R.string.Operation_error))
                }
            }

        })
    }


    // 同步获取
    fun fetchVidSts(): AliyunVidSts? {
        // Stays null unless the HTTP status is 200 and the parsed event equals "100". An
        // IOException is printed and also leaves it null. The request runs on the calling thread,
        // so the call must not be made on Android's main thread.
        var vidSts: AliyunVidSts? = null
        try {
            val url: URL = URL(ApiUrls.stsUrl)
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            try {

            conn.setRequestMethod("POST")

            conn.connect()

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                val stream: InputStream = conn.getInputStream()
                // use closes the stream once it has been read into a string.
                val s: String = stream.use { DeviceUtils.readStreamToString(it) }
                val stsResponse = DeviceUtils.fromJson2(
                    s,
                    STSTKBean::class.java
                ) as STSTKBean
                if ("100" == stsResponse.event) {
                    vidSts = AliyunVidSts()
                    vidSts.setAcId(stsResponse.getData().accessKeyId)
                    vidSts.setAkSceret(stsResponse.getData().accessKeySecret)
                    vidSts.setSecurityToken(stsResponse.getData().securityToken)
                    conn.disconnect()
                }
            }
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return vidSts
    }
}
