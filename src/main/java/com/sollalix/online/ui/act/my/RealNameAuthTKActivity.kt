/*
 * Builds the real-name verification screen in code as a vertical stack of a status line, name and
 * ID-number fields, and a submit button. On start it posts the user map to real_name_info and
 * passes the reply to showInfo. A valid submit posts name and card_num to real_name_auth, toasts
 * the reply's msg, and feeds the same reply to showInfo. showInfo is the only place that writes
 * the status text and the enabled state of the inputs.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.device.UiHelper
import com.sollalix.online.Bean.RealNameInfoTKBean
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.buildUserMap
import com.vondear.rxtools.view.RxToast
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import org.json.JSONObject

/**
 * 我的-实名认证：已认证时显示认证信息，否则填写姓名与身份证号提交
 */
class RealNameAuthTKActivity : DownloadBaseActivity() {
    private lateinit var status: TextView
    private lateinit var name: EditText
    private lateinit var cardNum: EditText
    private lateinit var submit: Button

    override fun initParams(bundle: Bundle?) {}

    override fun initView() {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // Padding is 16dp converted to pixels; at density 2.0 that is 32 px on every side.
        val pad = (16 * resources.displayMetrics.density).toInt()
        root.setPadding(pad, pad, pad, pad)
        status = TextView(this)
        name = EditText(this).apply { hint = "真实姓名" }
        cardNum = EditText(this).apply { hint = "身份证号" }
        submit = Button(this).apply { text = "提交认证" }
        listOf(status, name, cardNum, submit).forEach { root.addView(it) }
        setContentView(root)
        AppHelper.setTitleWithBackDefault(this, "实名认证")
    }

    override fun initData() {
        // The current status is requested once, before the click handler exists, so a verified
        // user sees the inputs disabled when the reply arrives.
        post(ApiUrls.host + "api/real_name_info", buildUserMap()) { showInfo(it) }
        submit.setOnClickListener {
            val n = name.text.toString().trim()
            val c = cardNum.text.toString().trim()
            // The ID number must be 18 characters: 17 digits plus a final digit or X/x. A 17-digit
            // entry fails, and so does a name that is blank after trimming.
            if (n.isEmpty() || !c.matches(Regex("\\d{17}[\\dXx]"))) {
                RxToast.warning("请填写正确的姓名和身份证号"); return@setOnClickListener
            }
            val map = buildUserMap()
            map["name"] = n
            map["card_num"] = c
            // The submit reply goes through showInfo as well, so a success that reports status 1
            // locks the form at once.
            post(ApiUrls.host + "api/real_name_auth", map) {
                RxToast.normal(JSONObject(it).optString("msg"))
                showInfo(it)
            }
        }
    }

    /** status 为 "1" 表示已认证，此时只显示信息 */
    private fun showInfo(json: String) {
        // A parse failure or a reply without data returns early and leaves the current text and
        // enabled state unchanged.
        val data = try { RealNameInfoTKBean.objectFromData(json)?.data } catch (e: Exception) { null } ?: return
        val done = data.status == "1"
        status.text = if (done) "已认证：${data.name}  ${data.card_num}" else "未认证"
        // Inputs stay enabled for any status other than the string 1.
        listOf(name, cardNum, submit).forEach { it.isEnabled = !done }
    }

    private fun post(url: String, map: HashMap<String, String>, back: (String) -> Unit) {
        HttpManager.getInstance().postWithSign(this, url, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                // Replies are dropped when the activity is finishing, when the reply is null, or
                // when it does not start with an opening brace, so back never runs for a closed
                // screen.
                if (!isFinishing && result != null && result.startsWith("{")) back(result)
            }
        })
    }
}
