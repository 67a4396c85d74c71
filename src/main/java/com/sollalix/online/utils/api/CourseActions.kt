/*
 * Issues the course-related server calls: creating an order and opening the order confirmation
 * page, joining a course, and fetching playback details for live, face-to-face or video courses.
 * Each call builds the common user map, adds its fields, signs the map with UiHelper.md5Sign and
 * posts it. Only event code 100 counts as success and triggers the caller's lambda. Other codes
 * show the server message as a toast.
 */
package com.sollalix.online.utils.api

import android.app.Activity
import android.os.Bundle
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import app.device.DeviceUtils
import app.device.PhoneUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

object CourseActions {
    /**
     * 创建课程订单
     * @param kcID 课程ID
     */
    fun createCourseOrder(activity: Activity, kcID: String, notGoSuccess: String, success:()->Unit){
        // classes_id names the course, device is fixed to "1", and drivice_id carries the IMEI
        // read through the activity.
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        map["classes_id"] = kcID
        map["device"] = "1"
        val phoneNumber: String = PhoneUtils.getPhoneIMEI(activity)
        map["drivice_id"] = phoneNumber
        // Unlike the other calls here, this one uses postWithSign with the activity as its
        // context.
        HttpManager.getInstance().postWithSign(activity, ApiUrls.CREATE_ORDER, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.log("yxs", "生成订单返回：$data")
                if (DeviceUtils.parseEventCode(data) === 100) {
                    // The order_id is read from the nested data object of the response. It goes in
                    // the Bundle, with notGoSuccess passed through unchanged, to the order
                    // confirmation page started with code 7. success runs only after
                    // startOrderConfirm returns.
                    PageNavigator.startOrderConfirm(activity, 7, Bundle().apply {
                        putString("order_id", DeviceUtils.getMessage(DeviceUtils.getJsonObject(data, "data"), "order_id"))
                        putString("notGoSuccess", notGoSuccess)
                    })
                    success.invoke()
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }


    fun joinCourse(kcid:String, success:()->Unit){
        // 加入课程
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        // kc_id is the only field added to the user map, and the response is logged before its
        // code is checked.
        map["kc_id"] = kcid
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.JOIN_COURSE,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "加入课程返回：$data")
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        // The caller is notified only on code 100. Otherwise the server message is
                        // shown with RxToast.warning.
                        success.invoke()
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 根据直播&面授课程ID，获取播放详情
     * @param kcID 课程ID
     * @param type 类型
     */
    fun fetchLiveOrFaceDetails(kcID:String, type: String, ok:(ClassDetailsTKBean) -> Unit){
        // 直播&面授
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        map["id"] = kcID
        map["lx"] = type
        // id and lx both come from the caller, and the map is logged after they are set, so the
        // log shows the exact parameters that get signed.
        Logger.log("yxs", "请求面授或录播使用参数：$map")
        val url = ApiUrls.LIVE_FACE_DETAILS
        "requestLiveAndFacePlayDetailsData: $url"
        HttpManager.getInstance().postWithSignNoContext(
            url,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "请求面授或录播：$data")
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        // The whole body is parsed as ClassDetailsTKBean, the same bean
                        // fetchVideoDetails returns, so callers handle both kinds of details with
                        // one type.
                        val tk : ClassDetailsTKBean = DeviceUtils.fromJson2(data, ClassDetailsTKBean::class.java) as ClassDetailsTKBean
                        ok.invoke(tk)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 根据视频课程，获取播放详情
     * @param kcID 课程ID
     */
    fun fetchVideoDetails(kcID:String, ok:(ClassDetailsTKBean) -> Unit){
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        // Video details are keyed by kc_id instead of id, and no lx is sent.
        map["kc_id"] = kcID
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.VIDEO_DETAILS, map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "视频详情返回：$data")
                    "视频详情返回：$data"
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        val tk : ClassDetailsTKBean = DeviceUtils.fromJson2(data, ClassDetailsTKBean::class.java) as ClassDetailsTKBean
                        ok.invoke(tk)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }
}
