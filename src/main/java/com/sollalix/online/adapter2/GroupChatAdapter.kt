package com.sollalix.online.adapter2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.example.baseutils.view.NewMessageImageView
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.sollalix.online.Bean.GroupChatTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.image.ImageTransformation
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import java.util.Date

/**
 * 群聊列表适配器
 * 
 * 使用BaseListAdapter实现，支持：
 * - 群聊信息显示
 * - 消息状态更新
 * - 群组添加和移除
 * - 最后消息更新
 *
 * @param context 上下文
 * @param list 初始群聊数据列表
 */
class GroupChatAdapter(
    private val context: Context,
    list: List<GroupChatTKBean>
) : BaseListAdapter<GroupChatTKBean>(list) {

    /**
     * Full bind of a row. Payload updates go through bindPartial instead, which leaves the group
     * name and photo as they were.
     */
    override fun bindItem(itemView: View, bean: GroupChatTKBean, position: Int) {
        // 群组名称
        val classNameTextView = itemView.findViewById<TextView>(ViewIds.Item_MyHeardTeacher_Title)
        classNameTextView.text = bean.groupName

        // 消息内容和发送者
        val messageContentTextView = itemView.findViewById<TextView>(ViewIds.Item_MyHeardTeacher_Message)
        // An empty sender shows the message alone. Otherwise the two are joined with a full-width
        // colon, e.g. "Tom：hi".
        messageContentTextView.text = if (bean.lastMessageUser.isEmpty()) {
            bean.lastMessage
        } else {
            bean.lastMessageUser + "：" + bean.lastMessage
        }

        // 消息时间
        val timeTextView = itemView.findViewById<TextView>(ViewIds.Item_MyHeardTeacher_Time)
        // Date takes milliseconds since the epoch, so lastMessageTime is read as milliseconds
        // here.
        timeTextView.text = DateTimeUtil.getTimeFormatText(Date(bean.lastMessageTime))

        // 群组头像
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context).load(bean.photo)
        // A null or empty sender picks the_default_avatar. A non-empty sender picks
        // default_crowd_photo.
        val requestOptions = RequestOptions.bitmapTransform(ImageTransformation())
            .placeholder(if (bean.sender?.isNotEmpty() == true) R.mipmap.default_crowd_photo else R.mipmap.the_default_avatar)
        requestBuilder.apply(requestOptions)
        val classPhotoImageView = itemView.findViewById<NewMessageImageView>(ViewIds.Item_MyHeardTeacher_Image)
        // The image goes into the inner mImage, not into the NewMessageImageView itself.
        requestBuilder.into(classPhotoImageView.mImage)

        // 消息提示
        if (bean.isHaveMessage) {
            classPhotoImageView.show()
        } else {
            classPhotoImageView.hide()
        }

        // 设置点击监听
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_myheard_tacher_group_chat, p0, false)
        return SimpleViewHolder(view)
    }

    /**
     * The payload string is not checked, so every call redraws the message text, badge and time.
     * Name and photo are not touched, so the image is not reloaded.
     */
    override fun bindPartial(itemView: View, bean: GroupChatTKBean, position: Int, payload: String) {
        // 更新消息内容
        val messageContentTextView = itemView.findViewById<TextView>(ViewIds.Item_MyHeardTeacher_Message)
        messageContentTextView.text = if (bean.lastMessageUser.isEmpty()) {
            bean.lastMessage
        } else {
            bean.lastMessageUser + "：" + bean.lastMessage
        }
        
        // 更新消息提示
        val classPhotoImageView = itemView.findViewById<NewMessageImageView>(ViewIds.Item_MyHeardTeacher_Image)
        if (bean.isHaveMessage) {
            classPhotoImageView.show()
        } else {
            classPhotoImageView.hide()
        }
        
        // 更新消息时间
        val timeTextView = itemView.findViewById<TextView>(ViewIds.Item_MyHeardTeacher_Time)
        timeTextView.text = DateTimeUtil.getTimeFormatText(Date(bean.lastMessageTime))
    }

    /**
     * 添加群组列表（跳过直播群）
     * @param groups 群组信息列表
     */
    fun addGroups(groups: List<TIMGroupDetailInfo>?) {
        // A null list adds nothing.
        groups?.forEach {
            Logger.log("yxs", "群组ID：" + it.groupId + "---" + it.groupId.indexOf("LIVE_"))
            // Any ID that contains "LIVE_" anywhere is skipped, not only one that starts with it.
            if (it.groupId.indexOf("LIVE_") == -1) {
                // New rows start with an empty sender and message, so they show no sender prefix
                // until an update arrives.
                addItem(GroupChatTKBean(
                    it.groupName,
                    it.groupId,
                    it.faceUrl,
                    "",
                    "",
                    it.lastInfoTime * 1000
                ))
            }
        }
    }

    /**
     * 更新最后一条消息
     * @param msg 消息实例
     */
    fun updateLastMessage(msg: GroupChatTKBean) {
        // Every item with a matching group ID is updated, not just the first. No match changes
        // nothing.
        for (i in items.indices) {
            if (items[i].groupID == msg.groupID) {
                items[i].lastMessageUser = msg.lastMessageUser
                items[i].lastMessage = msg.lastMessage
                items[i].lastMessageTime = msg.lastMessageTime
                items[i].isHaveMessage = msg.isHaveMessage
                // The payload sends the redraw to bindPartial.
                updateItem(i, items[i], "updatemassage")
            }
        }
    }

    /**
     * 更新消息信息（时间、消息内容和新消息状态）
     * @param id 群ID
     * @param msg 消息信息
     * @param haveMessage 是否有新消息
     */
    fun updateMessageInfo(id: String, msg: MessageInfo, haveMessage: Boolean) {
        // lastMessageUser is left as it was, so the previous sender prefix still shows beside the
        // new text.
        for (i in items.indices) {
            if (items[i].groupID == id) {
                items[i].lastMessageTime = msg.msgTime
                items[i].lastMessage = msg.extra.toString()
                items[i].isHaveMessage = haveMessage
                updateItem(i, items[i], "updatemassage")
            }
        }
    }

    /**
     * 更新消息和发送者资料
     * @param msg 消息实例
     */
    fun updateSenderProfile(msg: GroupChatTKBean) {
        for (i in items.indices) {
            if (items[i].groupID == msg.groupID) {
                items[i].lastMessage = msg.lastMessage
                items[i].lastMessageTime = msg.lastMessageTime
                items[i].isHaveMessage = msg.isHaveMessage
                // The profile is queried once for each matching item. A null profile clears the
                // sender, so the row shows the message without a prefix.
                val profile = TIMFriendshipManager.getInstance().queryUserProfile(msg.sender)
                Logger.log("yxsss", "寻找到本地信息：" + (profile == null))
                items[i].lastMessageUser = if (profile != null) profile.nickName else ""
                updateItem(i, items[i], "updatemassage")
            }
        }
    }

    /**
     * 更新消息和发送者信息
     * @param id 群ID
     * @param msg 消息信息
     * @param haveMessage 是否有新消息
     */
    fun updateMessageWithSender(id: String, msg: MessageInfo, haveMessage: Boolean) {
        for (i in items.indices) {
            if (items[i].groupID == id) {
                items[i].lastMessageTime = msg.msgTime
                items[i].lastMessage = msg.extra.toString()
                items[i].isHaveMessage = haveMessage
                val profile = TIMFriendshipManager.getInstance().queryUserProfile(msg.fromUser)
                items[i].lastMessageUser = if (profile != null) profile.nickName else ""
                updateItem(i, items[i], "updatemassage")
            }
        }
    }

    /**
     * 移除群聊
     * @param id 群ID
     */
    fun removeGroup(id: String) {
        // Only the first matching item is removed. -1 marks no match.
        var position = -1
        for (i in items.indices) {
            if (items[i].groupID == id) {
                position = i
                break
            }
        }
        // 列表中没有该群时不移除
        if (position != -1) {
            removeItem(position) { }
        }
    }

}
