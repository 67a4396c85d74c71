/*
 * Feedback form that sends a user's comment to the server under a chosen group and subcategory. A
 * radio group picks one of three groups, and each choice loads that group's labels into a
 * four-column grid through the shared adapter. The askType field and the adapter's current
 * position together hold the selection. initParams attaches the adapter and loads appTypes, which
 * matches askType's starting value of "app". The submit button checks that the text is not empty,
 * then submitQuestion posts a signed map and closes the screen when the server reports success.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.adapter2.TypeListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import kotlinx.android.synthetic.main.act_ask_question.*
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.UiHelper as HttpConfig
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger

/**
 * @function 用户反馈
 */
@ScreenLayout(R.layout.act_ask_question)
class AskQuestionTKActivity : DownloadBaseActivity() {
    /**
     * Subcategory labels for each group. The adapter shows exactly one of these lists at a time,
     * chosen by the radio group.
     */
    val appTypes = mutableListOf("课程", "题库", "直播", "其他")
    val serviceTypes = mutableListOf("班主任", "讲师", "会务", "其他")
    val otherTypes = mutableListOf("新功能", "新课程", " 客服投诉", "其他")
    /**
     * Currently selected group. submitQuestion maps it to ask_type, and the radio listener
     * compares against it to skip repeated checks.
     */
    private var askType: String = "app"
    private val adapter by lazy { TypeListAdapter(mActivity, mutableListOf()) }
    override fun initView() {

    }

    override fun initData() {
        Act_AskQuestion_Type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.Act_AskQuestion_App -> {
                    // Checking the group that is already active returns early, so the shown list
                    // and the selected position are both kept.
                    if (askType == "app") return@setOnCheckedChangeListener
                    askType = "app"
                    adapter.replaceAll(appTypes)
                }
                R.id.Act_AskQuestion_Service -> {
                    if (askType == "service") return@setOnCheckedChangeListener
                    askType = "service"
                    adapter.replaceAll(serviceTypes)
                }
                R.id.Act_AskQuestion_Other -> {
                    if (askType == "other") return@setOnCheckedChangeListener
                    askType = "other"
                    adapter.replaceAll(otherTypes)
                }
            }
            // Any switch of list resets the selection to the first label. For example, picking
            // index 2 under service and then switching to other submits "新功能".
            adapter.currentPosition = 0
            adapter.previousPosition = 0
        }
        Act_AskQuestion_Edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the live character count, for example 已输入15/200 for 15 characters.
                Act_AskQuestion_Length.text = "已输入${s.length}/200"
            }
        })
        Act_MyAddress_Post.setOnDoubleClickListener {
            // Empty content shows a warning and stops here, so no request is sent.
            if (Act_AskQuestion_Edit.getStringText().isEmpty()) {
                RxToast.warning("请输入反馈内容！")
                return@setOnDoubleClickListener
            }
            submitQuestion()
        }
    }

    //调用接口提交反馈
    private fun submitQuestion() {
        val map = AppUtils.buildUserMap()
        // Turns the group into a numeric code: app gives 1, service gives 2, and any other value
        // gives 3.
        map["ask_type"] = when (askType) {
            "app" -> "1"
            "service" -> "2"
            else -> "3"
        }
        // Sends the label text at the adapter's current position, not its index.
        map["lx"] = adapter.items[adapter.currentPosition]
        map["nr"] = Act_AskQuestion_Edit.getStringText()
        // The signature is computed from the finished map, after ask_type, lx and nr are added, so
        // it covers every field being posted.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.ASK_QUESTION, map, HttpConfig.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                val code = DeviceUtils.parseEventCode(result)
                // Only code 100 counts as success and finishes the activity. Any other code shows
                // the server message and keeps the form open, and the response is logged in both
                // cases.
                if (code == 100) {
                    RxToast.success(DeviceUtils.getJsonMsg(result))
                    mActivity.finish()
                } else RxToast.warning(DeviceUtils.getJsonMsg(result))
                Logger.log("yxs", "提问返回：$result")
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_FeedBack))
        // Four columns, matching the four labels in each group list.
        Act_AskQuestion_Recycler.setGridManager(4)
        Act_AskQuestion_Recycler.setAdapter(adapter)
        adapter.replaceAll(appTypes)
    }

}
