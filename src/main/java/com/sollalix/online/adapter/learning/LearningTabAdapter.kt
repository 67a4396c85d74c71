/*
 * Renders subject tabs as text rows and highlights one of them. In bindItem, selectedPosition
 * decides the look: the chosen tab gets black bold text with tvBg shown, and the others get gray
 * normal text with tvBg gone. A double tap reports the tab to the listener and then moves the
 * highlight through selectItem.
 */
package com.sollalix.online.adapter.learning

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.LearningTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter

class LearningTabAdapter(
    private val context: Context,
    list: List<LearningTKBean.KmzyListBean>
) : BaseListAdapter<LearningTKBean.KmzyListBean>(list) {

    private var selectedPosition = -1
    /**
     * Holds the row highlighted by the previous selectItem call, so that row can be rebound and
     * cleared.
     */
    private var lastSelectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_textview, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: LearningTKBean.KmzyListBean, position: Int) {
        // 设置科目名称
        val textView = itemView.findViewById<TextView>(ViewIds.textItem)
        textView.text = bean.lb

        if (selectedPosition == position) {
            // 选中状态
            itemView.findViewById<TextView>(ViewIds.textItem).setTextColor(ResourceUtils.getColor(R.color.black))
            itemView.findViewById<TextView>(ViewIds.textItem).setTypeface(null, Typeface.BOLD)
            itemView.findViewById<TextView>(ViewIds.tvBg).setVisible()
        } else {
            // 未选中状态
            itemView.findViewById<TextView>(ViewIds.textItem).setTextColor(ResourceUtils.getColor(R.color.gray_606060))
            itemView.findViewById<TextView>(ViewIds.tvBg).setGone()
            // Typeface.create builds a normal-weight face from the current one, undoing the bold
            // left on a recycled row that was once chosen.
            itemView.findViewById<TextView>(ViewIds.textItem).setTypeface(
                Typeface.create(itemView.findViewById<TextView>(ViewIds.textItem).typeface, Typeface.NORMAL),
                Typeface.NORMAL
            )
        }

        itemView.setOnDoubleClickListener {
            // Both calls sit inside listener?.run, so with no listener set the highlight does not
            // move either.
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
        // For example, with tab 0 highlighted, selecting 3 rebinds 3 and then 0, leaving both
        // fields at 3. A value of -1 means nothing was highlighted yet, so no old row is rebound.
        selectedPosition = position
        notifyItemChanged(selectedPosition)

        if (lastSelectedPosition != -1) {
            notifyItemChanged(lastSelectedPosition)
        }

        lastSelectedPosition = selectedPosition
    }
}
