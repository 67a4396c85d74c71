/*
 * Shows question-number cells whose label is startNumber plus the item position, styled by whether
 * the bean is selected and whether dct holds text. Callers replace the list and the numbering
 * offset together through setOffsetAndData and register one listener through setOnItemClick.
 * bindItem reads both each time a cell binds, and a tap reports the shown number text, the bean
 * and its position.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.device.ResourceUtils
import com.sollalix.online.Bean.QuestionNumTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import ui.adapter.BaseListAdapter

class QuestionNumAdapter2(private val context: Context, list: MutableList<QuestionNumTKBean>) : BaseListAdapter<QuestionNumTKBean>(list) {
    /**
     * Offset added to each position. It can be set to null through setOffsetAndData, but it must
     * be non-null whenever an item binds, because bindItem uses !! on it.
     */
    private var startNumber: Int? = 0

    fun setOffsetAndData(startNumber: Int?, list: MutableList<QuestionNumTKBean>) {
        this.replaceAll(list)
        this.startNumber = startNumber
    }

    interface OnItemClickListener<T> {
        fun onItemClick(text: String, bean: T, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_question_num, parent, false)
        return SimpleViewHolder(itemView)
    }

    var onItemClickListener: OnItemClickListener<QuestionNumTKBean>? = null
        private set

    fun setOnItemClick(onItemClick: OnItemClickListener<QuestionNumTKBean>) {
        onItemClickListener = onItemClick
    }

    override fun bindItem(itemView: View, bean: QuestionNumTKBean, position: Int) {

        // With startNumber 11, position 0 shows "11" and position 4 shows "15".
        itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).text = "${startNumber!! + position}"
        // Two tests pick one of four styles. isSelected chooses the orange or box variant, and a
        // null or empty dct chooses a plain line background over an already_doit one. Every branch
        // sets both background and text color, so a recycled cell keeps nothing from the item it
        // showed before.
        if (bean.isSelected) {
            if (bean.dct.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_orange_line)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.color_orange_f21))
            } else {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_blue_box_already_doit)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.yellow_f64c0f))
            }
        } else {
            if (bean.dct.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_gray_line)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.black_999999))
            } else {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_blue_already_doit)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.yellow_f64c0f))
            }
        }

        // The handler captures this bind's bean and position and passes the text shown at tap
        // time, which is the offset number as a string rather than the raw position.
        itemView.findViewById<LinearLayout>(ViewIds.Item_Question_Num_Layout).setOnClickListener {
            onItemClickListener?.onItemClick(itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).text.toString(), bean, position)
        }
    }
}
