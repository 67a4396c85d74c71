/*
 * Drives account registration: the user enters a phone number, SMS code, password and an optional
 * invitation code, and the input is validated before it is posted to one of two register
 * endpoints. The choice depends on whether a third-party profile bean arrived in the intent.
 * initParams reads the intent extras and starts location updates, and initData wires the click
 * handlers. The phone path registers and then logs in with the same credentials, while the WeChat
 * path stores the returned login info directly. Both paths end in the same navigation choice,
 * driven by isFinishAfterLogin and the home_choose_project_id preference.
 */
package com.sollalix.online.ui.act.user

import android.os.Build
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.vondear.rxtools.RxDeviceTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.WeChatPersonInfoBean
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.WeChatManager
import com.sollalix.online.utils.ui.AppUtils as ParamUtils
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.AppUtils
import app.device.DeviceUtils
import app.device.LocationManager
import app.device.PhoneUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.VerifyCodeTimer
import lib.log.core.Logger

/**
 * 注册界面
 */
@ScreenLayout(R.layout.act_register)
class RegisterTKActivity : DownloadBaseActivity() {

    /**
     * When true, a successful login ends this screen with result code 9 instead of navigating
     * onward. It is set in initParams when the intent carries a non-empty recommend value or
     * finish equal to 1.
     */
    private var isFinishAfterLogin = false
    /**
     * Profile taken from the intent's "bean" extra. Null selects phone registration; non-null
     * selects WeChat registration and supplies openid, nickname and the other profile fields.
     */
    private var thirdPartyUserInfo: WeChatPersonInfoBean? = null
    /**
     * Coordinates are kept as strings and written by the location callback in initParams. They
     * stay empty until the first fix, so a login sent earlier carries empty lat and lon.
     */
    private var mLat = ""
    private var mLon = ""

    override fun initView() {}


