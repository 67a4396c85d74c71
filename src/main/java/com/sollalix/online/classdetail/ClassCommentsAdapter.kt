/*
 * Binds course comment rows and converts teacher message beans into the same comment type.
 * bindItem fills the avatar, name, time, like count, text and an optional reply line, and wires a
 * click and a long-click listener. bindPartial redraws only the like state after a change.
 * addMessages and addMessage copy FamousTeacherLeaveMessageTKBean.MsgsListBean fields onto new
 * KcChatBean objects before adding them to the list.
 */
package com.sollalix.online.classdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.DeviceUtils
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.ClassDetailsCommentsTKBean
import com.sollalix.online.Bean.FamousTeacherLeaveMessageTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible as visible
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

class ClassCommentsAdapter(private val context: Context, data: MutableList<ClassDetailsCommentsTKBean.KcChatBean>) : BaseListAdapter<ClassDetailsCommentsTKBean.KcChatBean>(data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_comments, parent, false))
    }

    override fun bindItem(itemView: View, bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int) {
        ImageLoader2.loadImage(context,  bean.user_pic,itemView.findViewById(ViewIds.Item_Play_Comments_HeadImg))
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_Name).text = bean.user_nickname
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_Time).text = bean.add_time
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_LikeNum).text = bean.agree_num
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_Message).text = bean.chat_nr
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_Reply).apply {
            // The reply line shows only when both the reply text and its author are non-empty;
            // otherwise it is hidden so it takes no space in the row.
            if (bean.chat_hf.isEmpty() || bean.chat_hf_er.isEmpty()) {
                gone()
            } else {
                visible()
                // The text is built as author, full-width colon, then reply, and the coloring call
                // receives 0 and the reply's length as its two positions.
                val string = DeviceUtils.createColoredText("${bean.chat_hf_er}：${bean.chat_hf}", 0, bean.chat_hf.length, "#2595e4")
                text = string
            }
        }
        // Only is_agree "0" shows the unliked icon; any other value, empty included, shows the
        // liked one.
        itemView.findViewById<ImageView>(ViewIds.Item_Play_Comments_LikeImg).setImageResource(if (bean.is_agree == "0") R.mipmap.give_a_like else R.mipmap.on_give_a_like)
        // A tap on the inner layout reports onItemClick, while a long press on the outer layout
        // reports onItemUpdate, so the two gestures reach different listener methods.
        itemView.findViewById<LinearLayout>(ViewIds.Item_Play_Comments_Lin).setOnDoubleClickListener {
            listener?.onItemClick(bean, position)
        }
        // Returning true marks the long press as consumed, so the layout does not go on to treat
        // it as a click.
        itemView.findViewById<RelativeLayout>(ViewIds.Item_Play_Comments_Layout).setOnLongClickListener {
            listener?.onItemUpdate(bean, position)
            return@setOnLongClickListener true
        }
    }

    /**
     * Refreshes just the like count and icon, leaving the avatar, texts and listeners from the
     * last full bind in place. The payload string does not change what is redrawn.
     */
    override fun bindPartial(itemView: View, bean: ClassDetailsCommentsTKBean.KcChatBean, position: Int, payload: String) {
        Logger.d("devlog", "调用了onItemChangeBindView")
        itemView.findViewById<TextView>(ViewIds.Item_Play_Comments_LikeNum).text = bean.agree_num
        itemView.findViewById<ImageView>(ViewIds.Item_Play_Comments_LikeImg).setImageResource(if (bean.is_agree == "0") R.mipmap.give_a_like else R.mipmap.on_give_a_like)
    }

    /**
     * Maps each message in order and adds it with the one-argument addItem. The field mapping here
     * and in addMessage must stay identical; for example, msgs_nr becomes chat_nr and add_sj
     * becomes add_time.
     */
    fun addMessages(data: MutableList<FamousTeacherLeaveMessageTKBean.MsgsListBean>) {
        data.forEach {
            addItem(ClassDetailsCommentsTKBean.KcChatBean().apply {
                id = it.id
                user_id = it.user_id
                chat_nr = it.msgs_nr
                add_time = it.add_sj
                chat_hf = it.msgs_hf
                chat_hf_er = it.msgs_hf_er
                user_nickname = it.user_nickname
                user_pic = it.user_pic
                agree_num = it.agree_num
                is_agree = it.is_agree
            })
        }
    }

    /**
     * Uses the same mapping as addMessages for a single message, but passes 0 as an extra addItem
     * argument.
     */
    fun addMessage(it: FamousTeacherLeaveMessageTKBean.MsgsListBean) {
        addItem(ClassDetailsCommentsTKBean.KcChatBean().apply {
            id = it.id
            user_id = it.user_id
            chat_nr = it.msgs_nr
            add_time = it.add_sj
            chat_hf = it.msgs_hf
            chat_hf_er = it.msgs_hf_er
            user_nickname = it.user_nickname
            user_pic = it.user_pic
            agree_num = it.agree_num
            is_agree = it.is_agree
        }, 0)
    }

}
