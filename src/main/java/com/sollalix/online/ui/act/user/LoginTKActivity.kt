/*
 * Runs the login screen, where the user signs in either with phone and password or through WeChat
 * authorization. The phone login sends the credentials, device details and the last known location
 * to the login endpoint. initParams registers with EventBus and reads the intent extras that
 * decide whether the browse button is shown or whether a result is returned instead of navigating;
 * onDestroy unregisters. The WeChat flow is asynchronous: the button sends a SendAuth request, and
 * the answer comes back later as a MessageTKEvent with tag 6, which is exchanged for user info and
 * checked against bound accounts. Both login paths share the same success handling, chosen by
 * fromDisplay and by whether a project id is stored.
 */
package com.sollalix.online.ui.act.user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.vondear.rxtools.RxDeviceTool
import com.vondear.rxtools.RxAppTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.WeChatPersonInfoBean
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.WeChatManager
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible as visible

import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.AppUtils
import app.device.DeviceUtils as JsonUtils
import app.device.LocationManager
import app.device.PhoneUtils
import app.device.ResourceUtils
import app.device.UiHelper as SignUtils
import lib.log.core.Logger

import kotlinx.android.synthetic.main.act_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The synthetic view references imported from act_login match the layout named in this annotation.
 */
@ScreenLayout(R.layout.act_login)
class LoginTKActivity : DownloadBaseActivity() {

    /**
     * Coordinates are kept as strings and stay empty until the location callback fires, so a login
     * sent before a fix posts empty lat and lon values.
     */
    private var latitude = ""
    private var longitude = ""
    /**
     * Set only when the launching bundle has type "display"; after a successful login the screen
     * then returns result 9 and closes instead of opening another page.
     */
    private var fromDisplay = false
    /**
     * Mirrors the remember checkbox and starts true; it is written to "is_remember_phone" after
     * every login response.
     */
    private var rememberPhone = true
    /**
     * Flipped by the eye icon, and read to pick both the icon and the password transformation.
     */
    private var passwordVisible = false

    override fun initView() {
        // 获取定位
        LocationManager.getInstance().startLocation(object : LocationManager.LocationCallback {
            // The callback overwrites both fields each time it fires, so login always uses the
            // latest fix received.
            override fun onLocation(longitude: Double, latitude: Double) {
                this@LoginTKActivity.longitude = longitude.toString()
                this@LoginTKActivity.latitude = latitude.toString()
            }
        }).start()

        AppHelper.fetchBaseUrl(activity)
    }

