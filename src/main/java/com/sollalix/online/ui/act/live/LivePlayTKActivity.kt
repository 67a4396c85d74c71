/*
 * Plays a live stream and runs the live room's group chat beside it. initParams reads the room id
 * and attaches the chat adapter. initView requests the room details. When they arrive,
 * bindLiveDetails sets up the player, stores groupId, marks the admin, joins the IM group and
 * reports the join to the server. initData wires the send dialog, the admin-only mute on item
 * click and this activity as IM message listener; incoming and sent text messages are filtered by
 * groupId and appended to the list. onDestroy undoes the joins and listener, so groupId is the
 * shared state most steps depend on.
 */
package com.sollalix.online.ui.act.live

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.LiveChatTKBean
import com.sollalix.online.Bean.LiveDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.live.adapter.LiveChatAdapter
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.Urls
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode
import com.sollalix.online.utils.ali.playview.AliTKLivePlay
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.dialog.CommandDialog.SendCommandTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import ui.adapter.BaseListAdapter
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper as SignUtils
import lib.log.core.Logger

/**
 * 直播播放Activity
 * 用于播放直播视频，支持群聊、禁言等功能
 */
@ScreenLayout(R.layout.act_ali_live)
class LivePlayTKActivity : DownloadBaseActivity(), TIMMessageListener {

    // --- Lateinit Variables ---
    lateinit var liveID: String

    /**
     * Set only in bindLiveDetails, when admin_id contains the stored user_ID preference; read by
     * the chat item click to decide whether the mute dialog may open.
     */
    var isAdmin = false
        private set
    /**
     * Stays empty until the details request succeeds, so messages received earlier fail the peer
     * check in handleIncomingMessage and are dropped, and onDestroy skips quitGroup.
     */
    var groupId = ""
        private set

    /**
     * Built on first use; initData registers its send listener before any double click can show
     * it.
     */
    private val commandDialog: SendCommandTKDialog by lazy { SendCommandTKDialog(mActivity) }

    // 创建一个adapter
    private val chatAdapter: LiveChatAdapter by lazy { LiveChatAdapter(mActivity, ArrayList<LiveChatTKBean>()) }

    // --- Initialization Methods ---
    override fun isStatusBarEnabled(): Boolean = false

    /**
     * Requires a "bean_name" bundle extra holding "id"; the !! operators throw if either is
     * missing, so the activity cannot start without a room id.
     */
    override fun initParams(savedInstanceState: Bundle?) {
        liveID = intent.getBundleExtra("bean_name")!!.getString("id")!!
        findViewById<RecyclerView>(R.id.Act_AliLive_Recy).apply {
            setVerticalManager()
            adapter = chatAdapter
        }
    }

    /**
     * Only starts the asynchronous details request; player and group setup happen later in
     * bindLiveDetails.
     */
    override fun initView() {
        loadLiveDetails()
    }

