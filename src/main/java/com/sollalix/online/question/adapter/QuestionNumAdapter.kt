/*
 * Draws a grid of numbered question circles, where each number is offset plus the row position.
 * The background comes from two inputs: the isSelected flag and the dct result, which is empty,
 * "对" or "错". updateData swaps the list and the offset together. A tap reports the shown number
 * text, the bean and the position to onItemClickListener, which is separate from the base
 * adapter's listener.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.QuestionNumTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import kotlinx.android.synthetic.main.item_question_num.view.*

class QuestionNumAdapter(private val context: Context,
                         list: MutableList<QuestionNumTKBean>) :
    BaseListAdapter<QuestionNumTKBean>(list) {

    // Added to the row position to give the shown number, e.g. an offset of 21 makes row 0 read
    // "21". bindItem unwraps it with !!, so it must be non-null whenever rows are bound.
    private var offset: Int? = 0

    fun updateData(offset: Int?, newData: MutableList<QuestionNumTKBean>) {
        replaceAll(newData)
        this.offset = offset
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_num, parent, false)
        return SimpleViewHolder(view)
    }

    // QuestionNumBean is only a type parameter name, and this adapter fills it with
    // QuestionNumTKBean.
    interface OnItemClickListener<QuestionNumBean> {
        fun onItemClick(text: String, bean: QuestionNumBean, position: Int)
    }

    // It can only be assigned through setOnItemClick, and it stays null until that is called, so
    // taps are dropped until then.
    var onItemClickListener: OnItemClickListener<QuestionNumTKBean>? = null
        private set

    fun setOnItemClick(onItemClick: OnItemClickListener<QuestionNumTKBean>) {
        onItemClickListener = onItemClick
    }

    override fun bindItem(itemView: View, bean: QuestionNumTKBean, position: Int) {

        var tv = itemView.findViewById<TextView>(R.id.Item_Question_Num_Text)
        tv.text = offset!!.plus(position).toString()


        // A null or empty value draws the ungraded gray style, "对" draws the blue style and "错"
        // draws the red style. Any other value matches no branch, so the view keeps the background
        // and color it last had.
        val correct = bean.dct
        if (bean.isSelected) {
            // 选中
            if (correct == null || correct.isEmpty()) {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_gray_line_bg)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            } else if (correct == "对") {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_2595e4_box)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            } else if (correct == "错") {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_red_padding_line)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            }
        } else {
            // 没选中
            if (correct == null || correct.isEmpty()) {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_gray)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            } else if (correct == "对") {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_blue)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            } else if (correct == "错") {
                tv.background = ResourceUtils.getDrawable(R.drawable.radius_30_red)
                tv.setTextColor(ResourceUtils.getColor(R.color.white))
            }
        }
        itemView.Item_Question_Num_Layout.setOnClickListener {
            // The first argument is read back from the view, so it is the offset-based number, not
            // the position.
            onItemClickListener?.onItemClick(
                itemView.findViewById<TextView>(R.id.Item_Question_Num_Text).text.toString(),
                bean,
                position
            )
        }


    }

}
