/*
 * Collects a correction text and a category for a question and posts them to
 * ApiUrls.ERROR_CORRECTION. The post also carries ids from the launching Intent's "bean_name"
 * bundle and the stored project id. initData keeps category in step with the RadioGroup and
 * refuses an empty text. submitCorrection builds and signs the parameters; on event code 100 it
 * shows success and finishes the screen, and otherwise it toasts the server message.
 */
package com.sollalix.online.ui.act.question

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import com.sollalix.online.utils.ui.getStringText
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import lib.log.core.Logger

/**
 * 试题纠错
 */
@ScreenLayout(R.layout.act_error_correction)
class ErrorCorrectionTKActivity : DownloadBaseActivity() {

    /**
     * Starts at "0", the same value as the else branch, so an untouched group still sends "0" as
     * jclb.
     */
    var category = "0"

    override fun initView() {}
    override fun initData() {
        // Two maps to "1", Three to "2", and any other id maps to "0", including -1 when the group
        // is cleared.
        findViewById<RadioGroup>(ViewIds.correctionTypeGroup).setOnCheckedChangeListener { _, i ->
            category = when (i) {
                R.id.Act_ErrorCorrection_Two -> "1"
                R.id.Act_ErrorCorrection_Three -> "2"
                else -> "0"
            }
        }

        findViewById<Button>(ViewIds.Act_ErrorCorrection_Post).click {
            // An empty box only shows a warning, and no request is made.
            if(findViewById<EditText>(ViewIds.Act_ErrorCorrection_Edit).getStringText().isEmpty()){
                RxToast.warning("请输入纠错内容！")
            }else{
                submitCorrection()
            }
        }
    }

    /**
     * 提交纠错
     */
    private fun submitCorrection(){
        // The !! on the next use throws if the Intent has no "bean_name" bundle, while a missing
        // sj_id, st_id or tx key is sent as "".
        val bundle = intent.getBundleExtra("bean_name")

        val params = buildUserMap()
        params["lb_id"] = AppPrefs.getString3("home_choose_project_id")
        params["sj_id"] = bundle!!.getString("sj_id") ?: ""
        params["st_id"] = bundle.getString("st_id") ?: ""
        params["tx"] = bundle.getString("tx") ?: ""
        params["nr"] = findViewById<EditText>(ViewIds.Act_ErrorCorrection_Edit).getStringText()
        params["jclb"] = category

        Logger.d("yxs","试题纠错使用参数：${params.toString()}")
        // The signature is computed from the map as it stands here, so every parameter must be set
        // before this line.
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.ERROR_CORRECTION, params, sign, object : HttpCallback() {
            override fun onData(s: String?) {
                Logger.d("yxs","纠错返回：$s")
                val eventCode = DeviceUtils.parseEventCode(s)
                val jsonMsg = DeviceUtils.getJsonMsg(s)
                // Only code 100 counts as success; any other code leaves the screen open and shows
                // the reply's message.
                if (eventCode == 100) {
                    DeviceUtils.getJsonMsg(jsonMsg)
                    RxToast.success("纠错成功")
                    PageNavigator.finishActivity(mActivity)
                }else{
                    RxToast.warning(jsonMsg)
                }
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, "试题纠错")
    }
}
