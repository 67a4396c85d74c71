/*
 * Shows a face-to-face class check-in card with user details, a live clock, a sign status and a QR
 * code that encodes course, user and current location. bindBean fills everything once, while the
 * dialog is not yet visible, asks LocationManager for a fix and draws the QR code when the
 * callback arrives. A refresh runnable on the shared AppManager handler updates the clock and
 * re-posts itself every second while the dialog shows. Overridden dismiss removes pending posts to
 * end that loop. setSignState can be called later to change the status line.
 */
package com.sollalix.online.utils.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vondear.rxtools.RxImageTool
import com.vondear.rxtools.view.RxQRCode
import com.sollalix.online.Bean.FaceTeachTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.AppManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.LocationManager
import app.device.image.ImageLoader2
import lib.log.core.Logger

class FaceTeachQrCodeTKDialog(private val ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {
    /**
     * Set only in onCreate, which show() triggers on first use, so it is ready by the time
     * bindBean reads it.
     */
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(true)
        rootView = View.inflate(ctx, R.layout.dialog_face_teach_qrcode, null)
        setContentView(rootView)
        window?.attributes = window?.attributes?.apply {
            width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    // 生成签到二维码
    private fun generateQrCode(bean: FaceTeachTKBean.DataBean) {
        // The payload needs coordinates, so the QR code is built only inside the location
        // callback; until then the image view keeps its layout content.
        LocationManager.getInstance().startLocation(object : LocationManager.LocationCallback {
            override fun onLocation(
                longitude: Double,
                latitude: Double,
            ) {
                // Logs the same payload that is encoded into the QR code below.
                Logger.log("yxs","${DeviceUtils.md5("示例学堂面授签到")}&${
                    Base64.encodeToString(bean.course_id.toByteArray(),0)}&${
                    Base64.encodeToString(
                        AppPrefs.getString("user_ID").toByteArray(),
                        0
                    )}&${
                    Base64.encodeToString(
                        AppPrefs.getString("user_phone").toByteArray(),
                        0
                    )}&${
                    Base64.encodeToString(latitude.toString().toByteArray(),0)}&${
                    Base64.encodeToString(longitude.toString().toByteArray(),0)
                }")
                //格式：md5(签到码)&base64(课程ID)&base64(用户ID)&base64(手机号)&base64(纬度)&base64(经度)
                val temp: Bitmap =
                    RxQRCode.creatQRCode(
                        "${DeviceUtils.md5("示例学堂面授签到")}&${
                            Base64.encodeToString(bean.course_id.toByteArray(),0)}&${
                            Base64.encodeToString(
                                AppPrefs.getString("user_ID").toByteArray(),
                                0
                            )}&${
                            Base64.encodeToString(
                                AppPrefs.getString("user_phone").toByteArray(),
                                0
                            )}&${
                            Base64.encodeToString(latitude.toString().toByteArray(),0)}&${
                            Base64.encodeToString(longitude.toString().toByteArray(),0)
                        }")
                // temp is captured by the double-click listener, so enlarging shows exactly the
                // bitmap set here.
                rootView.findViewById<ImageView>(ViewIds.Dialog_FaceTeach_QrCode).setImageBitmap(temp)
                rootView.findViewById<ImageView>(ViewIds.Dialog_FaceTeach_QrCode)
                    .setOnDoubleClickListener(listener = {
                        RxImageTool.showBigImageView(context, temp)
                    })
            }
        }).start()


    }


    /**
     * Fills the card only when the dialog is not showing yet; while it is visible, further calls
     * change nothing, so later status changes go through setSignState.
     */
    @SuppressLint("SetTextI18n")
    fun bindBean(bean: FaceTeachTKBean.DataBean) {
        // 开启定时器，每秒更新一次
        if(!isShowing){
            show()
            ImageLoader2.loadWithPlaceholder(context, AppPrefs.getString("user_photo"),
                R.mipmap.default_gif,
                rootView.findViewById<ImageView>(ViewIds.Dialog_FaceTeach_UserPhoto))
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_UserName).text = "姓名：${bean.user_name}" + "   "
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_UserClass).text =
                "班次：${bean.class_name.let { if (it.isEmpty()) "无" else it }}"
            // Called after show(), so the isShowing check inside setSignState passes.
            setSignState(bean.is_sign)
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_UserSex).text = "性别：${bean.sex}"
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_Class).text = "课程：${bean.title}"
            generateQrCode(
                bean
            )
            // Posts one refresh at once and schedules another one second later; each run re-posts
            // itself while the dialog is showing.
            AppManager.getHandler().post(refreshRunnable)
            startTimer()
        }
    }

    /**
     * Does nothing while the dialog is hidden. Only the exact string "1" counts as verified (dark
     * text); any other value, including empty, shows unverified in red.
     */
    fun setSignState(
        str:String
    ){
        if(isShowing){
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_State).text =
                DeviceUtils.createColoredText(
                    "状态：${if (str == "1") "已验证" else "未验证"}", 3,
                    0, if (str == "1") "#333333" else "#ff0000"
                )
        }
    }

    private fun startTimer() {
        AppManager.getHandler().postDelayed(refreshRunnable, 1000)
    }

    private fun stopTimer() {
        AppManager.getHandler().removeCallbacks(refreshRunnable)
    }

    /**
     * Ends the clock loop after closing, since removeCallbacks drops every pending post of
     * refreshRunnable.
     */
    override fun dismiss() {
        super.dismiss()
        stopTimer()
    }

    /**
     * Initialised at construction, before any method that posts it can run, even though it is
     * declared below them.
     */
    private val refreshRunnable = Runnable {
        updateTimeText()
    }

    private fun updateTimeText() {
        // 更新文字内容
        if (isShowing) { // 仅在弹窗显示时更新
            // Adds the stored server_time, read as an offset in seconds, to local time; for
            // example, an offset of 90 shows a clock 1 min 30 s ahead.
            rootView.findViewById<TextView>(ViewIds.Dialog_FaceTeach_Time).text =
                "时间：${DeviceUtils.formatDate(
                    System.currentTimeMillis() + AppPrefs.getLong("server_time") * 1000
                    , "HH:mm:ss", false)}"
            // Schedules the next tick only while visible, so once hidden the chain stops by
            // itself.
            startTimer()
        }
    }
}
