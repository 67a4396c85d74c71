/*
 * Lists the user's teachers as one-to-one chat entries fed by the Tencent IM SDK. initView
 * requests the friend list, and the profile of each friend is fetched and added to the adapter.
 * Once all the profiles are in, the conversation list is loaded to fill in last messages and
 * unread flags. While the activity lives, it listens for new messages. Text in one-to-one chats
 * updates an entry's last message, and friend-request system tips add or remove entries. Tapping
 * an entry opens the chat page with request code 9, and a return with result 8 reloads the
 * conversations.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMSNSSystemElem
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.sollalix.online.Bean.GroupChatTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter2.GroupChatAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.setVerticalManager as verticalManager
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

@ScreenLayout(R.layout.act_myheard_teacher)
class MyHeardTeacherTKActivity : DownloadBaseActivity() , TIMMessageListener {

    /**
     * Lazy, so whichever lifecycle hook touches it first creates it, and every later use shares
     * that one instance.
     */
    val adapter by lazy {
        GroupChatAdapter(mActivity, mutableListOf())
    }

    override fun initView() {
        val callback = FriendListCallback()
        // The answer arrives later in FriendListCallback, which fills the adapter and then starts
        // loadConversations.
        TIMFriendshipManager.getInstance().getFriendList(callback)
    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<GroupChatTKBean> {
            override fun onItemUpdate(bean: GroupChatTKBean, position: Int) {
                // The entry's groupID and groupName become the peer id and chat name of a C2C
                // chat. Entries built from profiles store the user identifier in the groupID
                // position.
                val chatInfo = ChatInfo().apply {
                    type = TIMConversationType.C2C
                    id = bean.groupID
                    chatName = bean.groupName
                }
                // Request code 9 is the value onActivityResult checks before reloading
                // conversations after the chat page closes.
                PageNavigator.startChat(mActivity, 9,Bundle().apply {
                    putSerializable("chat_info", chatInfo)
                })
            }
        })

        // It is registered here and removed in onDestroy, so onNewMessages only runs while this
        // activity exists.
        TIMManager.getInstance().addMessageListener(this)
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_Teacher))

        findViewById<RecyclerView>(R.id.RecyclerView).verticalManager()
        findViewById<RecyclerView>(R.id.RecyclerView).adapter = adapter
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("yxs","收到返回信息：${requestCode}---${resultCode}")
        // Back from the chat page opened with request code 9: reload the conversations
        if(resultCode == 8 && requestCode == 9){
            loadConversations()
        }
    }

    override fun onDestroy() {
        // This is removed before super.onDestroy so the SDK no longer holds this activity as a
        // message listener.
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Result 8 tells the opening page this screen was left with back. It is the same code
            // this activity expects back from the chat page.
            setResult(8)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewMessages(list: MutableList<TIMMessage>?): Boolean {


        // A null or empty batch is ignored.
        if (list!=null && list.size>0){
            list.forEach {

                // 获取会话信息
                val conversation = it.conversation
                val conversationType = conversation.type


                Logger.log("yxs", "接收到数据信息：---${conversation.peer}")
                if(conversationType == TIMConversationType.C2C){
                    // Only the first element of each message is inspected, and any later elements
                    // are ignored.
                    val originElement = it.getElement(0)

                    val elementType = originElement.type


                    Logger.log("yxs","数据信息: ${it.toString()}")
                    if(elementType==TIMElemType.Text){
                        val element = originElement as TIMTextElem
                        // The timestamp is multiplied by 1000, so 1,700,000,000 becomes
                        // 1,700,000,000,000. This matches the millisecond times used for the other
                        // entries.
                        adapter.updateLastMessage(GroupChatTKBean(it.conversation.groupName,conversation.peer,"","",element.text,it.timestamp()*1000))
                    }

                }else if(conversationType == TIMConversationType.System){
                    val originElement = it.getElement(0)
                    val elementType = originElement.type
                    if(elementType == TIMElemType.SNSTips){

                        val element = originElement as TIMSNSSystemElem
                        val subType = element.subType




                        // Sub-type 1 carries users who sent friend requests. Each user's profile
                        // is fetched and added as a new entry stamped with the current time.
                        if(subType == 1){
                            val requestAddFriendUserList = element.requestAddFriendUserList

                            requestAddFriendUserList.forEach {
                                AppApi.fetchUserProfile(it) {
                                    adapter.addItem(GroupChatTKBean(it.nickName,it.identifier, it.faceUrl,"","",System.currentTimeMillis()))
                                }
                            }


                        } else if(subType == 2){
                            // For sub-type 2, each identifier in the SDK's deleted-request list is
                            // removed from the adapter.
                            val requestAddFriendUserList = element.delRequestAddFriendUserList
                            requestAddFriendUserList.forEach {
                                adapter.removeGroup(it)
                            }
                        }

                    }
                }
            }
        }


        // Returning false does not mark these messages as consumed.
        return false
    }


    /**
     * Keeps only non-group conversations. For each one, it pushes the last message and an unread
     * flag into the adapter, keyed by conversation id. The flag is true when unRead is above zero,
     * so 3 unread gives true and 0 gives false.
     */
    fun loadConversations() {
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                // 加载会话列表成功
                val conversationProvider = data as ConversationProvider
                val dataSource: List<ConversationInfo?> = conversationProvider.dataSource
                val dataList: MutableList<ConversationInfo> = ArrayList<ConversationInfo>()
                for (conversationInfo in dataSource) {
                    if (!conversationInfo!!.isGroup) { // 只处理单聊会话
                        dataList.add(conversationInfo)
                    }
                }

                dataList.forEach { msg ->
                    Logger.log("yxs", "拉取消息：${msg.toString()}\n${msg.lastMessage.extra.toString()}---${msg.lastMessageTime}")
                    adapter.updateMessageInfo(msg.id,msg.lastMessage,msg.unRead>0)
                }
            }

            // Errors are dropped, so the list keeps whatever it last showed.
            override fun onError(p0: String?, p1: Int, p2: String?) {
            }
        })
    }




    /**
     * Turns each friend in the SDK's friend list into an adapter entry once that friend's profile
     * has been fetched.
     */
    inner class FriendListCallback : TIMValueCallBack<List<TIMFriend>> {
        override fun onSuccess(list: List<TIMFriend>?) {
            Logger.log("yxs", "我的好友长度：" + list?.size)
            if (list == null){
                return
            }
            // This counter is shared by all the profile callbacks of one friend-list response and
            // is compared with list.size.
            var profiled = 0
            list.forEach { friend ->
                Logger.log("yxs", "获取好友列表成功：${friend.toString()}")

                AppApi.fetchUserProfile(friend.identifier) {
                    // addTime is multiplied by 1000L to get milliseconds, the same scale as the
                    // other entry times.
                    adapter.addItem(GroupChatTKBean(it.nickName,it.identifier, it.faceUrl,"","",friend.addTime*1000L))
                    // Conversations load once every friend's profile has come back, in whatever
                    // order, so an empty friend list never triggers them.
                    if(++profiled == list.size){
                        loadConversations()
                    }
                }
            }


        }

        override fun onError(p0: Int, p1: String?) {
            // A failure is only logged: no entries are added on this path, and loadConversations
            // is not reached from here.
            Logger.log("yxs", "获取好友列表失败：${p0}---${p1}")
        }
    }
}
