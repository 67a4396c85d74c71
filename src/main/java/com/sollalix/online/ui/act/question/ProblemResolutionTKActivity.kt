/*
 * Shows question review pages in one of three modes picked by the bundle's "type" value: "error"
 * and "collect" each put one study fragment into the pager, while "score" builds one
 * QuestionStudyFragment per answer-sheet entry. In score mode, selecting a page fetches that
 * question's detail, and the next one's, into questionDataMap, which then drives the collect icon
 * and toggleCollect. The top-right button and the answer-card dialog act differently per mode.
 * EventBus is registered in initView and unregistered in onDestroy, and a MessageTKEvent with tag
 * 1 moves the pager.
 */
package com.sollalix.online.ui.act.question

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.Bean.QuestionXuHaoTKBean
import com.sollalix.online.Bean.ScoreReportTKBean
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.QuestionNavigationListener
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.question.study.StudyFragment as CollectResolutionTKFragment
import com.sollalix.online.question.study.StudyQuestionFragment as ErrorResolutionTKFragment
import com.sollalix.online.question.study.QuestionStudyFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.dialog.CommandDialog.CardAnswerDialogFragment
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import kotlinx.android.synthetic.main.act_question_study.*
import d.e.app.annotation.ScreenLayout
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
 * explain：出错题重新做 收藏题重新做
 **/

@ScreenLayout(R.layout.act_question_study)
class ProblemResolutionTKActivity: DownloadBaseActivity(), QuestionNavigationListener {

    /**
     * Zero-based pager index of the selected page, set in onPageSelected and from startNumber in
     * showScoreReport; toggleCollect reads it to find the question to collect.
     */
    var currentPosition = 0
    val fragments = mutableListOf<Fragment>() //fragment 集合
    lateinit var paperId: String
    lateinit var totalCount: String //问题总数 当前使用
    lateinit var startNumber: String  //进入第一题的起始数
    val questionList = mutableListOf<QuestionXuHaoTKBean>()
    /**
     * Detail cache keyed by question number xh; loadQuestionDetail returns early for any xh
     * already stored here.
     */
    val questionDataMap = HashMap<String, QuestionSubTKBean>()
    /**
     * Returns the same map object as questionDataMap, not a separate copy.
     */
    val questionDataList get() = questionDataMap

    /**
     * Created once on first use, so the report and sequence number set on it stay in place across
     * later show calls.
     */
    val commandDialog: CardAnswerDialogFragment by lazy { CardAnswerDialogFragment.newInstance() }

    fun getCategoryId(): String = categoryId.toString()

