/*
 * Drives a password reset by phone number and then logs the user straight in. initData wires three
 * buttons: back, send SMS code, and submit. Submit checks the four input fields and calls
 * sendResetPassword, which posts a signed request. When that request succeeds, runAutoLogin posts
 * a second signed request using the same phone and new password. initParams starts location
 * updates that fill lat and lon, which only the login request reads.
 */
package com.sollalix.online.ui.act.user

import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.vondear.rxtools.RxDeviceTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils as ParamUtils
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import app.device.AppUtils
import app.device.DeviceUtils
import app.device.LocationManager
import app.device.PhoneUtils
import app.device.RegexUtils
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.VerifyCodeTimer
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/**
 * 忘记密码页面
 */
@ScreenLayout(R.layout.act_forget_password)
class ForgetPassTKActivity : DownloadBaseActivity() {

    /**
     * Coordinates are stored as text by the location callback in initParams and read in
     * runAutoLogin. They stay empty if no fix arrives before the login request is built.
     */
    private var lat = ""
    private var lon = ""

    override fun initView() {
        // No specific static initialization
    }

    override fun initData() {
        findViewById<ImageView>(ViewIds.Act_Forget_Back).setOnDoubleClickListener {
            mActivity.finish()
        }

        // The SMS request is sent before the network check. Only the 60-second countdown on this
        // button depends on the network check.
        findViewById<TextView>(ViewIds.Act_Forget_Code).setOnDoubleClickListener {
            val phone = findViewById<EditText>(ViewIds.Act_Forget_ED_Phone).getStringText()
            if (phone.isEmpty()) {
                RxToast.info("手机号不能为空！")
                return@setOnDoubleClickListener
            }

            AppHelper.sendSmsCode(mActivity, phone)
            if (DeviceUtils.getNetworkType(mActivity) != -1) {
                // The countdown runs 60000 ms in 1000 ms steps, so it ticks 60 times, and it is
                // skipped when getNetworkType returns -1.
                VerifyCodeTimer(this, 60000L, 1000L, findViewById<TextView>(ViewIds.Act_Forget_Code)).start()
            }
        }

        findViewById<TextView>(ViewIds.Act_Forget).setOnDoubleClickListener {
            val phone = findViewById<EditText>(ViewIds.Act_Forget_ED_Phone).getStringText()
            val code = findViewById<EditText>(ViewIds.Act_Forget_ED_Code).getStringText()
            val pwd = findViewById<EditText>(ViewIds.Act_Forget_ED_Pass).getStringText()
            val confirmPwd = findViewById<EditText>(ViewIds.Act_Forget_ED_PassAgain).getStringText()

            // The checks run in order and each one returns on failure, so only the first failing
            // rule shows a toast and no request is sent.
            if (phone.isEmpty() || pwd.isEmpty() || code.isEmpty() || confirmPwd.isEmpty()) {
                RxToast.info("手机号、密码、验证码不能为空！")
                return@setOnDoubleClickListener
            }

            if (RegexUtils.checkPhone(phone)) {
                RxToast.info("请输入正确手机号")
                return@setOnDoubleClickListener
            }

            if (pwd != confirmPwd) {
                RxToast.info(ResourceUtils.getString(R.string.pwd_inconsistency))
                return@setOnDoubleClickListener
            }

            // Accepts 6 to 24 letters or digits that are not all digits and not all letters. For
            // example, "abc123" passes, while "123456", "abcdef" and "ab1" fail.
            val passwordRegex = Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,24}\$")
            if (!passwordRegex.matches(pwd)) {
                RxToast.info(ResourceUtils.getString(R.string.format_pwd))
                return@setOnDoubleClickListener
            }

            sendResetPassword(phone, code, pwd, confirmPwd)
        }
    }

    override fun initParams(bundle: Bundle?) {
        // The callback can fire after the user submits, so lat and lon may still be unset when
        // runAutoLogin reads them.
        LocationManager.getInstance().startLocation(
            object : LocationManager.LocationCallback {
                override fun onLocation(longitude: Double, latitude: Double) {
                    lon = "$longitude"
                    lat = "$latitude"
                }
            }
        ).start()
    }

    /**
     * Fills a base map from buildUserMap with the reset fields. Every field is put into the map
     * before md5Sign is called on it.
     */
    private fun sendResetPassword(phone: String, code: String, pwd: String, confirmPwd: String) {
        val map = ParamUtils.buildUserMap()
        map["user_phone"] = phone
        map["new_pwd"] = pwd
        map["confirm_pwd"] = confirmPwd
        map["smscode"] = code

        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.RESET_PASSWORD,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "登录返回：$data")
                    // An event code of 100 is the only value that leads on to the automatic login.
                    // Any other code shows the server's message and leaves the user on this page.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        runAutoLogin(phone, pwd)
                    } else {
                        RxToast.info(DeviceUtils.getJsonMsg(data))
                    }
                }
            }
        )
    }

    /**
     * Reuses the phone and new password from the reset, so a successful reset doubles as a login.
     * Device details and the stored coordinates are added to the map before it is signed.
     */
    private fun runAutoLogin(phone: String, pwd: String) {
        val map = ParamUtils.buildUserMap()
        map["user_phone"] = phone
        map["user_password"] = pwd
        map["drivice_id"] = PhoneUtils.getPhoneIMEI(mActivity)
        map["version"] = AppUtils.getVersionName(mActivity)
        map["phone_lx"] = RxDeviceTool.getBuildBrandModel()
        map["phone_version"] = Build.VERSION.SDK_INT.toString()
        map["lat"] = lat
        map["lon"] = lon

        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.LOGIN,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "登录返回：$data")
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        // The response is saved before LoginTKActivity is finished by class name
                        // and the main screen is opened.
                        AppHelper.saveLoginInfo(mActivity, data)
                        appManager.finishActivity(LoginTKActivity::class.java.name)
                        PageNavigator.startMain(mActivity, true)
                    } else {
                        // A failed login after a successful reset only shows this toast and keeps
                        // the user on this page.
                        RxToast.error("自动登录失败，请返回登录!")
                    }
                }
            }
        )
    }
}
