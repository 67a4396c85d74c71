/*
 * Shows strings as selectable items where one position at a time carries the black-bordered
 * background. A tap stores the new position, rebinds both it and the previously selected row, then
 * records it as the previous one.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class TypeListAdapter(
    private val context: Context,
    list: List<String>
) : BaseListAdapter<String>(list) {

    /**
     * Defaults to 0, so the first item is shown as selected before any tap.
     */
    var currentPosition = 0  //用于记录选中的position
    var previousPosition = 0 //用于记录上一次选中的position 通过记录的两个position去更新数据

    override fun bindItem(itemView: View, bean: String, position: Int) {
        val itemName = itemView.findViewById<TextView>(ViewIds.Item_AskQuestion_Text)
        itemName.text=bean

        // 当前选中的position与item的position相同时,使用带黑色边框的背景,否则使用灰色背景
        if (currentPosition == position) {
            itemView.findViewById<TextView>(ViewIds.Item_AskQuestion_Text)
                .setBackgroundResource(R.drawable.radius_10_gray_black_box)
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_AskQuestion_Text)
                .setBackgroundResource(R.drawable.radius_10_gray)
        }
        // 点击切换选中项
        itemView.setOnDoubleClickListener {
            currentPosition = position
            // 刷新当前与上一次选中的item的背景
            notifyItemChanged(currentPosition)
            // Example: with previous 0, tapping 3 rebinds rows 3 and 0, giving 3 the bordered
            // background and 0 the gray one; previous then becomes 3. Tapping the row that is
            // already selected rebinds it twice.
            notifyItemChanged(previousPosition)
            previousPosition = currentPosition
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_ask_question, parent, false)
        return SimpleViewHolder(itemView)
    }


}
