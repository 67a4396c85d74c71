/*
 * Shows a test paper's intro screen: it reads the paper id from the launching intent, fetches the
 * paper details with a signed POST, and fills in the header, stats and collect icon. From there
 * the user can start an answer or study session or toggle the collect state. The id and
 * questionCount fields are set only by initView and by the detail response. collectState starts at
 * -1 and is replaced only by the server's sczt value, so both the icon and the toggle direction
 * depend on the detail request having succeeded.
 */
package com.sollalix.online.ui.act.question

import android.os.Bundle

import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.QuestionPageTKBean
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import kotlinx.android.synthetic.main.act_question_start.*
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.image.ImageLoader2
import app.device.UiHelper
import lib.log.core.Logger

/**
 * 答题引导
 */
@ScreenLayout(R.layout.act_question_start)
class QuestionStartTKActivity : DownloadBaseActivity() {

    /**
     * 试卷id
     */
    lateinit var id: String

    /**
     * 题目个数
     */
    var questionCount = 0

    /**
     * 收藏状态(0 -> 未收藏, 1 -> 收藏)
     */
    var collectState = -1

    override fun initView() {
        // The "bean_name" bundle extra must be present or the !! throws; a missing "shijuan_id"
        // leaves id as an empty string, which still passes the isInitialized checks below.
        id = intent.getBundleExtra("bean_name")!!.getString("shijuan_id") ?: ""
        loadPaper()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        AppHelper.setTitleWithBack(mActivity, "", true)
        // The collect tap can fire before the detail response arrives, while collectState is still
        // -1.
        AppHelper.setRightImageWithClick(mActivity, R.mipmap.collection) {
            sendCollectRequest()
        }
    }

    override fun initData() {
        // questionCount is read at click time, so the study screen gets 0 if the detail response
        // has not arrived yet.
        Act_Question_Start_Test.setOnDoubleClickListener {
            val bundle = Bundle()
            bundle.putString("shijuan_id", id)
            // The paper name comes from the view text that loadPaper fills, so it is empty until
            // that response succeeds.
            bundle.putString("name", Act_Question_Start_Page_Name.text.toString())
            PageNavigator.startQuestionAnswer(mActivity, bundle, true)
        }
        Act_Question_Start_Study.setOnDoubleClickListener {
            val bundle = Bundle()
            bundle.putString("shijuan_id", id)
            bundle.putInt("shijuan_size", questionCount)
            PageNavigator.startQuestionStudy(mActivity, bundle, true)
        }
    }

    /**
     * 加载试卷
     */
    private fun loadPaper() {
        // Guards against calls made before initView assigns id, since reading an unassigned
        // lateinit throws.
        if (!::id.isInitialized) {
            RxToast.normal(UIUtils.getString(R.string.UnKnown_error))
            return
        }
        val map = AppUtils.buildUser()
        map.put("shijuan_id", id)

        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.PAPER_DETAIL, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.log("yxs", "请求试卷数据：" + data)
                // Code 100 counts as success; any other code hides the content, shows the no-data
                // view and toasts the server message.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    val bean = DeviceUtils.fromJson2(data, QuestionPageTKBean::class.java) as QuestionPageTKBean
                    // A successful response with a null list leaves every view unchanged.
                    if (bean.list != null) {
                        ImageLoader2.loadImage(this@QuestionStartTKActivity, bean.list!!.user_pic, Act_Question_Start_Head)
                        questionCount = bean.list!!.num
                        Act_Question_Start_User_Name.text = bean.list!!.user_nickname
                        Act_Question_Start_Page_Name.text = bean.list!!.sj_name
                        // Each stat is inserted into a format string resource; num feeds both
                        // questionCount and the total field.
                        Act_Question_Start_Page_Time.text = String.format(UIUtils.getString(R.string.format_time), bean.list!!.sc)
                        Act_Question_Start_Page_Standard.text = String.format(UIUtils.getString(R.string.format_num), bean.list!!.hgbz)
                        Act_Question_Start_Page_Sum.text = String.format(UIUtils.getString(R.string.format_mark), bean.list!!.num)
                        Act_Question_Start_Page_Over.text = String.format(UIUtils.getString(R.string.format_count), bean.list!!.usernum)
                        Act_Question_Start_Page_Average.text = String.format(UIUtils.getString(R.string.format_num), bean.list!!.userpjf)
                        Act_Question_Start_Page_Num.text = String.format(UIUtils.getString(R.string.format_people), bean.list!!.ztnum)

                        // The server value replaces the -1 start value; only 1 shows the filled
                        // icon.
                        collectState = bean.list!!.sczt
                        updateCollectIcon()
                    }
                } else {
                    NoData_Gen.setVisible()
                    Act_Question_Start.setGone()
                    RxToast.normal(DeviceUtils.getJsonMsg(data))
                }
            }

        })
    }

    /**
     * 更新收藏状态图标
     */
    private fun updateCollectIcon() {
        AppHelper.setRightImage(mActivity, if (collectState == 1) R.mipmap.on_collection else R.mipmap.collection)
    }

    /**
     * 发送试卷收藏请求
     */
    private fun sendCollectRequest() {
        if (!::id.isInitialized) {
            RxToast.normal(UIUtils.getString(R.string.UnKnown_error))
            return
        }
        val map = AppUtils.buildUser()
        map.put("shijuan_id", id)
        // Sends "1" only when the state is 0; from 1, or from -1 before details load, it sends
        // "0".
        map.put("sczt", if (collectState == 0) "1" else "0")

        Logger.log("yxs", "试卷收藏使用参数：" + map.toString())

        // Unlike loadPaper, no activity is passed to this call.
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.PAPER_COLLECT, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.log("yxs", "收藏试卷返回：" + data)
                if (DeviceUtils.parseEventCode(data) == 100) {
                    // The flip happens only after success: 0 becomes 1, while 1 or -1 becomes 0,
                    // matching the value that was sent in each case.
                    collectState = if (collectState != 0) 0 else 1
                    updateCollectIcon()
                } else {
                    RxToast.normal(DeviceUtils.getJsonMsg(data))
                }
            }

        })
    }

}
