/*
 * Collects a handwritten signature one character of name at a time, keeping each character's
 * drawing as a Bitmap in bitmaps keyed by index. currentIndex points at the character being
 * written. The next button saves the current strokes and moves past characters that already have a
 * bitmap. Its label becomes the finishing text at the last index or once enough bitmaps exist, and
 * that label triggers the close button, which saves pending strokes and dismisses. name must be
 * non-empty before show(), and bitmaps and currentIndex persist across dismiss and show.
 */
package com.sollalix.online.utils.dialog

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sollalix.online.R
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.view.SignatureTKView
import app.device.DeviceUtils

class UserSignatureTKDialog(ctx: Context) : AlertDialog(ctx, R.style.CustomDialog) {

    private val context: Context = ctx
    var name = ""
    val bitmaps = HashMap<Int, Bitmap>()
    var currentIndex = 0
    // AppCompat marks findViewById nullable; the dialog's views are always in its layout.
    override fun <T : android.view.View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    /**
     * Returns 1 when the bitmap count equals name.length - 1, otherwise -1; for a three-letter
     * name, two stored bitmaps already count as done.
     */
    private fun checkAllSigned(): Int {
        return if (bitmaps.size != name.length - 1) -1 else 1
    }

    private fun updateNextText() {
        val nextButton = findViewById<TextView>(R.id.Dialog_UserSignature_Next)
        nextButton.text =
            if (currentIndex == name.length - 1 || checkAllSigned() == 1) "完成" else "下一个"
    }

    /**
     * Looks up views, so it works only after onCreate; an empty name or an index past the end
     * throws on the array access.
     */
    fun showCurrentName() {
        // For one character X the text is 9 chars long, so start text.length - 3 = 6 with length 1
        // colours exactly X.
        val text = "请工整书写 ${name.toCharArray()[currentIndex]} 字"
        // Highlight the single character to be written
        findViewById<TextView>(R.id.Dialog_UserSignature_Name).text =
            DeviceUtils.createColoredText(text, text.length - 3, 1, "#2595e4")
        updateNextText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val inflater = LayoutInflater.from(context)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(inflater.inflate(R.layout.dialog_user_signature, null, false))
        val params: WindowManager.LayoutParams? = window?.attributes
        if (params != null) {
            params.width = (DeviceUtils.getScreenWidth(context) * 0.8).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.setAttributes(params)
        findViewById<ImageView>(R.id.Dialog_UserSignature_Close).setOnClickListener {
            val signatureTKView = findViewById<SignatureTKView>(R.id.Dialog_UserSignature_View)
            if (signatureTKView.hasStrokes()) {
                // Saving here keeps strokes drawn for the current character even when the dialog
                // is closed.
                bitmaps[currentIndex] = signatureTKView.getmBitmap()
                signatureTKView.clearStrokes()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.Dialog_UserSignature_Clean).setOnDoubleClickListener {
            findViewById<SignatureTKView>(R.id.Dialog_UserSignature_View).clearStrokes()
        }

        findViewById<TextView>(R.id.Dialog_UserSignature_Next).setOnClickListener {
            // Compares against the label written by updateNextText, so the two strings must stay
            // identical.
            if (findViewById<TextView>(R.id.Dialog_UserSignature_Next).text == "完成") {
                findViewById<ImageView>(R.id.Dialog_UserSignature_Close).performClick()
            } else {
                val signatureTKView = findViewById<SignatureTKView>(R.id.Dialog_UserSignature_View)
                if (signatureTKView.hasStrokes()) {
                    bitmaps[currentIndex] = signatureTKView.getmBitmap()
                    signatureTKView.clearStrokes()
                }
                // performClick re-enters this handler, so signed characters are skipped until an
                // unsigned one or the last one is found, or the text reads "完成".
                currentIndex++
                // Skip characters that already have a signature
                if (bitmaps[currentIndex] == null || currentIndex >= name.length - 1) showCurrentName() else findViewById<TextView>(
                    R.id.Dialog_UserSignature_Next
                ).performClick()
                // Runs again as each nested click returns, so the label ends up matching the final
                // index.
                updateNextText()
            }
        }
    }

    /**
     * showCurrentName runs after super.show() because onCreate, which sets the content view, runs
     * inside it; the views do not exist before that.
     */
    override fun show() {
        super.show()
        showCurrentName()
    }
}
