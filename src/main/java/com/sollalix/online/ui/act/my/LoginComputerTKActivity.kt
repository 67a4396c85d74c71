/*
 * Asks the user to confirm a login on a computer. The confirm button posts a signed request with
 * the scanned code, the stored phone number, status 1 and the app version code. The cancel button
 * just closes the screen. After a successful reply the screen closes; otherwise the server message
 * is shown and the user can tap confirm again.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.TextView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener as doubleClick
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.getVersionCode
import app.device.getVersionName

/**
 * description 登录电脑弹窗
 */
@ScreenLayout(R.layout.act_login_computer)
class LoginComputerTKActivity : DownloadBaseActivity() {

    override fun initView() {

    }


    override fun initData() {
        // doubleClick is the project's setOnDoubleClickListener under an import alias. Each
        // accepted tap sends a new request.
        findViewById<TextView>(R.id.Activity_LoginComputer_Ok).doubleClick {
            requestLogin()
        }
        findViewById<TextView>(R.id.Activity_LoginComputer_cancel).doubleClick{
            mActivity.finish()
        }
    }

    private fun requestLogin() {
        val map = AppUtils.buildUserMap()
        val intent = intent.getBundleExtra("bean_name")
        // The code comes from the md5 entry of the bean_name bundle extra. If that bundle is
        // absent, the ?. call yields null and toString sends the text "null".
        map.put("qrcodeuid", intent?.getString("md5").toString())
        map.put("user_phone", AppPrefs.getString("user_phone"))
        map.put("status", "1")
        
        // The numeric version code is sent as text, while the version name is only logged.
        map.put("version", "" + mActivity.getVersionCode())
        com.socks.library.KLog.d("app","获取的版本号："+mActivity.getVersionName()!!)
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.SCAN_CODE_LOGIN, map, UiHelper.md5Sign(map), object :
                HttpCallback() {
                override fun onData(jsonString: String) {
                    // Success needs both code 100 and this exact message text. Code 100 with any
                    // other message is shown through RxToast.warning, and the screen stays open.
                    if (DeviceUtils.parseEventCode(jsonString) == 100 && DeviceUtils.getJsonMsg(
                            jsonString
                        ).equals("登录成功")
                    ) {
                        RxToast.success("登录成功")
                        finish()
                    }else{
                        RxToast.warning(DeviceUtils.getJsonMsg(jsonString))
                    }

                }
            })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(
            mActivity,
            UIUtils.getString(R.string.sure_login)
        )
    }
}
