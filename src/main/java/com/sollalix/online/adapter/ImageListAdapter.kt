/*
 * Binds Int drawable resource ids to ImageView rows and forwards clicks from the last row only to
 * the adapter's listener.
 */
package com.sollalix.online.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sollalix.online.R
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

/**
 * 图片列表适配器
 */
class ImageListAdapter(private val context: Context, list: List<Int>) : BaseListAdapter<Int>(list) {

    override fun bindItem(itemView: View, bean: Int, position: Int) {
        bindImage(itemView, bean, position)
    }

    /**
     * Every bind sets a handler, so the empty one in the else branch overwrites any forwarding
     * handler a recycled view kept from being last.
     */
    fun bindImage(itemView: View, bean: Int, position: Int) {
        // The cast requires the root of item_match_iamge to be an ImageView.
        val img = itemView as ImageView
        img.setImageResource(bean)
        // 只有最后一项响应点击
        if (position == getItems().size - 1) {
            img.setOnDoubleClickListener {
                if (listener != null) {
                    listener?.onItemUpdate(bean, position)
                }
            }
        } else {
            // 其他项不响应点击
            img.setOnDoubleClickListener { }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_match_iamge, parent, false)
        return SimpleViewHolder(view)
    }

}
