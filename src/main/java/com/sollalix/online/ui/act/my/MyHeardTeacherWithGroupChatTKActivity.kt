package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.NewMessageImageView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupSystemElem
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.sollalix.online.R
import com.sollalix.online.Bean.GroupChatTKBean
import com.sollalix.online.adapter2.GroupChatAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_myheard_teacher_with_groupcaht)
class  MyHeardTeacherWithGroupChatTKActivity : DownloadBaseActivity() ,TIMMessageListener{

    val presenter by lazy { GroupChatAdapter(mActivity, arrayListOf()) }

    override fun initView() {
        TIMGroupManagerExt.getInstance().getGroupList(object : TIMValueCallBack<List<TIMGroupBaseInfo>> {
            override fun onSuccess(timGroupBaseInfos: List<TIMGroupBaseInfo>?) {
                Logger.log("dev", "获取的群聊群组列表：" + timGroupBaseInfos?.size)
                val ids = timGroupBaseInfos?.map {
                    it.groupId
                } as MutableList<String>

                TIMGroupManagerExt.getInstance().getGroupInfo(ids, object : TIMValueCallBack<List<TIMGroupDetailInfo>> {
                    override fun onSuccess(timGroupDetailInfos: List<TIMGroupDetailInfo>?) {
                        Logger.log("dev", "获取的群聊群组信息列表：" + timGroupDetailInfos?.size)
                        if (timGroupDetailInfos == null || timGroupDetailInfos.isEmpty())
                            return
                        // 邀请入群后会重新拉取，先清空旧列表
                        presenter.clear()
                        presenter.addGroups(timGroupDetailInfos as MutableList<TIMGroupDetailInfo>)
                        refreshConversations()
                    }

                    override fun onError(i: Int, s: String?) {

                    }
                })
            }

            override fun onError(i: Int, s: String?) {
                Logger.log("dev", "获取已加入群列表失败：$i---$s")
            }
        })
    }

    override fun initData() {
        findViewById<LinearLayout>(R.id.Act_MyHeardTeacher).setOnDoubleClickListener() {
            PageNavigator.startMyHeardTeacher(mActivity, 9)
        }
        findViewById<LinearLayout>(R.id.Act_MyHeardTeacher_Customer).setOnDoubleClickListener() {
            PageNavigator.startHtmlPage(mActivity, title = "客服投诉", url = "http://p.qiao.baidu.com/cps/chat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID")
        }
        presenter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<GroupChatTKBean> {
            override fun onItemClick(bean: GroupChatTKBean, position: Int) {
                super.onItemClick(bean, position)
            }

            override fun onItemLongClick(bean: GroupChatTKBean, position: Int) {
                super.onItemLongClick(bean, position)
            }

            override fun onItemUpdate(bean: GroupChatTKBean, position: Int) {
                //点击进入群聊
                val chatInfo = ChatInfo()
                chatInfo.type = TIMConversationType.Group
                chatInfo.id = bean.groupID
                chatInfo.chatName = bean.groupName
                val bundle = Bundle()
                bundle.putSerializable("chat_info", chatInfo) //传递聊天会话信息
                PageNavigator.startChat(mActivity, 9, bundle)
            }
        })
        TIMManager.getInstance().addMessageListener(this@MyHeardTeacherWithGroupChatTKActivity)
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackClick(mActivity, UIUtils.getString(R.string.My_Teacher))
        findViewById<NewMessageImageView>(R.id.Act_MyHeardTeacher_Message).mImage.setImageResource(R.mipmap.icon_teacher)
        val recyclerView = findViewById<RecyclerView>(R.id.Act_MyHeardTeacher_Recy)
        recyclerView.setVerticalManager()
        recyclerView.adapter = presenter
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("dev", "收到返回信息：$requestCode---$resultCode")
        if (requestCode == 9 && resultCode == 8) {
            refreshConversations()
        }
    }


    override fun onDestroy() {
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroy()
    }

    override fun onNewMessages(list: MutableList<TIMMessage>?): Boolean {
        //将文本消息转成聊天展示原实体
        if (list != null && list.size > 0) {
            for (message in list) {
                val peer = message.conversation.peer
                if (peer.indexOf("LIVE_") != -1) {
                    //跳过直播会话
                    continue
                }
                val type = message.conversation.type
                Logger.log("dev", "接收到数据信息：---$message")
                if (type == TIMConversationType.Group) {
                    val elem = message.getElement(0)
                    val typeElem = elem.type
                    Logger.log("dev", "数据信息: $message")
                    if (typeElem == TIMElemType.Text) {
                        elem as TIMTextElem
                        //消息数据
                        presenter.updateSenderProfile(
                            GroupChatTKBean(
                                message.conversation.groupName,
                                message.conversation.peer,
                                "",
                                message.sender,
                                elem.text,
                                message.timestamp() * 1000,
                                message.sender
                            ).apply {
                                isHaveMessage = true
                            }
                        )
                    }
                } else if (type == TIMConversationType.System) {
                    //系统消息
                    val elem = message.getElement(0)
                    Logger.log("dev", "收到系统消息类型：${elem.type}")
                    if (elem.type == TIMElemType.GroupSystem) {
                        val elemSystem = elem as TIMGroupSystemElem
                        if (elemSystem.subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                            //群被解散
                            presenter.removeGroup(elemSystem.groupId)
                            ConversationManagerKit.getInstance().deleteConversation(elemSystem.groupId, true)
                        } else if (elemSystem.subtype == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) {
                            //邀请加入群
                            initView()
                        }
                    }
                    Logger.log("dev", "群被解散消息")
                } else if (type == TIMConversationType.C2C) {
                    //个人消息
                    findViewById<NewMessageImageView>(R.id.Act_MyHeardTeacher_Message).show()
                }
            }
        }
        return false
    }

    fun refreshConversations() {
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                //刷新数据
                data as ConversationProvider
                data.dataSource
                    .filter { info ->
                        return@filter info.isGroup
                    }
                    .forEach { info ->
                        //消息数据
                        Logger.log("dev", "拉取消息：${info.toString()}\n${info.lastMessage.extra.toString()}---${info.lastMessageTime}---是否已读：${info.lastMessage.isRead}")
                        presenter.updateMessageWithSender(info.id, info.lastMessage, info.unRead > 0)
                    }
                var read = false
                data.dataSource
                    .filter { info ->
                        return@filter !info.isGroup
                    }
                    .forEach { info ->
                        Logger.log("dev", "单聊")
                        if (info.unRead > 0) {
                            read = true
                        }
                    }
                if (read) {
                    //有数据未读
                    findViewById<NewMessageImageView>(R.id.Act_MyHeardTeacher_Message).show()
                } else {
                    findViewById<NewMessageImageView>(R.id.Act_MyHeardTeacher_Message).hide()
                }
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
            }
        })
    }

}
