/*
 * Shows a centred share prompt with a title, message, image and a confirm button that reports taps
 * through OnShareClickListener. The layout is inflated in onCreate, which runs on the first
 * show(). Until then, the text, image and background setters throw on the lateinit rootView. The
 * confirm button does not dismiss the dialog itself; the close icon and the back key do.
 */
package com.sollalix.online.utils.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollalix.online.R
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.DeviceUtils
import app.device.image.ImageLoader2 as ImageLoader

class ShareTKDialog(private val ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {

    private var clickShareListener: OnShareClickListener? = null

    /**
     * Assigned in onCreate; every setter looks up its views from here.
     */
    lateinit var rootView: View

    fun setMessageText(msg: String) {
        val messageView: TextView = rootView.findViewById<View>(R.id.Dialog_Share_Message) as TextView
        messageView.text = msg
    }

    /**
     * Falls back to R.mipmap.bg_determine when called without an argument.
     */
    fun setButtonBackground(resId: Int = R.mipmap.bg_determine) {
        val confirmView: TextView = rootView.findViewById<View>(R.id.Dialog_Share) as TextView
        confirmView.setBackgroundResource(resId)
    }

    fun setClickShareListener(clickShare: OnShareClickListener) {
        this.clickShareListener = clickShare
    }

    fun setTitleText(title: String) {
        val messageView: TextView = rootView.findViewById<View>(R.id.Dialog_Share_Title) as TextView
        messageView.text = title
    }

    /**
     * res goes straight to ImageLoader, so it accepts whatever source types that loader takes.
     */
    fun setImage(res: Any) {
        val imageView: ImageView = rootView.findViewById<View>(R.id.Dialog_Share_Image) as ImageView
        ImageLoader.loadImage(ctx, res, imageView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The back key cancels the dialog; touching outside it does not.
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(false)
        rootView = View.inflate(ctx, R.layout.dialog_share, null)
        setContentView(rootView)

        // Dialog takes 80% of the screen width and wraps its content vertically
        val params: WindowManager.LayoutParams? = window?.attributes
        if (params != null) {
            // For example, a 1080 px wide screen gives 864 px.
            params.width = (DeviceUtils.getScreenWidth(ctx) * 0.8).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setAttributes(params)
        val closeView = rootView.findViewById<ImageView>(R.id.Dialog_Share_Close)
        closeView.setOnDoubleClickListener {
            dismiss()
        }
        val confirmView = rootView.findViewById<TextView>(R.id.Dialog_Share)




        confirmView.setOnDoubleClickListener {
            // Does nothing when no listener was set; the dialog stays open either way.
            clickShareListener?.onShare()
        }
    }

    interface OnShareClickListener {
        fun onShare()
    }
}
