/*
 * Binds a list of answer choices into rows that show a tag and a text, and styles the tag from the
 * bean's isSelected flag. A tap on the row layout hands the bean and its position to the base
 * adapter's listener and then redraws that row, so whatever the listener changes on the bean shows
 * up on the next bind.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder

class QuestionChoiceAdapter(
    private val context: Context,
    list: MutableList<QuestionChoiceTKBean>
) :

    BaseListAdapter<QuestionChoiceTKBean>(list) {

    /**
     * When false, row taps do nothing: the listener is not called and the row is not redrawn.
     */
    var clickable = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_choice, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: QuestionChoiceTKBean, position: Int) {
        itemView.findViewById<TextView>(R.id.Item_Question_Choice_Tag).text = bean.asked
        itemView.findViewById<TextView>(R.id.Item_Question_Choice_Text).text = bean.text
        if (bean.isSelected) {
            itemView.findViewById<TextView>(R.id.Item_Question_Choice_Tag).background =
                ResourceUtils.getDrawable(R.drawable.shape_question_selected)
            itemView.findViewById<TextView>(R.id.Item_Question_Choice_Tag).setTextColor(ResourceUtils.getColor(R.color.white))
        } else {
            itemView.findViewById<TextView>(R.id.Item_Question_Choice_Tag).background =
                ResourceUtils.getDrawable(R.drawable.shape_question_unselected)
            itemView.findViewById<TextView>(R.id.Item_Question_Choice_Tag).setTextColor(ResourceUtils.getColor(R.color.yellow_f64c0f))
        }
        // The position is the one captured at bind time, and the tap goes through only while a
        // listener is set and clickable is true.
        itemView.findViewById<LinearLayout>(R.id.Item_Question_Choice_Layout).setOnClickListener {
            if (listener != null && clickable) {
                listener?.onItemUpdate(bean, position)
                // This comes after the listener so the rebind reads any isSelected change the
                // listener made, for example flipping the tag from the unselected to the selected
                // drawable.
                notifyItemChanged(position)
            }
        }
    }

}
