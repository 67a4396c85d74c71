/*
 * Binds live-chat message rows. Each row shows the sender's avatar, loaded through Glide with a
 * placeholder, plus teacher and VIP badges, the message text and the sender name tinted by role.
 * Double-clicks on a row or on its avatar go to the inherited listener as onItemUpdate or
 * onItemClick, with the bean and its bound position.
 */
package com.sollalix.online.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.ResourceUtils
import app.device.image.ImageTransformation as ImageTransform
import ui.adapter.BaseListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sollalix.online.Bean.LiveChatTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisibleIf

//region 直播聊天适配器
class LiveChatAdapter(private val context: Context, list: MutableList<LiveChatTKBean>) : BaseListAdapter<LiveChatTKBean>(list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_live_chat, parent, false)
        return SimpleViewHolder(itemView)
    }

    /**
     * Role flags are compared to the string "1", so any other value, null included, counts as not
     * set for both the badge and the name color.
     */
    override fun bindItem(itemView: View, bean: LiveChatTKBean, position: Int) {
        val logo = Glide.with(context).load(bean.photo)
        logo.apply(RequestOptions.bitmapTransform(ImageTransform()).placeholder(R.mipmap.the_default_avatar))
        logo.into(itemView.findViewById<ImageView>(ViewIds.itemLiveChatPhoto))
        itemView.findViewById<ImageView>(ViewIds.itemLiveChatTeacher).setVisibleIf("1" == bean.isTeacher)
        itemView.findViewById<ImageView>(ViewIds.itemLiveChatVip).setVisibleIf("1" == bean.isVip)
        itemView.findViewById<TextView>(ViewIds.itemLiveChatMessage).setText(bean.msg)
        itemView.findViewById<TextView>(ViewIds.itemLiveChatUserName).setText(bean.userName)
        // Teacher wins over VIP. A bean with isTeacher and isVip both "1" gets yellow_ffb142, one
        // with only isVip "1" gets yellow_f64c0f, and one with neither gets black_999999.
        itemView.findViewById<TextView>(ViewIds.itemLiveChatUserName).setTextColor(ResourceUtils.getColor2(if ("1" == bean.isTeacher) R.color.yellow_ffb142 else if ("1" == bean.isVip) R.color.yellow_f64c0f else R.color.black_999999))
        // position is captured when the row is bound, so both callbacks report the index from the
        // latest bind of this view.
        itemView.setOnDoubleClickListener { if (listener != null) listener?.onItemUpdate(bean, position) }
        itemView.findViewById<ImageView>(ViewIds.itemLiveChatPhoto).setOnDoubleClickListener { if (listener != null) listener?.onItemClick(bean, position) }
    }
}
