/*
 * Shows a privacy-agreement dialog that back presses and outside taps cannot cancel, so the user
 * leaves it only through its buttons. Declining dismisses it and exits the app through AppManager.
 * Agreeing posts the user map to AGREE_PRIVACY, and only a code-100 reply closes the dialog and
 * records the acceptance in AppPrefs.
 */
package com.sollalix.online.utils.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.AppManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/** 隐私协议弹窗。 */
class PrivacyAgreementDialog(val activity: Activity) : AlertDialog(activity, R.style.CustomDialog) {

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        rootView = View.inflate(activity, R.layout.dialog_privacy_agreement, null)
        setContentView(rootView)
        val lp = window?.attributes
        // Width is 80% of the screen width, so 1080 px gives 864 px. Height wraps the content.
        lp?.width = (DeviceUtils.getScreenWidth(activity) * 0.8).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        // Opens the agreement page while this dialog stays showing underneath.
        rootView.findViewById<TextView>(ViewIds.Dialog_Privacy).setOnDoubleClickListener {
            PageNavigator.startHtmlPage(activity, title = ResourceUtils.getString2(R.string.privacy_agreement),
                url = "https://www.online-school.example/liability/declare.html")
        }
        rootView.findViewById<TextView>(ViewIds.Dialog_Privacy_NotAgreement).setOnDoubleClickListener {
            dismiss(); AppManager.getInstance().exitApp()
        }
        rootView.findViewById<TextView>(ViewIds.Dialog_Privacy_Agreement).setOnDoubleClickListener { submitAgreement() }
    }

    private fun submitAgreement() {
        val params = AppUtils.buildUserMap()
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.AGREE_PRIVACY, params, UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "同意隐私协议：$data")
                    // On a code-100 reply the dialog is dismissed and "1" is then stored under
                    // privacy_agreement. On any other code the dialog stays open and shows the
                    // server message, so the user can tap again.
                    if (DeviceUtils.parseEventCode(data) == 100) { dismiss(); AppPrefs.putString2("privacy_agreement", "1") }
                    else RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            })
    }
}
