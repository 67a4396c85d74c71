/*
 * Shows subjects as a single-choice list of RadioButtons and marks the row at lastSelectedPosition
 * as checked with a highlight. A tap moves the selection, redraws the new and the old row, and
 * tells the listener. clear also resets the selection to the first row.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.QuestionSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder

class QuestionSubjectAdapter(
    private val context: Context,
    list: MutableList<QuestionSubjectTKBean.ListBean>,
) :

    BaseListAdapter<QuestionSubjectTKBean.ListBean>(list) {

    /**
     * This row is drawn checked. It starts at 0, so the first row is checked before any tap.
     */
    private var lastSelectedPosition = 0
    /**
     * The row tapped before, which is redrawn so that it loses its check.
     */
    private var lastCheckedPosition = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_home_subject_class_type, parent, false)
        return SimpleViewHolder(view)
    }

    override fun clear() {
        super.clear()
        lastSelectedPosition = 0
        lastCheckedPosition = 0
    }

    override fun bindItem(itemView: View, bean: QuestionSubjectTKBean.ListBean, position: Int) {
        // The inflated layout's root must be a RadioButton, or this cast throws.
        val radio = itemView as RadioButton
        val isChecked = lastSelectedPosition == position
        radio.isChecked = isChecked
        if (isChecked) itemView.setBackgroundResource(R.drawable.radius_5_fcddd2)
        else itemView.setBackgroundDrawable(null)
        radio.text = bean.lb
        // For example, with row 0 selected, tapping row 3 redraws row 3 as checked, calls the
        // listener, redraws row 0 as unchecked, and then remembers 3.
        itemView.setOnClickListener {
            if (listener != null) {
                lastSelectedPosition = position
                notifyItemChanged(position)
                listener?.onItemUpdate(bean, position)
                if (-1 != lastCheckedPosition) {
                    notifyItemChanged(lastCheckedPosition)
                }
                lastCheckedPosition = position
            }
        }


    }

}
