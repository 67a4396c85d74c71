/*
 * Shows the user's masked phone number and WeChat binding state, and lets them change the password
 * or bind or unbind WeChat. The stored preference "user_we_chat_is_binding" is the shared state:
 * it decides what a tap on the WeChat row does and which label refreshBindingState shows. Binding
 * starts a WeChat authorization request from initData, receives the login code as a tag-6
 * MessageTKEvent over EventBus, swaps it for profile data and posts that to the server in
 * uploadWeChatInfo. Unbinding goes through a confirm dialog to unbindWeChat, and each successful
 * server reply updates the preference before refreshing the label.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.TextView
import com.example.baseutils.view.LeftImgRightTextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vondear.rxtools.view.dialog.RxDialogSureCancel
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.WeChatPersonInfoBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.WeChatManager
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setTextStyle
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明：账号设置
 */
@ScreenLayout(R.layout.act_account_setting)
class AccountSettingActivity : DownloadBaseActivity() {
    override fun initView() {

    }

    override fun initData() {
        // A double-click on the password row opens the update-password screen; nothing else on
        // this screen changes.
        findViewById<LeftImgRightTextView>(ViewIds.Act_Account_UpdatePwd).setOnDoubleClickListener {
            PageNavigator.startUpdatePassword(activity)
        }
        findViewById<LeftImgRightTextView>(ViewIds.Act_Account_WeChatBinding).setOnDoubleClickListener {
            // The stored flag picks the action: when it is bound the tap asks to unbind, and when
            // it is unbound or the key is missing the tap starts a WeChat authorization.
            if (AppPrefs.getBoolean("user_we_chat_is_binding", false)) {
                //解绑微信
                showUnbindDialog()
            } else {
                val umShareAPI = UMShareAPI.get(activity)
                // The authorization is only attempted when the UMShareAPI install check passes;
                // otherwise an error toast is the only result.
                if (umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    /**微信登录*/
                    WeChatManager.instance.initWeChatApi(activity) {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "test"
                        it.sendReq(req)
                    }
                } else {
                    RxToast.error(UIUtils.getString(R.string.NO_InstallWeChat_error))
                }
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        // Registration must happen before any tag-6 event can arrive, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        AppHelper.setTitleWithBackDefault(activity, UIUtils.getString(R.string.My_AccountSetting))
        // The `!!` makes a missing stored phone throw. The phone must be at least four characters
        // long; for example, "12345678901" is displayed as "123****8901".
        val phone = AppPrefs.getString("user_phone")!!
        findViewById<TextView>(ViewIds.Act_Account_Phone).text =
            phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
        // The label starts from the stored flag so that it matches what a tap on the WeChat row
        // will do.
        refreshBindingState()
    }

    override fun initExtra() {
        UIUtils.setStatusBar(activity, 3, R.color.white)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        // EVENT_TAG_WE_CHAT_LOGIN
        if (message.tag == 6) {
            // An empty code is dropped silently, with no toast.
            val code = message.getObj().toString()
            Logger.debug("yxs", "EVENT_TAG_WE_CHAT_LOGIN调用次数")
            if (code.isNotEmpty()) {
                // The callback passes a string; an empty one is reported as a login failure, and
                // anything else is parsed into a WeChatPersonInfoBean and uploaded.
                WeChatManager.instance.getAccessToken(code) {
                    if (it.isNotEmpty()) {
                        val personInfoBean = WeChatPersonInfoBean.objectFromData(it)
                        uploadWeChatInfo(personInfoBean)
                    } else {
                        RxToast.error(UIUtils.getString(R.string.WeChat_Login_Failure))
                    }
                }
            }
        }
    }


    /**
     * 上传微信登录信息
     */
    private fun uploadWeChatInfo(bean: WeChatPersonInfoBean) {
        // The server receives the user map plus the stored phone. Null profile fields are sent as
        // empty strings, and sex is sent through toString.
        val params = buildUserMap()
        params["user_phone"] = AppPrefs.getString("user_phone")
        params["openid"] = bean.openid ?: ""
        params["nickname"] = bean.nickname ?: ""
        params["sex"] = bean.sex.toString()
        params["province"] = bean.province ?: ""
        params["city"] = bean.city ?: ""
        params["country"] = bean.country ?: ""
        params["headimgurl"] = bean.headimgurl ?: ""
        params["unionid"] = bean.unionid ?: ""
        // The signature is computed from the finished map, so every parameter is set before this
        // call.
        HttpManager.getInstance().postWithSign(
            activity,
            ApiUrls.BIND_WE_CHAT,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String) {
                    val code = DeviceUtils.parseEventCode(s)
                    // Only code 100 marks the account as bound and refreshes the label. Any other
                    // code shows the server message and leaves the flag unchanged.
                    if (code == 100) {
                        AppPrefs.putBoolean("user_we_chat_is_binding", true)
                        refreshBindingState()
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(s))
                    }
                }
            })
    }

    /**
     * Each branch sets both the style and the text, so the label never keeps the look of the
     * previous state.
     */
    private fun refreshBindingState() {
        if (AppPrefs.getBoolean("user_we_chat_is_binding", false)) {
            findViewById<TextView>(ViewIds.Act_Account_WeChatBindingState).setTextStyle(R.style.text_13sp_color9)
            findViewById<TextView>(ViewIds.Act_Account_WeChatBindingState).text = "已绑定"
        } else {
            findViewById<TextView>(ViewIds.Act_Account_WeChatBindingState).setTextStyle(R.style.text_13sp_colorRed)
            findViewById<TextView>(ViewIds.Act_Account_WeChatBindingState).text = "未绑定"
        }
    }

    /**
     * 显示解绑对话框
     */
    private fun showUnbindDialog() {
        // Confirm calls unbindWeChat and then closes the dialog. Cancel only closes it, so the
        // flag and the label stay as they were.
        val dialog: RxDialogSureCancel = RxDialogSureCancel(activity)
        dialog.setTitle("确定要解绑微信吗？")
        dialog.setContent("解绑后，继续使用此微信登录将 无法查看和使用当前账号内容。")
        dialog.show()
        dialog.setSureListener {
            unbindWeChat()
            dialog.dismiss()
        }
        dialog.setCancelListener {
            dialog.dismiss()
        }
    }

    /**
     * 解绑微信
     */
    private fun unbindWeChat() {
        // Unbinding sends only the user map and the stored phone; no WeChat identifiers are
        // included.
        val params = buildUserMap()
        params["user_phone"] = AppPrefs.getString("user_phone")
        HttpManager.getInstance().postWithSign(
            activity,
            ApiUrls.UNBIND_WE_CHAT,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(s: String) {
                    val code = DeviceUtils.parseEventCode(s)
                    // When the reply is code 100, the flag is cleared before refreshBindingState
                    // runs, so the label switches to unbound. Any other code shows the server
                    // message and keeps the current state.
                    if (code == 100) {
                        AppPrefs.putBoolean("user_we_chat_is_binding", false)
                        RxToast.success("解绑成功～")
                        refreshBindingState()
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(s))
                    }
                }
            })
    }

}
