/*
 * Shows a daily clock-in card with date texts, a quote and an image. onCreate inflates the layout
 * into rootView and sizes the window. showClockIn then shows the dialog if needed and fills the
 * views, so later calls simply overwrite the previous content.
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
import app.device.image.ImageLoader2

class ClockInTKDialog(private val ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {

    /**
     * Set only in onCreate, so reading it before the dialog is first created throws.
     */
    lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        rootView = View.inflate(ctx, R.layout.dialog_clock_in, null)
        setContentView(rootView)
        window?.attributes = window?.attributes?.apply {
            width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // The exit icon closes the dialog through the project's setOnDoubleClickListener
        // extension.
        rootView.findViewById<ImageView>(ViewIds.Dialog_ClockIn_Exit).setOnDoubleClickListener(listener = {
            dismiss()
        })
    }


    fun showClockIn(
        year: String,
        day: String,
        lunar: String,
        img: String,
        chickenSoup: String,
    ) {
        // On the first call, show() runs onCreate, so rootView exists before the lookups below; if
        // the dialog is already visible, only the content is replaced.
        if (!isShowing) show()
        rootView.findViewById<TextView>(ViewIds.Dialog_ClockIn_Day).text = day
        rootView.findViewById<TextView>(ViewIds.Dialog_ClockIn_Year).text = year
        rootView.findViewById<TextView>(ViewIds.Dialog_ClockIn_ChickenSoup).text = chickenSoup
        rootView.findViewById<TextView>(ViewIds.Dialog_ClockIn_Lunar).text = lunar
        ImageLoader2.load(context, img, rootView.findViewById<ImageView>(ViewIds.Dialog_ClockIn_Image))
    }
}
