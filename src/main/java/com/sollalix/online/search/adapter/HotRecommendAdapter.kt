/*
 * Shows each IdName item's name in a TextView row and reports a double-click on it to the
 * listener's onItemUpdate, with the item and its position.
 */
package com.sollalix.online.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ui.adapter.BaseListAdapter
import d.e.app.model.IdName
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener

class HotRecommendAdapter(
    private val context: Context,
    list: List<IdName>
) : BaseListAdapter<IdName>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_search_recommend_hot, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: IdName, position: Int) {
        // The row layout's root must be a TextView, since the inflated view is cast to one.
        val textView = itemView as TextView
        textView.text = bean.name
        // Without a listener the click does nothing.
        textView.setOnDoubleClickListener { listener?.onItemUpdate(bean, position) }
    }
}
