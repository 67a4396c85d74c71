/*
 * Shows a non-cancelable course-command dialog that, once shown, posts the class id to
 * COMMAND_COURSE_INFO and fills in the cover image and title from the reply. The reply's kc_id is
 * kept in command, and the open button uses that value to start playback, so command stays empty
 * until the request succeeds. loadCommandInfo relies on rootView, which onCreate builds when
 * super.show() runs, so the request is sent only after the dialog is shown.
 */
package com.sollalix.online.utils.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.DeviceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/** 课程口令弹窗。 */
class PastCommandDialog(val ctx: Context, classId: String) : AlertDialog(ctx, R.style.CustomDialog) {

    /**
     * Only the constructor sets this. It is the id sent in the info request, while playback later
     * uses command instead.
     */
    var classId: String = classId
        private set
    var command = ""
    lateinit var rootView: View

    override fun show() {
        super.show()
        loadCommandInfo()
    }

    fun loadCommandInfo() {
        val params = AppUtils.buildUserMap()
        params["id"] = classId
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.COMMAND_COURSE_INFO, params, UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String) {
                    val code = DeviceUtils.parseEventCode(data)
                    // Only code 100 updates the dialog. Any other code leaves the default views
                    // and an empty command, so the open button keeps showing the loading toast.
                    if (code == 100) {
                        // Skips the view updates when the dialog was dismissed before the reply
                        // arrived.
                        if (!isShowing) return
                        val json = DeviceUtils.getJsonObject(data, "data").toString()
                        ImageLoader2.loadImage(ctx, DeviceUtils.getJsonString(json, "pic"), R.mipmap.bg_default_course, rootView.findViewById(ViewIds.Dialog_PastCommand_Img))
                        val tv = rootView.findViewById<TextView>(ViewIds.Dialog_PastCommand_Title)
                        tv.text = DeviceUtils.getJsonString(json, "bt") + "\n" + DeviceUtils.getJsonString(json, "teacher") + "老师"
                        command = DeviceUtils.getJsonString(json, "kc_id")
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        rootView = View.inflate(ctx, R.layout.dialog_past_command, null)
        setContentView(rootView)
        val lp = window?.attributes
        lp?.width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        rootView.findViewById<ImageView>(ViewIds.Dialog_PastCommand_Close).setOnDoubleClickListener { dismiss() }
        rootView.findViewById<TextView>(ViewIds.Dialog_PastCommand_Open).setOnDoubleClickListener {
            Logger.debug("yxs", "口令使用的ClassID：$classId")
            // An empty command means the info request has not succeeded yet. The bundle passes
            // command under the classID key, not classId.
            if (command.isNotEmpty()) {
                val b = Bundle().apply { putString("name", "data"); putString("classID", command) }
                PageNavigator.startPlayWithTransition(ctx as Activity, bundle = b)
                dismiss()
            } else {
                RxToast.info("加载中•••")
            }
        }
    }

    /**
     * Calls through only while the dialog is showing, so a dismiss on an already closed dialog is
     * a no-op.
     */
    override fun dismiss() {
        if (isShowing) super.dismiss()
    }
}
