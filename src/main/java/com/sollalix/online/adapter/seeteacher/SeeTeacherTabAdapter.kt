/*
 * Shows subject tabs as text rows, colouring the chosen one yellow_f64c0f and the others gray. A
 * double tap reports the tab to the listener and, through selectItem, moves the colour to it by
 * rebinding the new row and the previous one.
 */
package com.sollalix.online.adapter.seeteacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.SeeTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter

class SeeTeacherTabAdapter(
    private val context: Context,
    list: List<SeeTeacherTKBean.KmzyListBean>
) : BaseListAdapter<SeeTeacherTKBean.KmzyListBean>(list) {

    /**
     * A value of -1 means no tab is chosen, so no position matches it and every row starts gray.
     */
    private var selectedPosition = -1
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: SeeTeacherTKBean.KmzyListBean, position: Int) {
        // 设置科目名称
        itemView.findViewById<TextView>(ViewIds.textItem).text = bean.lb

        // 设置文字颜色
        val colorRes = if (selectedPosition == position) {
            R.color.yellow_f64c0f
        } else {
            R.color.gray_606060
        }
        itemView.findViewById<TextView>(ViewIds.textItem).setTextColor(ResourceUtils.getColor(colorRes))

        itemView.setOnDoubleClickListener  {
            listener?.run {
                onItemUpdate(bean, position)
                selectItem(position)
            }
        }

    }

    /**
     * 选择指定位置的项
     */
    fun selectItem(position: Int) {
        selectedPosition = position
        notifyItemChanged(selectedPosition)

        if (lastSelectedPosition != -1) {
            // Rebinds the formerly chosen row so it turns gray again. On the first selection there
            // is no such row, and a row tapped twice in a row is simply rebound twice.
            notifyItemChanged(lastSelectedPosition)
        }

        lastSelectedPosition = selectedPosition
    }

}