    /**
     * 初始化监听
     */
    override fun initData() {
        val registerBackIv = findViewById<ImageView>(R.id.Act_Register_Back)
        registerBackIv.setOnDoubleClickListener { mActivity.finish() }

        val registerCodeTv = findViewById<TextView>(R.id.Act_Register_Code)
        // The SMS button first requires a non-empty phone number, then asks checkPhoneBound. The
        // code is sent only when the callback reports true; otherwise the Phone_Already_Register
        // message is shown.
        registerCodeTv.setOnDoubleClickListener {
            val registerPhoneEd = findViewById<EditText>(R.id.Act_Register_ED_Phone)
            val phone = registerPhoneEd.getStringText()
            if (phone.isEmpty()) {
                RxToast.info("手机号不能为空！")
                return@setOnDoubleClickListener
            }
            WeChatManager.checkPhoneBound(phone) { b ->
                if (b) {
                    AppHelper.sendSmsCode(mActivity, phone)
                    // The SMS request has already been issued, but the countdown starts only when
                    // getNetworkType does not return -1.
                    if (DeviceUtils.getNetworkType(mActivity) != -1) {
                        // The countdown runs for 60000 ms in 1000 ms steps and is bound to the
                        // same code TextView that was tapped.
                        val timer =
                            VerifyCodeTimer(this@RegisterTKActivity, 60000L, 1000L, findViewById(R.id.Act_Register_Code))
                        timer.start()
                    }
                } else {
                    RxToast.error(UIUtils.getString(R.string.Phone_Already_Register))
                }
            }
        }

        val registerTv = findViewById<TextView>(R.id.Act_Register)
        // Nothing is validated or sent unless the agreement checkbox is checked; otherwise only an
        // error toast appears.
        registerTv.setOnDoubleClickListener {
            val checkbox = findViewById<CheckBox>(R.id.cb_isok)
            if (checkbox.isChecked()) {
                val checkedLog = "initListener:是否点击选中框 " + checkbox.isChecked()
                val registerPhoneEd =
                    findViewById<EditText>(R.id.Act_Register_ED_Phone)
                val phone = registerPhoneEd.getStringText()
                val registerCodeEd = findViewById<EditText>(R.id.Act_Register_ED_Code)
                val code = registerCodeEd.getStringText()
                val registerPassEd = findViewById<EditText>(R.id.Act_Register_ED_Pass)
                val pass = registerPassEd.getStringText()
                val registerTeacherEd =
                    findViewById<EditText>(R.id.Act_Register_ED_Teacher)
                val teacher_yqm = registerTeacherEd.getStringText()
                // Only phone, password and code are required; an empty invitation code is passed
                // through as an empty string.
                if (phone.isEmpty() || pass.isEmpty() || code.isEmpty()) {
                    RxToast.info("手机号、密码、验证码不能为空！")
                    return@setOnDoubleClickListener
                }
                // 6-24 位，必须同时包含数字和字母
                if (!Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,24}$").matches(pass)) {
                    RxToast.info(UIUtils.getString(R.string.format_pwd))
                    return@setOnDoubleClickListener
                }
                // The presence of the intent profile, not any field on screen, decides which
                // register endpoint is called.
                if (thirdPartyUserInfo == null) {
                    registerByPhone(
                        phone,
                        code,
                        pass,
                        teacher_yqm
                    )
                } else {
                    registerByWeChat(
                        phone,
                        code,
                        pass,
                        teacher_yqm
                    )
                }
            } else {
                RxToast.error("请选择是否同意协议")
            }
        }
    }


    /**
     * 手机号注册接口
     *
     * @param phoneNum
     * @param code
     * @param pwd
     */
    private fun registerByPhone(
        phoneNum: String,
        code: String,
        pwd: String,
        yqmTv: String
    ) {
        // Starts from the shared base map. The tjr_id value comes from the "recommend_id"
        // preference, which is cleared only after a successful phone registration.
        val map = ParamUtils.buildUserMap()
        map["user_phone"] = phoneNum
        map["smscode"] = code
        map["user_password"] = pwd
        val deviceId = PhoneUtils.getPhoneIMEI(mActivity)
        map["drivice_id"] = deviceId
        map["ywls"] = yqmTv
        map["tjr_id"] = AppPrefs.getString("recommend_id")

        // Only the password key is dropped from the logged map; the SMS code and every other
        // parameter still appear in the debug log.
        Logger.debug("yxs", "注册使用参数：" + map.filterKeys { it != "user_password" }.toString())
        // The signature is computed from the finished map, so every parameter must be put before
        // md5Sign is called for it to be covered.
        HttpManager.getInstance()
            .postWithSign(
                mActivity,
                ApiUrls.REGISTER_URL,
                map,
                UiHelper.md5Sign(map),
                object : HttpCallback() {
                    override fun onData(data: String?) {
                        Logger.debug(
                            "yxs",
                            "注册返回：$data"
                        )
                        // A parsed state of 100 is the only success value; any other value shows
                        // the message extracted from the response by getJsonMsg.
                        val state = DeviceUtils.parseEventCode(data!!)
                        if (state == 100) {
                            // Registration returns no session here, so a separate login is run
                            // with the same phone and password. recommend_id is removed only on
                            // success, which keeps it for a retry.
                            login(phoneNum, pwd)
                            AppPrefs.remove("recommend_id")
                        } else {
                            RxToast.info(DeviceUtils.getJsonMsg(data))
                        }
                    }
                })
    }


    /**
     * 微信注册
     *
     * @param phoneNum
     * @param code
     * @param pwd
     */
    private fun registerByWeChat(
        phoneNum: String,
        code: String,
        pwd: String,
        yqmTv: String
    ) {
        val map = ParamUtils.buildUserMap()
        map["user_phone"] = phoneNum
        map["smscode"] = code
        map["user_password"] = pwd
        val deviceId = PhoneUtils.getPhoneIMEI(mActivity)
        map["drivice_id"] = deviceId
        map["ywls"] = yqmTv
        map["tjr_id"] = AppPrefs.getString("recommend_id")
        // Missing profile fields are sent as empty strings. sex is converted with toString rather
        // than defaulted, so a null value is sent as the text "null".
        map["openid"] = thirdPartyUserInfo?.openid ?: ""
        map.put(
            "nickname",
            thirdPartyUserInfo?.nickname ?: ""
        )
        map["sex"] = thirdPartyUserInfo?.sex.toString()
        map.put("province", thirdPartyUserInfo?.province ?: "")
        map.put("city", thirdPartyUserInfo?.city ?: "")
        map.put("country", thirdPartyUserInfo?.country ?: "")
        map.put(
            "headimgurl",
            thirdPartyUserInfo?.headimgurl ?: ""
        )
        map.put("unionid", thirdPartyUserInfo?.unionid ?: "")
        Logger.debug("yxs", "微信登陆注册使用参数：" + map.filterKeys { it != "user_password" }.toString())
        HttpManager.getInstance()
            .postWithSign(
                mActivity,
                ApiUrls.WECHAT_REGISTER_URL,
                map,
                UiHelper.md5Sign(map),
                object : HttpCallback() {
                    override fun onData(data: String?) {
                        Logger.debug(
                            "yxs",
                            "微信登陆注册返回：$data"
                        )
                        val state = DeviceUtils.parseEventCode(data!!)
                        if (state == 100) {
                            // The register response itself is saved as login info, without a
                            // separate login call. recommend_id is not removed on this path.
                            AppHelper.saveLoginInfo(mActivity, data)
                            // The login screen is closed by class name so that it is not left in
                            // the back stack after registration succeeds.
                            appManager.finishActivity(LoginTKActivity::class.java.name)
                            // 注册成功
                            if (isFinishAfterLogin) {
                                setResult(9)
                                finish()
                            } else if (AppPrefs.getString(
                                    "home_choose_project_id"
                                )
                                    .length
                                == 0
                            ) {
                                // An empty home_choose_project_id preference routes to the
                                // classification sort page with type "toMain"; otherwise the main
                                // page opens. Here length == 0 matches the isEmpty check in login.
                                val bundle = Bundle()
                                bundle.putString("type", "toMain")
                                PageNavigator.startClassificationSort(mActivity, bundle = bundle)
                            } else {
                                PageNavigator.startMain(mActivity, true)
                            }
                        } else {
                            RxToast.info(DeviceUtils.getJsonMsg(data))
                        }
                    }
                })
    }

    /**
     * 登陆
     *
     * @param username
     * @param password
     */
    private fun login(username: String, password: String) {
        // Login adds device and app details to the base map: version name, brand and model, and
        // the SDK level as a string.
        val map =
            ParamUtils.buildUserMap()
        map["user_phone"] = username
        map["user_password"] = password
        val deviceId = PhoneUtils.getPhoneIMEI(mActivity)
        map["drivice_id"] = deviceId
        map["version"] = AppUtils.getVersionName(mActivity)
        map["phone_lx"] = RxDeviceTool.getBuildBrandModel()
        map["phone_version"] = Build.VERSION.SDK_INT.toString()
        // These fields may still be empty if no location callback has fired yet.
        map["lat"] = mLat
        map["lon"] = mLon
        HttpManager.getInstance().postWithSign(
            mActivity, ApiUrls.LOGIN_URL, map, UiHelper.md5Sign(map), object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("yxs", "登录返回：$data")
                    val state = DeviceUtils.parseEventCode(data!!)
                    if (state == 100) {
                        AppHelper.saveLoginInfo(mActivity, data)
                        appManager.finishActivity(LoginTKActivity::class.java.name)
                        if (isFinishAfterLogin) {
                            setResult(9)
                            finish()
                        } else if (AppPrefs.getString(
                                "home_choose_project_id"
                            ).isEmpty()
                        ) {
                            val bundle = Bundle()
                            bundle.putString("type", "toMain")
                            PageNavigator.startClassificationSort(mActivity, bundle = bundle)
                        } else {
                            PageNavigator.startMain(mActivity, true)
                        }
                    } else {
                        // Unlike the register paths, a failed login shows a fixed message rather
                        // than the server's text.
                        RxToast.error("自动登录失败，请返回登录!")
                    }
                }
            })
    }

    override fun isStatusBarEnabled(): Boolean
        = false

    override fun initParams(params: Bundle?) {
        // Location starts before the extras are read, and every callback overwrites mLon and mLat
        // with the latest fix.
        LocationManager.getInstance()
            .startLocation(object : LocationManager.LocationCallback {
                override fun onLocation(lon: Double, lat: Double) {
                    mLon = lon.toString()
                    mLat = lat.toString()
                }
            }).start()
        // All extras live inside the "bean_name" bundle; without it, the flags and profile keep
        // their defaults and phone registration is used.
        val bundle = intent.getBundleExtra("bean_name")
        if (bundle != null) {
            val yym = bundle.getString("recommend")
            // A recommend value is prefilled into the invitation field and also makes a successful
            // login finish this screen.
            if (yym != null && yym.length != 0) {
                val yymTv = findViewById<EditText>(R.id.Act_Register_ED_Teacher)
                yymTv.setText(yym)
                isFinishAfterLogin = true
            }
            // getInt returns 0 for a missing key, so only an explicit 1 sets the flag.
            val isFinish = bundle.getInt("finish")
            if (isFinish == 1) {
                isFinishAfterLogin = true
            }
            // A missing extra casts to null and selects the phone path; an extra of another type
            // would throw ClassCastException.
            thirdPartyUserInfo = bundle.getSerializable("bean") as WeChatPersonInfoBean?
        }
        val agreementTv = findViewById<TextView>(R.id.Act_Register_Agreement)
        // The agreement text is passed to createColoredText with a highlight color before being
        // shown.
        agreementTv.setText(
            DeviceUtils.createColoredText("选中即表示您已同意《星海学堂隐私政策》", 9, 0, "#F06215")
        )
        // Tapping the agreement opens an in-app HTML page titled with the service agreement
        // string.
        agreementTv.setOnDoubleClickListener {
            PageNavigator.startHtmlPage(
                mActivity,
                title = UIUtils.getString(R.string.My_service_agreement),
                url = "https://www.online-school.example/liability/declare.html"
            )
        }
    }
}
