/*
 * Provides a confirm/cancel dialog with a content text, sized to 86% of the screen width, and a
 * Builder that creates it with the CustomDialog style. Both constructors run initView, which
 * inflates the layout and caches the three text views. Builder.build later writes texts and click
 * handlers into those views through the getters.
 */
package com.sollalix.online.utils.dialog.CommandDialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.device.DeviceUtils
import com.sollalix.online.R

class QuestionSubmitTKDialog : Dialog {
    private var confirmView: TextView? = null
    private var cancelView: TextView? = null
    private var contentView: TextView? = null

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        this.initView()
    }

    private fun initView() {
        this.setContentView(R.layout.dialog_question_submit)
        this.setCanceledOnTouchOutside(true)
        val window = this.window
        val attr = window!!.attributes
        // The width is the screen width times 0.86, truncated, so 1080 gives 928; the height
        // follows the content.
        attr.width = (DeviceUtils.getScreenWidth(context) * 0.86).toInt()
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The views are nullable. If the layout lacks an id, the getter returns null and build
        // skips that view through its safe calls.
        this.confirmView = this.findViewById<View>(R.id.Dialog_Confirm) as TextView?
        this.cancelView = this.findViewById<View>(R.id.Dialog_Cancel) as TextView?
        this.contentView = this.findViewById<View>(R.id.Dialog_Content) as TextView?
    }

    fun getCancelView(): TextView? {
        return cancelView
    }

    fun getConfirmView(): TextView? {
        return confirmView
    }

    fun getContentView(): TextView? {
        return contentView
    }

    class Builder constructor(private val context: Context) {
        private var confirmText: String? = null
        private var cancelText: String? = null
        private var contentText: String? = null
        private var listener: ButtonClickListener? = null

        fun build(): QuestionSubmitTKDialog {
            val dialog = QuestionSubmitTKDialog(context, R.style.CustomDialog)
            // Empty or unset content leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(contentText)) {
                dialog.getContentView()?.text = contentText
            }
            // Unset button texts fall back to the defaults "确认" and "取消".
            dialog.getConfirmView()?.text = confirmText ?: "确认"
            dialog.getCancelView()?.text = cancelText ?: "取消"
            // Handlers are attached only if a listener was set before build, and nothing here
            // dismisses the dialog. Each click reads getListener() at that moment, so a later
            // setListener on the same Builder changes which listener is called.
            if (listener != null) {
                dialog.getConfirmView()?.setOnClickListener { getListener()?.onConfirm(dialog) }
                dialog.getCancelView()?.setOnClickListener { getListener()?.onCancel(dialog) }
            }
            return dialog
        }

        fun getListener(): ButtonClickListener? {
            return this.listener
        }

        fun setCancelText(text: String): Builder {
            this.cancelText = text
            return this
        }

        fun setConfirmText(text: String): Builder {
            this.confirmText = text
            return this
        }

        fun setContentText(content: String): Builder {
            this.contentText = content
            return this
        }

        fun setListener(onClickListener: ButtonClickListener): Builder {
            this.listener = onClickListener
            return this
        }
    }

    /**
     * Each handler receives the dialog itself, so it can dismiss or inspect the dialog.
     */
    interface ButtonClickListener {
        fun onCancel(dialog: Dialog)

        fun onConfirm(dialog: Dialog)
    }

}
