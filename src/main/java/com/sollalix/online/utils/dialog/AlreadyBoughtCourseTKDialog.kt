/*
 * Shows a fixed notice dialog whose only action is a confirm text that closes it, sized to most of
 * the screen width with height wrapping its content.
 */
package com.sollalix.online.utils.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import app.device.DeviceUtils

class AlreadyBoughtCourseTKDialog(private val ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(true)
        // The back key can still close it, but outside taps cannot, so the user has to confirm or
        // press back.
        setCanceledOnTouchOutside(false)
        val view = LayoutInflater.from(ctx).inflate(R.layout.dialog_already_bought_course, null, false)
        setContentView(view)
        val lp = window?.attributes
        // Width is 80% of the screen width; for example, a 1080 px wide screen gives 864 px.
        lp?.width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        view.findViewById<TextView>(ViewIds.Dialog_AlreadyBoughtCourse_Confirm).setOnClickListener {
           dismiss()
        }
    }
}
