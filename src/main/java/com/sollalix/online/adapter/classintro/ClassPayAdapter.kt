/*
 * Shows purchase options as text rows and tracks which ones the user picks, in either
 * single-choice or multi-choice mode. A tap updates the private selection state and asks the list
 * to rebind the affected rows. bindItem then redraws each row from that state. Rows whose is_buy
 * is "1" are greyed out and disabled. Callers read the picks back through the getters.
 */
package com.sollalix.online.adapter.classintro

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.ClassToClassTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setTextStyle
import ui.adapter.BaseListAdapter

class ClassPayAdapter(
    private val context: Context,
    list: List<ClassToClassTKBean.DataBean.MajorListBean>
) : BaseListAdapter<ClassToClassTKBean.DataBean.MajorListBean>(list) {

    // 单选模式下的选中位置
    private var selectedPosition = -1
    // 点击的位置记录
    private var lastClickedPosition = -1
    // 多选模式下的选中位置列表
    private val selectedPositions = mutableListOf<Int>()
    // 是否为多选模式
    private var multiSelectMode = false

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setLastClickedPosition(position: Int) {
        lastClickedPosition = position
    }

    fun clearSelection() {
        // Resets the state without notifying the list, so rows already on screen keep their
        // highlight until the caller refreshes them.
        selectedPosition = -1
        lastClickedPosition = -1
        selectedPositions.clear()
    }

    fun setMultiSelectMode(enabled: Boolean) {
        multiSelectMode = enabled
    }

    fun getSelectedPosition(): Int = selectedPosition
    val nowChoose: Int get() = selectedPosition

    fun getLastClickedPosition(): Int = lastClickedPosition

    /**
     * Returns the internal list itself, so anything the caller adds or removes changes the
     * selection.
     */
    fun getSelectedPositions(): MutableList<Int> = selectedPositions

    fun isMultiSelectMode(): Boolean = multiSelectMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_dialog_class_pay_textview, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: ClassToClassTKBean.DataBean.MajorListBean, position: Int) {
        // The root of the inflated layout must itself be a TextView, or this cast throws.
        val tv = itemView as TextView
        tv.text = bean.lb

        // 处理已购买状态
        if (bean.is_buy == "1") {
            // A disabled view does not deliver clicks, so purchased options cannot be picked.
            tv.setTextColor(Color.parseColor("#77797A"))
            tv.setBackgroundResource(R.drawable.play_to_already_buy)
            tv.isEnabled = false
        } else {
            tv.isEnabled = true
            // 根据选择状态设置样式
            val isSelected = selectedPositions.contains(position) || lastClickedPosition == position

            // A row counts as chosen if it is in the multi-choice list or is the last
            // single-choice tap, so state from either mode can highlight it.
            if (isSelected) {
                tv.setTextStyle(R.style.text_15sp_colorBlue)
                tv.setBackgroundResource(R.drawable.radius_5_fcddd2)
            } else {
                tv.setTextStyle(R.style.text_15sp_color3)
                tv.setBackgroundResource(R.drawable.play_to_already_buy)
            }
        }

        // 处理点击事件
        itemView.setOnClickListener {
            if (multiSelectMode) {
                // 多选模式
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position)
                } else {
                    selectedPositions.add(position)
                }
                notifyItemChanged(position)
            } else {
                // 单选模式
                lastClickedPosition = position
                notifyItemChanged(position)
                // Rebinds the previously chosen row so it loses its highlight. For example,
                // tapping 2 then 5 redraws 5 and then 2, leaving selectedPosition at 5. The first
                // tap skips this because the value is still -1.
                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = position
            }
        }
    }

}
