/*
 * Binds ImageTextTKBean items to rows showing an image and a caption, forwarding clicks on a
 * LinearLayout inside each row to the adapter's listener with the item and its position.
 */
package com.sollalix.online.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sollalix.online.Bean.ImageTextTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * 图文适配器
 */
class ImageTextAdapter(private val context: Context, list: List<ImageTextTKBean>) : BaseListAdapter<ImageTextTKBean>(list) {


    override fun bindItem(itemView: View, bean: ImageTextTKBean, position: Int) {
        itemView.findViewById<ImageView>(ViewIds.Item_SearchMore_Image).setImageResource(bean.img)
        val tvText =  itemView.findViewById<TextView>(ViewIds.Item_SearchMore_Text)
        tvText.text = bean.text
        // The handler sits on this layout rather than on itemView, so only taps within it are
        // reported.
        val llRoot = itemView.findViewById<LinearLayout>(ViewIds.Item_SearchMore_Gen)
        // Replaced on every bind, so a recycled row reports its current bean and position.
        llRoot.setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_home_search_more, parent, false)
        return SimpleViewHolder(view)
    }
}
