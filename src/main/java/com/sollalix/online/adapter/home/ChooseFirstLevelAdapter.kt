/*
 * Binds each top-level subject into a single-title row inflated from
 * item_choose_subject_first_level_recycler and forwards taps to the adapter's shared listener.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.AllSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import ui.adapter.BaseListAdapter

class ChooseFirstLevelAdapter(
    private val context: Context,
    list: List<AllSubjectTKBean.DataBean>
) : BaseListAdapter<AllSubjectTKBean.DataBean>(list) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_choose_subject_first_level_recycler, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, parentBean: AllSubjectTKBean.DataBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_ChooseTab_Title).text = parentBean.title

        // The lambda captures the bean and position from this bind, so the listener gets the row's
        // index as it was when the row was last bound; with no listener set the tap does nothing.
        ViewExtensions.setOnDoubleClickListener(itemView) {
            listener?.onItemUpdate(parentBean, position)
        }
    }
}
