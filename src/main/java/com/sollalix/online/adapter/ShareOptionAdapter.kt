/*
 * Binds IdName items to share rows, using each id as the image resource and the name as the label,
 * and forwards row clicks to the listener with the item and position.
 */
package com.sollalix.online.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.baseutils.view.LeftImgRightTextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.AppUtils
import d.e.app.model.IdName
import ui.adapter.BaseListAdapter

/**
 * 分享适配器
 */
class ShareOptionAdapter (
    private val context: Context,
    list: List<IdName>
) : BaseListAdapter<IdName>(list) {

    override fun bindItem(itemView: View, bean: IdName, position: Int) {
        // bean.id goes to setImageResource, so it must hold a drawable resource id.
        itemView.findViewById<LeftImgRightTextView>(ViewIds.Item_DialogShare_View).img_left.setImageResource(bean.id)
        itemView.findViewById<LeftImgRightTextView>(ViewIds.Item_DialogShare_View).tv_text.text = bean.name
        // Set on the whole row and reset on each bind, so recycled rows report their current item.
        itemView.setOnDoubleClickListener {
            if (listener != null && !AppUtils.canClick()) {
                listener?.onItemUpdate(bean, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)
        return SimpleViewHolder(view)
    }
}