    /**
     * Send path: a double click on the comments view opens the dialog, and its onSend hands the
     * text to sendTextMessage.
     */
    override fun initData() {
        // 点击发送聊天
        findViewById<TextView>(R.id.Act_AliLive_Comments).setOnDoubleClickListener { commandDialog.show() }
        // 发送聊天接口
        commandDialog.setListener(object : SendCommandTKDialog.SendCommandListener {
            override fun onSend(text: String) {
                //发送
                sendTextMessage(text)
            }
        })
        //设置点击事件
        chatAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<LiveChatTKBean> {
            // Left empty; item updates need no action here.
            override fun onItemUpdate(bean: LiveChatTKBean, position: Int) {
            }

            // Non-admins get no reaction to a tap; admins get the two-hour mute confirmation for
            // that message's sender.
            override fun onItemClick(bean: LiveChatTKBean, position: Int) {
                if (isAdmin) {
                    showMuteDialog(bean)
                }
            }

        })
        // Registers this activity for every IM message; onDestroy removes it, so the two calls
        // must stay paired.
        TIMManager.getInstance().addMessageListener(this)
    }

    override fun initExtra() {
        // The check limits the transparent navigation bar call to Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           DeviceUtils.setNavigationBarColor(mActivity, Color.TRANSPARENT)
        }
    }

    // --- Lifecycle Methods ---
    override fun onDestroy() {
        // The player is released first, then group membership is dropped, the server is told about
        // the exit, chat state is cleared and the listener is removed, all before the base class
        // destroy.
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).release()
        if (groupId.isNotEmpty()) {
            TIMGroupManager.getInstance().quitGroup(groupId, QuitGroupCallback())
        }

        // Sent even when groupId is still empty, for example if details never loaded.
        AppHelper.sendGroupRequest(Urls.EXIT_LIVE, groupId)
        GroupChatManagerKit.getInstance().destroyChat()
        GroupChatManagerKit.getInstance().onGroupForceExit()
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroy()
    }

    /**
     * Pause and resume are tied to onStop and onResume so the stream stops while the activity is
     * hidden.
     */
    override fun onStop() {
        super.onStop()
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).onPause()
    }
    override fun onResume() {
        super.onResume()
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).onResume()
    }

    /**
     * Landscape switches the player to full mode and hides the bottom bar; any other orientation
     * restores the system UI, the small player and the bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<AliTKLivePlay>(R.id.Act_AliLive).applyScreenMode(AliyunScreenTKMode.Full)
            findViewById<LinearLayout>(R.id.Act_BottomView).setGone()
        } else {
            DeviceUtils.restoreSystemUi(mActivity)
            findViewById<AliTKLivePlay>(R.id.Act_AliLive).applyScreenMode(AliyunScreenTKMode.Small)
            findViewById<LinearLayout>(R.id.Act_BottomView).setVisible()
        }
    }

    /**
     * Back is delegated to the player, whose result decides whether the key is consumed, so back
     * can leave full screen before finishing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return findViewById<AliTKLivePlay>(R.id.Act_AliLive).exitFullScreenOrFinish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Null or empty batches are skipped; every message in a batch goes through
     * handleIncomingMessage, which does its own group filtering.
     */
    override fun onNewMessages(list: MutableList<TIMMessage>?): Boolean {
        if (list != null && list.size > 0) {
            Logger.debug("live_log", "接收到数据信息：")
            for (message in list) {
                handleIncomingMessage(message)
            }
        }
        return true
    }


    // --- Core Functionality ---

    private fun loadLiveDetails() {
        // The user parameter map gets the room id and is signed with an MD5 of the same map, so
        // any parameter must be added before signing.
        val params = AppUtils.buildUserMap()
        params["id"] = liveID
        HttpManager.getInstance().postWithSign(mActivity, Urls.LIVE_DETAILS, params, SignUtils.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String?) {
                    Logger.info("live_log", "直播课程返回：$s")
                    // Response code 100 counts as success; any other code shows the server message
                    // as an error toast and leaves the player and group unset.
                    if (DeviceUtils.parseEventCode(s) == 100) {
                        val bean = DeviceUtils.fromJson(s, LiveDetailsTKBean::class.java) as LiveDetailsTKBean
                        bean.data.bindLiveDetails()
                    } else {
                        RxToast.error(DeviceUtils.msgJson(s))
                    }
                }
            })
    }

    /**
     * Extension on the response data, so zb_kcimg, bt, zb_url, id, group_id and admin_id are the
     * bean's fields; bt serves as video title, join reason and group name.
     */
    private fun LiveDetailsTKBean.DataBean.bindLiveDetails() {
        // 初始化直播播放器
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).setCoverUrl(zb_kcimg)
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).setVideoTitle(bt)
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).prepareSource(zb_url)
        //这里设置直播ID
        findViewById<AliTKLivePlay>(R.id.Act_AliLive).setLiveID(id)
        //设置话题群ID
        groupId = group_id;
        /** 加入群聊部分 */
        if (admin_id.contains(AppPrefs.getString("user_ID"))) {
            isAdmin = true
            AppApi.setAdmin(group_id)
        }
        //申请加入群组
        TIMGroupManager.getInstance().applyJoinGroup(groupId, bt, ApplyJoinCallback())
        //设置当前聊天群信息
        val groupChatManager = GroupChatManagerKit.getInstance()
        val info = GroupInfo()
        info.id = group_id
        info.groupName = bt
        groupChatManager.setCurrentChatInfo(info)
        //网络请求，加入直播
        AppHelper.sendGroupRequest(Urls.JOIN_LIVE, groupId)
    }

    /**
     * 处理收到的聊天消息
     * @param timMessage 腾讯云IM消息对象
     */
    private fun handleIncomingMessage(timMessage: TIMMessage?) {
        // A null message is ignored; the group check runs for each element, and each matching
        // element triggers its own profile fetch.
        timMessage?.let { message ->
            // 遍历消息中的所有元素
            for (i in 0 until message.elementCount) {
                // elementCount is iterated as a range and converted back to Int for getElement.
                val element = message.getElement(i.toInt())
                val conversation = message.conversation

                // 只处理当前群聊的消息
                if (conversation.peer == groupId) {
                    val type = element.type
                    Logger.debug("live_log", "数据信息: ${message.toString()}")

                    // 获取用户配置信息
                    AppApi.fetchUserProfile(message.sender) { mTimUserProfile ->
                        // 处理文本消息
                        if (type == TIMElemType.Text) {
                            val textElem = element as TIMTextElem

                            // 构建聊天数据对象
                            val chatData = LiveChatTKBean(
                                mTimUserProfile.identifier,
                                mTimUserProfile.nickName,
                                mTimUserProfile.faceUrl,
                                mTimUserProfile.customInfo["VIP"]?.let { String(it) } ?: "0",
                                mTimUserProfile.customInfo["Teacher"]?.let { String(it) } ?: "0",
                                textElem.text
                            )

                            // 添加到适配器并滚动到底部
                            chatAdapter.addItem(chatData)
                            scrollToBottom()
                        }
                    }
                }
            }
        }
    }


    /**
     * 滚动到消息列表底部
     * 列表已在底部时自动滚动到最新消息
     */
    private fun scrollToBottom() {
        val recyclerView = findViewById<RecyclerView>(R.id.Act_AliLive_Recy)
        // canScrollVertically(1) is false only when the list is already at the bottom, so a user
        // reading older messages is not pulled down; with 5 items it scrolls to position 4.
        if (!recyclerView.canScrollVertically(1)) {
            recyclerView.scrollToPosition(chatAdapter.items.size - 1)
        }
    }

    /**
     * 发送文本消息到群聊
     * @param text 要发送的消息文本
     */
    private fun sendTextMessage(text: String) {
        // Logged on each send, useful for spotting repeated calls from the dialog.
        Logger.debug("live_log", "点击发送方法重复调用")

        // 创建IM消息对象
        val message = TIMMessage()
        val textElem = TIMTextElem().apply {
            this.text = text
        }

        // 添加文本元素到消息
        if (message.addElement(textElem) != 0) {
            RxToast.error(ResourceUtils.getString(R.string.UnKnown_error))
            return
        }

        // 发送消息到群聊
        TIMManager.getInstance()
            .getConversation(TIMConversationType.Group, groupId)
            .sendMessage(message, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(p0: TIMMessage?) {
                    Logger.debug("live_log", "信息发送成功：${p0?.toString()}")
                    // The sent message is passed through the incoming path; its conversation peer
                    // is groupId, so the user's own text is appended like any received one.
                    handleIncomingMessage(p0)
                }

                override fun onError(code: Int, desc: String?) {
                    Logger.debug("live_log", "消息发送失败：${code}----${desc}")
                    // Only error code 10017 gets a user-facing toast telling the user they are
                    // muted; other failures are just logged.
                    if (code == 10017) {
                        RxToast.error("您已被禁言,请规范言论哦～")
                    }
                }
            })
    }

    /**
     * 显示禁言确认对话框
     * @param bean 聊天消息Bean
     */
    fun showMuteDialog(bean: LiveChatTKBean) {
        val mRecorderDialog = AlertDialog.Builder(mActivity)
        mRecorderDialog.setTitle(ResourceUtils.getString(R.string.Tips))
        mRecorderDialog.setMessage("是否禁言用户：" + bean.userName + " 两个小时？")

        // 禁言确认按钮
        mRecorderDialog.setPositiveButton(ResourceUtils.getString(R.string.OK), null)
        // 取消按钮
        mRecorderDialog.setNegativeButton(ResourceUtils.getString(R.string.cancel), CancelClickListener())

        val dialog = mRecorderDialog.create()
        dialog.show()

        // 设置禁言确认按钮点击事件
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnDoubleClickListener {
            val param = TIMGroupManagerExt.ModifyMemberInfoParam(groupId, bean.userID)
            // Silence length is in seconds: 60 × 60 × 2 = 7200, matching the two hours named in
            // the message.
            param.setSilence(60 * 60 * 2L)

            TIMGroupManagerExt.getInstance().modifyMemberInfo(param, object : TIMCallBack {
                override fun onError(i: Int, s: String?) {
                    Logger.debug("live_log", "禁言出错误：" + i + s)
                    RxToast.error("设置禁言失败！--$i---$s")
                }
                override fun onSuccess() {
                    Logger.debug("live_log", "设置禁言成功")
                    RxToast.success("禁言成功")
                    // The dialog closes only on success; after an error it stays open so the admin
                    // can retry.
                    dialog.dismiss()
                }
            })
        }
    }

    // --- Inner Classes ---

    /**
     * 退出群聊回调类
     */
    private class QuitGroupCallback : TIMCallBack {
        override fun onError(i: Int, s: String?) {
            Logger.debug("live_log", "退出群聊失败：$i---$s")
        }

        override fun onSuccess() {
            Logger.debug("live_log", "退出群聊成功")
        }
    }

    /**
     * 申请加入群聊回调类
     */
    private class ApplyJoinCallback : TIMCallBack {
        override fun onError(i: Int, s: String?) {
            Logger.debug("live_log", "申请加入群失败：$i---$s")
        }

        override fun onSuccess() {
            Logger.debug("live_log", "申请成功")
        }
    }

    /**
     * 取消按钮点击监听器
     */
    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        }
    }

}
