/*
 * Wraps a RecyclerView layout in a full-width, content-height popup that drops down below an
 * anchor view. The caller gets the RecyclerView through getRecyclerView to attach its own layout
 * manager and adapter, may register a dismiss callback, and opens or closes the popup with toggle.
 */
package com.sollalix.online.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.WaitDialog
import com.sollalix.online.R
import com.sollalix.online.ViewIds

class RecyclerPopup(
    private val context: AppCompatActivity,
    private val anchorView: View
) {

    private val popupWindow: PopupWindow = PopupWindow(context)
    private val contentView: View = View.inflate(context, R.layout.cardview_refresh_recyclerview, null)

    init {
        setupPopup()
    }

    private fun setupPopup() {
        popupWindow.contentView = contentView
        WaitDialog(context, R.style.DialogStyle)

        // 使用 AnchorView 获取尺寸
        anchorView.post {
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Unlike the comment popup, the height follows the list content rather than the space
            // left on screen.
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT  // 根据内容
            popupWindow.isTouchable = true
            popupWindow.isFocusable = true
        }

        // 设置白色背景
        popupWindow.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        popupWindow.isOutsideTouchable = true

        // 设置输入模式
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /**
     * 对外暴露RecyclerView
     */
    fun getRecyclerView(): RecyclerView {
        // Looked up on each call; the caller configures this view, since the popup sets no adapter
        // itself.
        return contentView.findViewById(ViewIds.RecyclerView)
    }

    /**
     * PopupWindow keeps a single dismiss listener, so each call replaces the previous callback.
     */
    fun setDismissListener(dis: () -> Unit) {
        popupWindow.setOnDismissListener(DismissListener(dis))
    }
    /**
     * Adapts a Kotlin lambda to PopupWindow.OnDismissListener.
     */
    private class DismissListener(private val action: () -> Unit) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            action.invoke()
        }
    }

    /**
     * Shows the popup below the anchor when hidden, or dismisses it when showing; dismissing also
     * runs any registered dismiss callback.
     */
    fun toggle() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            popupWindow.showAsDropDown(anchorView)
        }
    }
}