    fun getPageType(): String = pageType.toString()
    private var studyId = ""
    private var categoryId = ""
    /**
     * Set only in initParams from the bundle; any value other than the three listed leaves the
     * title unchanged and the pager without fragments.
     */
    private var pageType = "" // 页面分类 error: 出错  collect: 收藏  score: 成绩报告

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        //viewpager滑动监听
        Act_Question_Study_Pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageSelected(position: Int) {
                currentPosition = position
                // Loads the selected question and prefetches the next one; for example, selecting
                // index 3 of 10 requests the xh at indexes 3 and 4, and the cache stops repeat
                // requests when the user comes back.
                if (questionList.isNotEmpty() && paperId.isNotEmpty() && categoryId.isNotEmpty() && position < questionList.size) {
                    loadQuestionDetail(paperId, categoryId, questionList[position].xh)
                    val nextPosition = position + 1
                    if (nextPosition < questionList.size) {
                        loadQuestionDetail(paperId, categoryId, questionList[nextPosition].xh)
                    }
                }
                // Changes the icon only when the detail is already cached; on a first visit the
                // request is still pending, so the icon stays as it was.
                questionDataMap[questionList[position].xh]?.let {
                    QuestionHelper.setCollectIcon(mActivity, it.list.sczt)
                }
                // Pager index is zero-based but the label is one-based, so index 4 with totalCount
                // "20" shows "5/20".
                Act_Question_Study_Sum.text = "${position+1}/$totalCount"
                commandDialog.setSequenceNumber(questionList[position].xh)
            }
        })

        // 双击显示问题列表
        ViewExtensions.setOnDoubleClickListener(Act_Question_Study_Sum) {
            // 收藏页面不显示答题卡
            if (pageType != "collect") {
                commandDialog.show(supportFragmentManager, "QuestionStudyCardDialog")
            }
        }

        // 右上角点击按钮的行为
        AppHelper.setRightImageWithClick(mActivity, 0) {
            // Error and collect modes hold a single fragment at index 0, so the cast must match
            // the fragment type that initParams added for that mode.
            when (getPageType()) {
                "error" -> {
                    if (fragments.isNotEmpty()) {
                        // 切换出错页面题目收藏
                        (fragments[0] as ErrorResolutionTKFragment).toggleCollect()
                    }
                }
                "collect" -> {
                    if (fragments.isNotEmpty()) {
                        // 切换收藏页面题目收藏
                        (fragments[0] as CollectResolutionTKFragment).submitFavorite()
                    }
                }
                "score" -> { // 切换成绩页面收藏
                    // Score mode keeps its questions in the activity's own cache, so collecting is
                    // handled here instead of in a fragment.
                    toggleCollect()
                }
            }
        }
    }

    override fun initParams(bundle: Bundle?) {

        ViewExtensions.setGone(Act_Question_Study_Submit) //进入解析页面 隐藏提交
        Act_Question_Study_Pager.setNoScroll(false)

        // The "bean_name" bundle is required; the !! throws if the intent lacks it.
        val bundleExtra: Bundle = intent.getBundleExtra("bean_name")!!
        pageType = bundleExtra.getString("type") ?: "" // 从题目汇总页面获取出错收藏页面信息
        when (pageType) {
            "error" -> { // 出错页面跳转进来的出错题目页面
                AppHelper.setTitleWithBack(mActivity, UIUtils.getString(R.string.My_Wrong))
                studyId = bundleExtra.getString("stID") ?: ""
                addErrorFragment(studyId)
            }
            "collect" -> { //收藏页面跳转进来的题目
                AppHelper.setTitleWithBack(mActivity, UIUtils.getString(R.string.My_Collect))
                studyId = bundleExtra.getString("stID") ?: ""
                addCollectFragment(studyId)
            }
            "score" -> {
                AppHelper.setTitleWithBack(mActivity, "习题解析")
                // startNumber, paperId and categoryId are assigned only in this branch, before
                // showScoreReport reads them.
                startNumber = bundleExtra.getString("xh") ?: "" //记录点击进入时的起始数
                paperId = bundleExtra.getString("sjID") ?: ""
                categoryId = bundleExtra.getString("xl_id") ?: "" //记录系列id
                val serializable = intent.getBundleExtra("bean_name")!!.getSerializable("bean")
                if (serializable != null && serializable is ScoreReportTKBean) { //得到成绩报告的问题信息
                    showScoreReport(serializable.list)
                } else {
                    RxToast.error(UIUtils.getString(R.string.UnKnown_error))
                }
            }
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    // 切换收藏状态
    private fun toggleCollect() {
        // Captures the index so the callback updates the question that was tapped, even if the
        // user has paged away; the icon changes only if that page is still current.
        val position = currentPosition
        val detailStudyBean = questionDataMap[questionList[position].xh]
        if (detailStudyBean != null) {
            val question = detailStudyBean.list
            // Sends the current sczt as a string. A result of "取消收藏" means the question is now
            // uncollected (sczt 0, plain icon); any other result is treated as collected (sczt 1,
            // filled icon).
            QuestionHelper.collect(paperId, question.id, question.kmlb, question.tx, "${question.sczt}") { result ->
                if (result == "取消收藏") {
                    if (position == currentPosition) {
                        AppHelper.setRightImage(mActivity, R.mipmap.collection)
                    }
                    if (questionDataMap.isNotEmpty()) {
                        // The also block changes sczt on the cached bean itself, and the same
                        // object is stored back under its key.
                        questionDataMap[questionList[position].xh] =
                            questionDataMap[questionList[position].xh].also { it?.list?.sczt = 0 }!!
                    }
                } else {
                    if (position == currentPosition) {
                        AppHelper.setRightImage(mActivity, R.mipmap.on_collection)
                    }
                    if (questionDataMap.isNotEmpty()) {
                        questionDataMap[questionList[position].xh] =
                            questionDataMap[questionList[position].xh].also { it?.list?.sczt = 1 }!!
                    }
                }
            }
        } else {
            Logger.debug("yxs","数据为空吗？$currentPosition")
            RxToast.normal(UIUtils.getString(R.string.UnKnown_error))
        }
    }

    // 加载问题详情
    private fun loadQuestionDetail(paperId: String, categoryId: String, xh: String) {
        // Already-fetched numbers are not requested again, which keeps prefetching the next page
        // cheap.
        if (questionDataMap.keys.contains(xh)) {
            return
        }

        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = paperId
        params["xl_id"] = categoryId
        params["xh"] = xh
        Logger.debug("yxs","请求试题使用信息：${params.toString()}")

        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.QUESTION_DETAIL,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(json: String) {
                    // Code 100 means success; on any other code the server message is shown and
                    // nothing is cached, so a later selection of that page requests it again.
                    if (DeviceUtils.parseEventCode(json) == 100) {
                        val questionStudyBean = DeviceUtils.fromJson2(json, QuestionSubTKBean::class.java) as QuestionSubTKBean
                        questionDataMap[xh] = questionStudyBean
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(json))
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        if (message.tag == 1) {
            Act_Question_Study_Pager.currentItem = message.obj.toString().toInt() - 1
        }
    }

    private fun addCollectFragment(stId: String) {
        val collectFragment = CollectResolutionTKFragment.newInstance(stId)
        fragments.add(collectFragment)
        Act_Question_Study_Pager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
    }

    private fun addErrorFragment(stId: String) {
        val errorFragment = ErrorResolutionTKFragment.newInstance(stId)
        fragments.add(errorFragment)
        Act_Question_Study_Pager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
    }

    // 更新收藏图标
    fun updateCollectIcon(type: Int, posi: String) {
        // Matches either the study id (error and collect modes) or a one-based number against
        // currentPosition. Because || short-circuits, toInt runs only when posi differs from
        // studyId, and it throws NumberFormatException if posi is then not numeric.
        if (posi == studyId || posi.toInt()-1 == currentPosition) {
            if (type== 0) {
                AppHelper.setRightImage(mActivity, R.mipmap.collection)
            } else {
                AppHelper.setRightImage(mActivity, R.mipmap.on_collection)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showScoreReport(bean: ScoreReportTKBean.ListBean) {
        ViewExtensions.setVisible(Act_Question_Study_Bottom)
        // Counts entries marked "对" as right and "错" as wrong; entries with any other dct value
        // are counted in neither total.
        val totalRight = bean.datika.filter { it.dct=="对" }
        Act_Question_Study_Success.text = "${totalRight.size}"
        val totalError = bean.datika.filter { it.dct=="错" }
        Act_Question_Study_Error.text = "${totalError.size}"
        questionList.clear()
        // Builds questionList grouped by tx in the order 1, 2, 3, so pager order follows these
        // groups rather than datika order. For example, tx values [2,1,3,1] give the order
        // [1,1,2,3]; entries with any other tx are left out.
        bean.datika.filter { it.tx == "1" }.forEach { question ->
            questionList.add(QuestionXuHaoTKBean(question.id, question.xh, question.tx, question.dct.toString(), question.sj_id))
        }
        bean.datika.filter { it.tx == "2" }.forEach { question ->
            questionList.add(QuestionXuHaoTKBean(question.id, question.xh, question.tx, question.dct.toString(), question.sj_id))
        }
        bean.datika.filter { it.tx == "3" }.forEach { question ->
            questionList.add(QuestionXuHaoTKBean(question.id, question.xh, question.tx, question.dct.toString(), question.sj_id))
        }
        // Counts only the entries kept above, so the total can be smaller than datika's size.
        totalCount = "${questionList.size}"
        Act_Question_Study_Sum.text = "1/${totalCount}"
        questionList.forEach {
            val questionStudyFragment = QuestionStudyFragment.newInstance(
                it.sjID,
                it.tx,
                categoryId,
                it.xh,
                questionList.size.toString(), // 总问题数
                it.xh.toInt() // 当前题目
            )
            // The activity is passed as each fragment's QuestionNavigationListener, which routes
            // their navigation calls to goToPage and goToPreviousPage.
            questionStudyFragment.setListener(this)
            fragments.add(questionStudyFragment)
        }

        commandDialog.setReport(bean)
        Act_Question_Study_Pager.adapter = FragmentListAdapter(supportFragmentManager, fragments)

        // A start of 1 keeps the pager at index 0 with the label "1/N" set above. A start of "5"
        // moves to index 4 and shows "5/N"; a start of "0" leaves currentPosition unchanged.
        if (startNumber.toInt() != 1) { //如果起始数不是第一条 按照起始数展示
            Act_Question_Study_Pager.currentItem = startNumber.toInt()-1
            Act_Question_Study_Sum.text = "${startNumber}/$totalCount"
            if (startNumber.toInt() != 0) {
                currentPosition = startNumber.toInt() - 1
            }
            commandDialog.setSequenceNumber(startNumber)
        }

    }

    // 显示当前题号/总数
    fun setQuestionNumber(xh: String) {
        // The ?. skips the update when the layout has no view with this id.
        findViewById<TextView>(R.id.Act_Question_Number)?.text = "$xh/$totalCount"
    }

    override fun goToPage(position: Int) {
        // Callers pass the current question's one-based number, which used as a zero-based index
        // is the next question; for example, from question 3, position 3 opens index 3, which is
        // question 4.
        Act_Question_Study_Pager.currentItem = position //viewpager下标是从0开始的 和问题的下标是一一对应的 索引跳转相当于是下一题
    }
    override fun goToPreviousPage(position: Int) {
        // Subtracting 2 turns the current one-based number into the previous question's index; for
        // example, from question 3, index 1 is question 2.
        Act_Question_Study_Pager.currentItem = position-2 //减2 因为viewpager下标是从0开始的 跳转上一页的时候 相当于是上一题
    }
}
