/*
 * Lists professional categories with a selection mark keyed by adapter position.
 * setSelectedPositions swaps in the caller's list of selected positions and rebinds every row.
 * bindItem then colours the title and shows the check icon for each position the list contains.
 * Clicks go to the base listener through onItemUpdate.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.AllProfessionalTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import app.device.ResourceUtils.getColor2
import ui.adapter.BaseListAdapter
import java.util.ArrayList

class SubjectChooseAdapter(
    private val context: Context,
    list: MutableList<AllProfessionalTKBean.DataBean>
) : BaseListAdapter<AllProfessionalTKBean.DataBean>(list) {

    /**
     * Holds adapter positions, not ids, so the selection follows row order rather than items.
     */
    private var selectedPositions: MutableList<Int> = ArrayList()

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later appear on the next
     * rebind.
     */
    fun setSelectedPositions(mDatas: MutableList<Int>) {
        selectedPositions = mDatas
        notifyDataSetChanged()
    }

    override fun bindItem(
        itemView: View,
        parentBean: AllProfessionalTKBean.DataBean,
        position: Int
    ) {
        itemView.findViewById<TextView>(ViewIds.Item_ChooseTab_Title).text = parentBean.lb

        itemView.findViewById<ImageView>(ViewIds.iv_check).setGone()
        // Example: with positions [0, 2], rows 0 and 2 get the orange title and visible check, and
        // row 1 gets a black title with the check hidden.
        val isSelected = selectedPositions.contains(position)
        if (isSelected) {
            itemView.findViewById<TextView>(ViewIds.Item_ChooseTab_Title)
                .setTextColor(getColor2(R.color.yellow_fe6229))
            itemView.findViewById<ImageView>(ViewIds.iv_check).setVisible()
        } else {
            itemView.findViewById<TextView>(ViewIds.Item_ChooseTab_Title).setTextColor(getColor2(R.color.black))
            itemView.findViewById<ImageView>(ViewIds.iv_check).setGone()
        }

        // Set again on each bind so the callback gets this row's bean and position.
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(parentBean, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        return SimpleViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_choose_subject_fication_sort_recycler, parent, false)
        )
    }
}
