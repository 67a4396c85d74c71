/*
 * Shows a service-expiry notice with a title and a tips text. onCreate inflates the layout and
 * sizes the window, and showContent shows the dialog and then fills both texts. Unlike the other
 * dialogs here, a tap outside also closes it.
 */
package com.sollalix.online.utils.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.DeviceUtils

/**
 * 服务到期提示弹窗
 */
class ServiceMaturityTKDialog(private val ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {

    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        rootView = View.inflate(ctx, R.layout.dialog_service_maturity, null)
        setContentView(rootView)

        // 设置 Dialog 大小
        window?.attributes = window?.attributes?.apply {
            width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        // 关闭按钮事件
        rootView.findViewById<ImageView>(ViewIds.Dialog_ServiceMaturity_Exit).setOnDoubleClickListener(listener = {
            dismiss()
        })
    }


    fun showContent(
        name:String?,
        times: String?,
    ) {
        show()
        // show() above runs onCreate on first use, so rootView is normally set. If name or times
        // is null or empty, the dialog still appears with the layout's default or earlier texts.
        if (!this::rootView.isInitialized||name.isNullOrEmpty()||times.isNullOrEmpty())return
        rootView.findViewById<TextView>(ViewIds.Dialog_ServiceMaturity_Tips).text = times
        rootView.findViewById<TextView>(ViewIds.Dialog_ServiceMaturity_Titles).text = name
    }
}
