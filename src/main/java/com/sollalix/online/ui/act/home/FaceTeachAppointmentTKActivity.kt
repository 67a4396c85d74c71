/*
 * Shows the details of one face-to-face class and lets the user book it. The class id comes from
 * the "bean_name" bundle extra. loadClassDetail posts a signed request and, on success,
 * showClassDetail fills the views and sets the button from is_yy. A double-click on the button
 * calls AppApi.setReserve. Its callback, shareDialogOnReserve, stores the returned state, may show
 * the share dialog, sets result code 8 with that state and redraws the button.
 */
package com.sollalix.online.ui.act.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.sollalix.online.Bean.FaceTeachDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.dialog.ShareTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

@ScreenLayout(R.layout.act_face_teach_appointment)
class FaceTeachAppointmentTKActivity: DownloadBaseActivity() {
    /**
     * Copied from the bundle in initParams; the `!!` there throws if the bundle or its "classID"
     * key is absent.
     */
    var classId = ""
    /**
     * Stays "-1" until a reserve callback replaces it with the server's value; it is sent back as
     * the "state" extra.
     */
    private var state = "-1"
    /**
     * Set only by shareDialogOnReserve; the back handler sets a result only when this is true.
     */
    private var appointmentDone = false
    /**
     * Must be assigned in initParams before any reserve callback calls show or a setter on it.
     */
    lateinit var shareDialog: ShareTKDialog
    override fun initParams(savedInstanceState: Bundle?) {
        shareDialog = ShareTKDialog(mActivity)
        classId = intent.getBundleExtra("bean_name")?.getString("classID")!!
        // The lambda sets result code 8 with the stored state only after a reserve has completed;
        // otherwise it sets no result itself.
        AppHelper.setTitleWithBackClickDefault(mActivity, UIUtils.getString(R.string.face_appointment)) {
            if (appointmentDone) {
                val data = Intent()
                data.putExtra("state", state)
                setResult(8, data)
            }
        }
    }
    override fun initView() {
        loadClassDetail()
    }
    override fun initData() {
        findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).setOnDoubleClickListener {
            val classId = classId
            // Reads "state" from the intent bundle on each click, not from the state field, so
            // later clicks send the bundle's value.
            val state = intent.getBundleExtra("bean_name")?.getString("state")!!
            AppApi.setReserve(2, classId, state, ::shareDialogOnReserve)
        }
    }

    private fun shareDialogOnReserve(it: String) {
        appointmentDone=true
        state = it
        // Only "1" and "2" open the dialog; any other value skips it but still sets the result and
        // updates the button.
        if (it == "1" || it == "2") {
            shareDialog.show()
            if (it == "1") {
                shareDialog.setMessageText("保持手机畅通，我们会电话联系您\n示例学堂，专注教育十三年")
            } else {
                shareDialog.setTitleText("上课成功")
                shareDialog.setMessageText("学习·遇见更美好的自己\n示例学堂，专注教育十三年")
            }
            // Runs after both branches, so for "1" and "2" alike the final title is the
            // orderSuccess string.
            shareDialog.setTitleText(UIUtils.getString(R.string.orderSuccess))
            shareDialog.setImage(R.mipmap.bg_make_an_appointment)
            shareDialog.setButtonBackground()

        }
        // Set on every callback whatever the value, so the caller receives code 8 even when the
        // dialog was not shown.
        val data = Intent()
        data.putExtra("state", state)
        setResult(8, data)

        updateAppointmentButton(it)

    }

    private fun loadClassDetail() {
        // The id is added before md5Sign runs, so the signature covers the user fields plus id.
        val o = AppUtils.buildUserMap()
        val classId = intent.getBundleExtra("bean_name")?.getString("classID")!!
        o["id"] = classId
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.FACE_TEACH_DETAIL, o, UiHelper.md5Sign(o),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.log("yxs", "面授课详情返回：$data")
                    // Only event code 100 counts as success; any other code replaces the listed
                    // views with the error empty page.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        UiHelper.hideEmptyPage(
                            mActivity, intArrayOf(
                                R.id.yxstitle_Gen,
                                R.id.Act_FaceTeach_Title,
                                R.id.Act_FaceTeach_msg,
                                R.id.Act_Live_Scroll,
                                R.id.Act_FaceTeach_toAppointment
                            )
                        )
                        // The cast assumes fromJson2 returns a FaceTeachDetailsTKBean; any other
                        // type throws ClassCastException.
                        val faceTeachDetails: FaceTeachDetailsTKBean =
                            DeviceUtils.fromJson2(data, FaceTeachDetailsTKBean::class.java) as FaceTeachDetailsTKBean
                        showClassDetail(faceTeachDetails.data)
                    } else {
                        UiHelper.showEmptyPage(
                            mActivity, intArrayOf(
                                R.id.yxstitle_Gen,
                                R.id.Act_FaceTeach_Title,
                                R.id.Act_FaceTeach_msg,
                                R.id.Act_Live_Scroll,
                                R.id.Act_FaceTeach_toAppointment
                            ), UIUtils.getString(R.string.UnKnown_error), R.mipmap.no_face_class
                        )
                    }
                }
            })
    }

    private fun showClassDetail(faceTeachDetails: FaceTeachDetailsTKBean.DataBean) {
        findViewById<TextView>(ViewIds.Act_FaceTeach_Title).text = faceTeachDetails.title
        findViewById<TextView>(ViewIds.Act_FaceTeach_msg).text = "简介：" + faceTeachDetails.brief
        // The colour span runs from index 0 of the combined text for the value's length; with an
        // 8-character ms_sj, the first 8 characters are coloured, starting at the label.
        findViewById<TextView>(ViewIds.Act_FaceTeach_Time).text = DeviceUtils.createColoredText(
            "上课时间：" + faceTeachDetails.ms_sj, 0, faceTeachDetails.ms_sj.length,
            "#333333"
        )
        findViewById<TextView>(ViewIds.Act_FaceTeach_Address).text = DeviceUtils.createColoredText(
            "上课地点：" + faceTeachDetails.address, 0, faceTeachDetails.address.length,
            "#333333"
        )
        findViewById<TextView>(ViewIds.Act_FaceTeach_Teacher).text = DeviceUtils.createColoredText(
            "主讲老师：" + faceTeachDetails.ms_ls, 0, faceTeachDetails.ms_ls.length,
            "#333333"
        )
        ImageLoader2.loadImage(mActivity, faceTeachDetails.ms_xcimg, findViewById(ViewIds.Act_FaceTeach_Image))
        // The server's is_yy decides the first button state; a reserve callback can change it
        // later.
        updateAppointmentButton(faceTeachDetails.is_yy)
    }

    /**
     * Handles "0" to "3" only; any other string leaves the button unchanged. Only "1" and "2"
     * disable it, and no branch enables it again, so a later "0" or "3" keeps it disabled.
     */
    private fun updateAppointmentButton(is_yy: String) {
        // 这个Button的按钮状态由is_yy参数控制，0未预约、1已预约、2已定上课、3确认上课
        when (is_yy) {
            "0" -> {
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).text =
                    UIUtils.getString(R.string.toOrder)
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).setBackgroundColor(
                    UIUtils.getColor2(R.color.yellow_f64c0f)
                )
            }

            "1" -> {
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).text =
                    UIUtils.getString(R.string.alreadyToOrder)
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).setBackgroundColor(
                    UIUtils.getColor2(R.color.black_999999)
                )
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).isEnabled =
                    false // 设置为不可点击
            }

            "2" -> {
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).text =
                    UIUtils.getString(R.string.alreadySure)
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).setBackgroundColor(
                    UIUtils.getColor2(R.color.black_999999)
                )
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).isEnabled =
                    false // 设置为不可点击
            }

            "3" -> {
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).text = "确认上课"
                findViewById<TextView>(ViewIds.Act_FaceTeach_toAppointment).setBackgroundColor(
                    UIUtils.getColor2(R.color.yellow_f64c0f)
                )
            }
        }
    }

    /**
     * Only calls the superclass, so key handling is left to the base activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
