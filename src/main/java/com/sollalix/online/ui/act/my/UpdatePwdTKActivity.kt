package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.vondear.rxtools.view.e_2
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.Urls
import com.sollalix.online.utils.LogoutHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.getStringText as asString
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import lib.core.app.utils.UIUtils
import app.device.UiHelper
import lib.core.app.utils.YxsUtils
import lib.log.core.Logger

@ScreenLayout(R.layout.act_update_pwd)
class UpdatePwdTKActivity : DownloadBaseActivity() {

    override fun initView() {

    }

    override fun initData() {
        //提交
        findViewById<TextView>(ViewIds.Act_UpdatePwd_Post).click {
            val oldPwd = findViewById<EditText>(ViewIds.Act_UpdatePwd_OldPwd).asString()
            val newPwd = findViewById<EditText>(ViewIds.Act_UpdatePwd_newPwd).asString()
            val cfnewPwd = findViewById<EditText>(ViewIds.Act_UpdatePwd_ConfirmPwd).asString()
            val msg = when {
                // Checks run in order and only the first failure is shown: empty field, then
                // mismatch, then format.
                oldPwd.isEmpty() || newPwd.isEmpty() || cfnewPwd.isEmpty() -> UIUtils.getString(R.string.Input_Null)
                newPwd != cfnewPwd -> UIUtils.getString(R.string.pwd_inconsistency)
                // 6–24 characters, letters and digits only, not all digits and not all letters.
                // "abc123" passes; "123456", "abcdef" and "abc_12" fail.
                !newPwd.matches(Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,24}\$")) -> UIUtils.getString(R.string.format_pwd)
                else -> ""
            }
            // An empty message means every check passed.
            if (msg.isEmpty()) {
                //修改密码操作
                requestChangePassword(oldPwd, newPwd)
            } else {
                e_2.g(msg)
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.resetPwd))
    }

    private fun requestChangePassword(old: String, new: String) {
        val paramsMap = AppUtils.buildUserMap()
        paramsMap["user_id"] = AppPrefs.getString3("user_ID")
        paramsMap["old_pwd"] = old
        paramsMap["new_pwd"] = new
        // The signature covers the map as built above, so every field must be added before this
        // call.
        HttpManager.getInstance().postWithSign(
            mActivity, Urls.UPDATE_PWD, paramsMap, UiHelper.md5Sign(paramsMap),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.d("yxs", "修改密码返回：$data")
                    if (YxsUtils.getCode(data) == 100) {
                        // Success ends the session: log out, close the settings screen, then open
                        // the login page.
                        LogoutHelper.logout2(helper)
                        appManager.finishActivity(SettingTKActivity::class.java.name)
                        e_2.m(UIUtils.getString(R.string.update_Success))
                        PageNavigator.startLogin(mActivity, true)
                    } else {
                        // On failure the server's message is shown and the typed fields stay as
                        // they are.
                        e_2.d(YxsUtils.getErrorMessage(data))
                    }
                }
            })
    }

}
