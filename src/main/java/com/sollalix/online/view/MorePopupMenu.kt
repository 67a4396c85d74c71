/*
 * Shows a dropdown popup anchored to showView with three fixed menu entries. The constructor
 * inflates the layout, configures the window, fills the list and wires the click handler. Calling
 * toggle shows the popup, and calling it again dismisses it. A tap on an entry first checks that
 * the user is logged in, then opens that entry's screen and closes the popup.
 */
package com.sollalix.online.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ImageTextTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.ImageTextAdapter
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setVerticalManager
import app.device.ResourceUtils
import app.device.UiHelper
import ui.adapter.BaseListAdapter

class MorePopupMenu(context: Activity, private val showView: View) {
    val activity = context

    private val popupWindow: PopupWindow

    private var morePop: View

    /**
     * Created lazily, on first access inside init, where it is attached to the RecyclerView.
     */
    private val adapter: ImageTextAdapter by lazy{
        ImageTextAdapter(activity, mutableListOf())
    }

    /**
     * The click handler matches a tapped item against these entries by text, so their texts must
     * stay distinct. Each entry's position here decides which action runs.
     */
    private val items = listOf(
        ImageTextTKBean(R.mipmap.scan, "扫一扫"),
        ImageTextTKBean(R.mipmap.teacher, "我的班主任"),
        ImageTextTKBean(R.mipmap.face_class, "面授课验证")
    )

    init {
        morePop = View.inflate(context, R.layout.popup_more, null)
        popupWindow = PopupWindow(context)
        popupWindow.setContentView(morePop)
        // Size, touch and focus settings are posted to showView's message queue, so they are
        // applied on a later UI-thread pass rather than during construction.
        showView.post(Runnable {
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // 设置可触摸
            popupWindow.isTouchable = true
            popupWindow.isFocusable = true
        })
        // A background drawable together with isOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        // 设置点击外部可取消
        popupWindow.isOutsideTouchable = true
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        // 设置软键盘的类型：SOFT_INPUT_ADJUST_RESIZE：此时会被弹出的键盘顶上去，SOFT_INPUT_ADJUST_PAN：不会顶上去，会遮挡
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        morePop.findViewById<RecyclerView>(R.id.Popup_More_Recy).setVerticalManager()
        morePop.findViewById<RecyclerView>(R.id.Popup_More_Recy).adapter = adapter
        adapter.replaceAll(items)
        //扫一扫，我的班主任，面授课程验证
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ImageTextTKBean> {
            override fun onItemUpdate(item: ImageTextTKBean, position: Int) {
                val pageNavigator=PageNavigator
                // If the user is not logged in, this returns before toggle, so the popup stays
                // open.
                if (!pageNavigator.ensureLoggedIn(activity)) return
                val name = item.text
                when(name){
                    items[0].text -> {
                        // On a grant, opens the scanner with request code 6. On a denial, shows
                        // both the camera and address permission errors.
                        UiHelper.requestLocationPermission {
                            if (it){
                                pageNavigator.startScanCode(activity,6)
                            }else{
                                RxToast.warning(ResourceUtils.getString(R.string.Camera_permission_error) + "\n" + ResourceUtils.getString(R.string.Address_permission_error))
                            }
                        }
                    }
                    items[1].text ->{
                        pageNavigator.startMyHeardTeacherWithGroupChat(activity)
                    }
                    items[2].text ->{
                        pageNavigator.startMyFaceTeach(activity)
                    }
                }
                // After any entry's action, this closes the popup, because the popup is showing
                // when it receives a tap.
                toggle()
            }
        })
    }

    /**
     * Shows the popup below showView when it is hidden; otherwise dismisses it.
     */
    fun toggle() {
        if (!popupWindow.isShowing) {
            popupWindow.showAsDropDown(showView)
        } else {
            popupWindow.dismiss()
        }
    }
}
