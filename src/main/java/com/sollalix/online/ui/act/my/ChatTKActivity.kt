/*
 * Chat screen for a single or group conversation, built on the IM UI kit view Act_Chat. initParams
 * reads a ChatInfo from the intent, styles the message layout, initialises the view and binds the
 * conversation to it. It then marks that conversation's messages as read. For group chats it also
 * asks the group manager for members with the Owner role and passes the first one to the view.
 * Pressing back sets result code 8 before the default handling runs.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupManagerExt
import com.tencent.imsdk.ext.group.TIMGroupMemberRoleFilter
import com.tencent.imsdk.ext.group.TIMGroupMemberSucc
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import kotlinx.android.synthetic.main.act_chat.*
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger

/**
 * @function im聊天页面
 */
@ScreenLayout(R.layout.act_chat)
class ChatTKActivity : DownloadBaseActivity() {

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initParams(bundle: Bundle?) {
        //获取传过来的对话窗口
        val chatInfo = intent.getBundleExtra("bean_name")!!.getSerializable("chat_info") as ChatInfo
        //设置消息文字颜色
        val layout = Act_Chat.messageLayout
        layout.setLeftChatContentFontColor(UIUtils.getColor2(R.color.black_999999))//聊天界面的对方字体颜色
        layout.setRightChatContentFontColor(UIUtils.getColor2(R.color.white))//聊天界面的自己字体颜色
        layout.setNameFontColor(UIUtils.getColor2(R.color.color_333333)) //聊天界面的对方名字颜色
        layout.setAvatarRadius(UIUtils.getDimensionPx(R.dimen.dp_45))//圆角

        Act_Chat.initDefault()
        Act_Chat.setChatInfo(chatInfo) //设置会话实体：单聊或者群聊
        markConversationRead(chatInfo)
        //设置当前群聊群主
        if (chatInfo.type == TIMConversationType.Group) {
            // The query is filtered to the Owner role.
            TIMGroupManagerExt.getInstance().getGroupMembersByFilter(chatInfo.id, 32, TIMGroupMemberRoleFilter.Owner, null, 0L, object : TIMValueCallBack<TIMGroupMemberSucc> {
                override fun onSuccess(group: TIMGroupMemberSucc?) {
                    // Only the first owner in the result is used. A null result or an empty list
                    // passes null to setGroupOwner.
                    Act_Chat.setGroupOwner(group?.memberInfoList?.firstOrNull()?.user) //获取群主
                }

                // Errors are ignored, so the view simply gets no group owner.
                override fun onError(code: Int, desc: String?) {

                }
            })
        }
    }

    //标记当前会话的消息为已读
    private fun markConversationRead(chatInfo: ChatInfo) {
        val conversation = TIMManager.getInstance().getConversation(chatInfo.type, chatInfo.id)
        TIMConversationExt(conversation).setReadMessage(null, ReadCallback())
    }

    /**
     * Read-receipt callback: success is only logged and failures are ignored, so the screen does
     * not depend on the outcome.
     */
    class ReadCallback internal constructor() : TIMCallBack {
        override fun onError(code: Int, desc: String?) {}
        override fun onSuccess() {
            Logger.log("yxs", "阅读消息成功")
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Only the back key changes behaviour; it sets the result so the caller receives code
            // 8. Every key, back included, still goes to the default handling.
            KeyEvent.KEYCODE_BACK -> setResult(8) //处理返回键返回
        }
        return super.onKeyDown(keyCode, event)
    }

}
