/*
 * Lists saved search records as TextView rows. A long press reports the record to onItemUpdate and
 * a double-click reports it to onItemClick, both with its position.
 */
package com.sollalix.online.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ui.adapter.BaseListAdapter
import com.sollalix.online.Bean.SearchRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener

class SearchRecordAdapter(
    private val context: Context,
    list: List<SearchRecordTKBean>
) : BaseListAdapter<SearchRecordTKBean>(list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_search_record_textview, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: SearchRecordTKBean, position: Int) {
        // The inflated row must have a TextView root for this cast.
        val textView = itemView as TextView
        textView.text = bean.record
        // Returning true consumes the long press, so the view does not also handle it as a click.
        textView.setOnLongClickListener {
            listener?.onItemUpdate(bean, position)
            true
        }
        textView.setOnDoubleClickListener {
            listener?.onItemClick(bean, position)
        }
    }
}