    override fun initData() {

        Act_Login.setOnDoubleClickListener {
            val phoneStr = Act_Login_ED_Phone.getStringText()
            val passwordStr = Act_Login_ED_Pass.getStringText()
            // Only emptiness is checked here; the phone number's format is not validated.
            if (phoneStr.isEmpty() || passwordStr.isEmpty()) {
                RxToast.info("手机号、密码不能为空！")
            } else {
                login(phoneStr, passwordStr)
            }
        }


        // 返回
        Act_Login_Back.setOnDoubleClickListener {
            finish()
        }


        Act_Login_ForgetPass.setOnDoubleClickListener {
            PageNavigator.startForgetPass(activity, false)
        }


        Act_Login_ToRegister.setOnDoubleClickListener {
            // Forwards the same "bean_name" bundle that initParams inspects, which can be null
            // when the screen was opened without it.
            val bundle = intent.getBundleExtra("bean_name")
            PageNavigator.startRegister(activity, false, bundle)
        }



        Act_Login_ToLook.setOnDoubleClickListener {
            // An empty stored project id sends the user to the category sort page with type
            // "toMain"; otherwise they go straight to the main page. The same branch runs after
            // both kinds of login.
            if (AppPrefs.getString("home_choose_project_id").isEmpty()) {
                val bundle = Bundle()
                bundle.putString("type", "toMain")
                PageNavigator.startClassificationSort(activity, bundle = bundle)
            } else {
                PageNavigator.startMain(activity, true)
            }
        }

        // 是否记住手机号
        Act_Login_RememberPhone.apply {
            setOnCheckedChangeListener { buttonView, isChecked -> rememberPhone = isChecked }
            // The listener is attached first; because rememberPhone already starts true, the
            // checkbox and the field agree whether or not this call fires the listener.
            isChecked = true
        }

        // 切换密码是否可见
        Act_Login_ED_SeePass.setOnDoubleClickListener {
            passwordVisible = !passwordVisible
            Act_Login_ED_SeePass.setImageResource(if (passwordVisible) R.mipmap.open_eyes else R.mipmap.close_eyes)
            // HideReturnsTransformationMethod shows plain text, while PasswordTransformationMethod
            // masks it.
            Act_Login_ED_Pass.transformationMethod = if (passwordVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            // Puts the caret back at the end of the password, since changing the transformation
            // method can move it.
            Act_Login_ED_Pass.setSelection(Act_Login_ED_Pass.getStringText().length)
        }



        // 监听编辑框中的数据
        Act_Login_ED_Phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown only while the phone field holds text.
                if (s != null && s.isNotEmpty()) {
                    Act_Login_CleanPhone.visible()
                } else {
                    Act_Login_CleanPhone.gone()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        Act_Login_CleanPhone.setOnDoubleClickListener {
            // Clearing the phone also clears the password, so a stale password is not left with a
            // new number.
            Act_Login_ED_Phone.setText("")
            Act_Login_ED_Pass.setText("")
        }


        Act_Login_WeChatLogin.setOnDoubleClickListener {
            // UMShareAPI checks for the installed WeChat app before any request is sent; without
            // it only an error toast is shown.
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                // 微信登录
                headerView.showDialog()
                // 初始化微信登录
                WeChatManager.initWeChatApi(activity) { it.sendReq(SendAuth.Req().apply {
                    // The snsapi_userinfo scope requests profile access. The code WeChat returns
                    // arrives later through onMessageEvent, which dismisses the dialog shown here.
                    scope = "snsapi_userinfo"
                    state = "test"
                })}
            } else {
                RxToast.error(ResourceUtils.getString(R.string.NO_InstallWeChat_error))
            }
        }
    }


    @SuppressLint("setTextI18N")
    override fun initParams(bundle: Bundle?) {
        // Registration has to happen before the WeChat answer is posted, or onMessageEvent would
        // miss it; onDestroy removes it.
        EventBus.getDefault().register(this)
        AppPrefs.putBoolean("first_in", false)
        Act_Login_Version.text = "v ${RxAppTool.getAppVersionName(activity)}"
        val intent = intent
        // Of the bundle's "type" values, "splash" reveals the browse button, "display" sets
        // fromDisplay, and any other value or a missing one changes nothing.
        if (intent?.getBundleExtra("bean_name") != null) {
            val bundle0: Bundle = intent.getBundleExtra("bean_name")!!
            // 获取跳转过来携带的类型
            val str = bundle0.getString("type")
            if (str != null) {
                if (str == "splash") {
                    Act_Login_ToLook.visible()
                } else if (str == "display") {
                    fromDisplay = true
                }
            }
        }

        // When the remember flag is stored, the saved phone number is filled in and the clear
        // button is shown with it.
        if (AppPrefs.getBoolean("is_remember_phone")) {
            Act_Login_ED_Phone.setText(AppPrefs.getString("user_remember_phone"))
            Act_Login_CleanPhone.visible()
        }
    }

    private fun login(userPhone: String, userPswd: String) {
        headerView.showDialog()
        headerView.setMessage(ResourceUtils.getString(R.string.login_loading))
        // buildUserMap supplies the shared base entries, and the login fields are added on top.
        val map = buildUserMap()
        map["user_phone"] = userPhone
        map["user_password"] = userPswd
        map["drivice_id"] = PhoneUtils.getPhoneIMEI(activity)
        map["version"] = AppUtils.getVersionName(activity)
        map["phone_lx"] = RxDeviceTool.getBuildBrandModel()

        // Sends the numeric Android API level, for example "29", not the release name.
        map["phone_version"] = Build.VERSION.SDK_INT.toString()
        map["lat"] = latitude
        map["lon"] = longitude
        // The password entry is filtered out, so only the other parameters reach the log.
        Logger.debug("yxs", "登陆使用参数：${map.filterKeys { it != "user_password" }.toString()}")
        // The MD5 signature is computed over the finished map, password included, at the moment of
        // the call.
        HttpManager.getInstance().postWithSign(
            activity,
            ApiUrls.LOGIN,
            map,
            SignUtils.md5Sign(map),
            object : HttpCallback() {
                override fun onData(jsonObject: String) {
                    Logger.debug("yxs", "登录返回：$jsonObject")
                    "登录返回：$jsonObject"
                    headerView.dismiss()
                    // The remember flag is saved for every response, whether or not the login
                    // succeeded.
                    AppPrefs.putBoolean("is_remember_phone", rememberPhone)
                    // Event code 100 is the success path; any other code shows the server's
                    // message and leaves the user on this screen.
                    if (JsonUtils.parseEventCode(jsonObject) == 100) {
                        AppHelper.saveLoginInfo(activity, jsonObject)
                        if (fromDisplay) {
                            // Result code 9 tells the caller that the login succeeded before this
                            // screen closes.
                            setResult(9)
                            PageNavigator.finishActivity(activity)
                        } else {
                            if (AppPrefs.getString("home_choose_project_id").isEmpty()) {
                                val bundle2 = Bundle()
                                bundle2.putString("type", "toMain")
                                PageNavigator.startClassificationSort(activity, bundle = bundle2)
                            } else {
                                PageNavigator.startMain(activity, true)
                            }
                        }
                    } else {
                       RxToast.info(JsonUtils.getJsonMsg(jsonObject))
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only logs the returned data; no result is handled here.
        data?.let { Logger.debug("yxs", "微信登陆返回：$data") }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed so it does not outlive the activity, and unregistering stops
        // further events from reaching a destroyed screen.
        headerView.dismiss()
        EventBus.getDefault().unregister(this)
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    /**
     * Delivered on the main thread, so the first steps can touch the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        // Only tag 6 is handled; its obj, converted to a string, is the authorization code passed
        // to getAccessToken.
        if (message.tag == 6) {
            val I_WECHAT_LOGIN = message.obj.toString()
            Logger.debug("yxs", "EVENT_TAG_WE_CHAT_LOGIN调用次数：$I_WECHAT_LOGIN")
            // An empty code ends the flow and just closes the loading dialog opened by the WeChat
            // button.
            if (I_WECHAT_LOGIN.isNotEmpty()) {
                WeChatManager.getAccessToken(I_WECHAT_LOGIN) { response ->
                        if (response.isNotEmpty()) {
                            val mWeChatPersonInfoBean =
                                WeChatPersonInfoBean.objectFromData(response)
                            // Missing openid or unionid values become empty strings before the
                            // bound-account check.
                            val openId = mWeChatPersonInfoBean.openid ?: ""
                            val unionId = mWeChatPersonInfoBean.unionid ?: ""
                            // 验证微信号是否已绑定手机帐号
                            WeChatManager.checkWeChatBound(openId, unionId) {jsonObject ->
                                if (jsonObject.isNotEmpty()) {
                                    // Code 100 means the WeChat account is already bound, so the
                                    // same success handling as the phone login runs.
                                    if (JsonUtils.parseEventCode(jsonObject) == 100) {
                                        AppHelper.saveLoginInfo(activity, jsonObject)
                                        if (fromDisplay) {
                                            setResult(9)
                                            PageNavigator.finishActivity(activity)
                                        } else {
                                            if (AppPrefs.getString("home_choose_project_id").isEmpty()) {
                                                val bundle2 = Bundle()
                                                bundle2.putString("type", "toMain")
                                                PageNavigator.startClassificationSort(activity, bundle = bundle2)
                                            } else {
                                                PageNavigator.startMain(activity, true)
                                            }
                                        }
                                    } else {
                                        // For an unbound account, the WeChat profile bean is
                                        // passed to registration so it can be linked to a phone
                                        // account.
                                        val bundle2 = Bundle()
                                        bundle2.putSerializable("bean", mWeChatPersonInfoBean)
                                        PageNavigator.startRegister(activity, false, bundle2)
                                    }
                                } else {
                                    RxToast.error(ResourceUtils.getString(R.string.WeChat_Login_Failure))
                                }
                                // Closes the dialog after either outcome of the bound check,
                                // including the failure toast.
                                headerView.dismiss()
                            }

                        } else {
                            // An empty token or profile response ends in an error toast.
                            RxToast.error(ResourceUtils.getString(R.string.WeChat_Login_Failure))
                        }
                    }
            } else {
                headerView.dismiss()
            }
        }
    }
}
