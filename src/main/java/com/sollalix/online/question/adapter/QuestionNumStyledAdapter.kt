/*
 * Shows question-number cells labelled startNumber plus position, with the style chosen by
 * selection and by comparing dct against two literal marks. setOffsetAndData sets the list and the
 * numbering offset together, and setOnItemClick stores the single listener that bindItem attaches
 * to each cell. A tap reports the displayed number text, the bean and its position. All styles use
 * white text, so the cells differ only in background drawable.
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

class QuestionNumStyledAdapter(private val context: Context, list: MutableList<QuestionNumTKBean>) : BaseListAdapter<QuestionNumTKBean>(list) {
    /**
     * Offset added to each position. Null is accepted by setOffsetAndData, but bindItem
     * dereferences it with !!, so it must be non-null before any item binds.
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

        // With startNumber 1, position 9 shows "10".
        itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).text = "${startNumber!! + position}"
        // The selected and unselected branches map the same three dct cases: null or empty, "对",
        // and "错". Selected cells get the line, box or padded variants, and unselected cells get
        // the filled gray, blue or red ones.
        if (bean.isSelected) {
            // A dct value that is neither empty nor one of the two marks matches no branch. The
            // cell then keeps whatever background and text color it last had, which for a recycled
            // view comes from another item.
            if (bean.dct.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_gray_line_bg)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            } else if (bean.dct == "对") {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_2595e4_box)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            } else if (bean.dct == "错") {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_red_padding_line)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            }
        } else {
            if (bean.dct.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_gray)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            } else if (bean.dct == "对") {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_blue)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            } else if (bean.dct == "错") {
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).background = ResourceUtils.drawable2(R.drawable.radius_30_red)
                itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).setTextColor(ResourceUtils.color2(R.color.white))
            }
        }

        // The listener receives the label text, so it sees startNumber plus position and not the
        // position alone. bean and position are captured at bind time.
        itemView.findViewById<LinearLayout>(ViewIds.Item_Question_Num_Layout).setOnClickListener {
            onItemClickListener?.onItemClick(itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text).text.toString(), bean, position)
        }
    }
}
