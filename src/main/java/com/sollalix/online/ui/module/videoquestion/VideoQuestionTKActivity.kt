/*
 * Runs a timed single-choice quiz. It reads a paper id from the launching intent, fetches the
 * paper, and builds one VideoQuestionFragment per question in a ViewPager with a circle indicator,
 * fetching each question's sub-question detail into subQuestionCache as pages are selected. One
 * countdown runnable on the shared AppManager handler counts the current question down from 31,
 * and page changes save and restore each question's remaining seconds in questionTimes. EventBus
 * answer events store the chosen answer, swap the status image and stop the timer. Each question
 * is counted once, answered or timed out, and when all are counted the finish control appears and
 * back is no longer blocked.
 */
package com.sollalix.online.ui.module.videoquestion

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionAnswerTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.Bean.QuestionXuHaoTKBean
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible as show
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import com.vondear.rxtools.view.RxToast
import kotlinx.android.synthetic.main.act_video_question.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.ScaleCircleNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 文件描述：单选微课练习页面
 */
@ScreenLayout(R.layout.act_video_question)
class VideoQuestionTKActivity : DownloadBaseActivity() {
    private var currentPage = 0
    /**
     * Starts at 0, so the first page change records the remaining time of the first question.
     */
    private var lastPosition = 0
    private var answeredCount = 0// 已完成的题数（用于判断全部完成）
    private var paperId: String = ""
    /**
     * Keyed by question xh; any xh present here is never fetched again, and answer events and the
     * status image only act on questions found here.
     */
    val subQuestionCache = HashMap<String, QuestionSubTKBean>()

    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * The xh that the timer, answer events and status image currently refer to.
     */
    private var currentXh: String = ""
    private var currentXlId: String = ""
    /**
     * One entry per single-choice question, in page order, so a ViewPager position indexes this
     * list directly.
     */
    private val xuHaoList: MutableList<QuestionXuHaoTKBean> = ArrayList()
    private val answerBuilder = java.lang.StringBuilder()

    /** 倒计时秒数，默认从 31 开始；到 0 后不再自减 */
    private var remainingSeconds = 31
    /**
     * Remaining seconds per xh, written when leaving an unanswered page, on answer and on timeout;
     * a missing entry means a fresh 31.
     */
    val questionTimes = HashMap<String, Int>()
    /**
     * True once a question is answered or timed out; tick then stops decrementing for that xh.
     */
    val answeredFlags = HashMap<String, Boolean>()

    /**
     * Kept as one instance so removeCallbacks in scheduleTick and onDestroy can cancel whichever
     * tick is pending.
     */
    private val timerRunnable = Runnable { tick() }

    override fun setupWindow(savedInstanceState: Bundle?) {
        setupStatusBar(false)
    }

    override fun initView() {
        val intent = intent
        // Both extras are required; the !! throws if the bundle or the paper id is absent.
        val bundle = intent.getBundleExtra("bean_name")!!
        paperId = bundle.getString("shijuan_id")!!
        loadPaper()
    }

    override fun initData() {
        Act_Video_ViewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                Act_Video_QuestionNumber.text = (position + 1).toString()
                // 切换到某题时，预加载当前题和下一题的子题详情
                if (xuHaoList.isNotEmpty() && paperId.isNotEmpty() && currentXlId.isNotEmpty() && position < xuHaoList.size) {
                    loadSubQuestion(paperId, currentXlId, xuHaoList[position].xh)
                    if (position + 1 < xuHaoList.size) {
                        loadSubQuestion(paperId, currentXlId, xuHaoList[position + 1].xh)
                    }
                }

                currentXh = xuHaoList[position].xh
                // 离开旧题：未作答则记下剩余秒数
                if (lastPosition != -1) {
                    // Only unanswered questions save their time here, so an answered question
                    // keeps the value stored when it was answered.
                    val oldXh = xuHaoList[lastPosition].xh
                    if (answeredFlags[oldXh] != true) {
                        questionTimes[oldXh] = remainingSeconds
                    }
                }
                lastPosition = currentPage

                // Example: leaving a question at 12 stores 12; returning restores 12 and the
                // immediate tick shows 11.
                remainingSeconds = questionTimes[currentXh] ?: 31
                updateStatusImage()
                // Restarts the countdown for the new page; scheduleTick cancels the old pending
                // tick first, so only one countdown runs.
                scheduleTick()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The finish control is only made visible by showResultIfDone, after every question is
        // counted.
        Act_Video_Over.setOnDoubleClickListener {
            PageNavigator.finishActivity(mActivity)
        }
    }

    private fun loadPaper() {
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = paperId
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.PAPER_QUESTIONS,
            params, UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.print("yxs", "请求的试题信息：$data")
                    val errno = DeviceUtils.parseEventCode(data)
                    // Continues only when the parsed code equals 100; any other code leaves the
                    // page empty without a message.
                    if (errno == 100) {
                        val response = DeviceUtils.fromJson2(
                            data,
                            QuestionAnswerTKBean::class.java
                        ) as QuestionAnswerTKBean
                        response.list?.let {
                            currentXh = it.xh
                            currentXlId = it.xl_id
                            xuHaoList.clear()
                            it.dtk.xuhao.danxuan.forEach { bean ->
                                xuHaoList.add(
                                    QuestionXuHaoTKBean(
                                        bean.id,
                                        bean.xh,
                                        bean.tx,
                                        bean.dct,
                                    )
                                )
                            }

                            // Fragment i receives xhlist[i] as an Int, so xhlist needs at least as
                            // many numeric-string entries as danxuan has questions.
                            xuHaoList.forEachIndexed { index, item ->
                                answerBuilder.append(item.xh).append(",")
                                fragments.add(
                                    VideoQuestionFragment.newInstance(
                                        paperId,
                                        it.tx,
                                        currentXlId,
                                        item.xh,
                                        it.ztnum,
                                        (it.xhlist[index] as String).toInt(),
                                    ),
                                )
                            }

                            // Pages come from the fragments list in the same order as xuHaoList.
                            Act_Video_ViewPage.adapter = FragmentListAdapter(supportFragmentManager, fragments)
                            Act_Video_ViewPage.pageMargin = 80
                            Act_Video_QuestionNumber.text = "1"
                            Act_Video_QuestionAllNumber.text = "/${xuHaoList.size}"

                            showNavigator(xuHaoList.size)
                            // Starts the first question's countdown from remainingSeconds' initial
                            // 31, since onPageSelected is not invoked for the first page here.
                            scheduleTick()
                        }
                    }
                }
            }
        )
    }

    private fun loadSubQuestion(shijuanId: String, xlId: String, xh: String) {
        // Returns early for an already cached xh; a request still in flight is not tracked, so a
        // quick revisit can issue it again.
        if (subQuestionCache.keys.contains(xh)) {
            return
        }
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = shijuanId
        params["xl_id"] = xlId
        params["xh"] = xh
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SUB_QUESTION,
            params, UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    val errno = DeviceUtils.parseEventCode(data)
                    if (errno == 100) {
                        Logger.print("yxs", "请求的试题信息：$data")
                        val response = DeviceUtils.fromJson2(
                            data,
                            QuestionSubTKBean::class.java
                        ) as QuestionSubTKBean
                        // Stored under the xh captured when the request was made, not under
                        // whatever question is current when the response arrives.
                        subQuestionCache[xh] = response
                    } else {
                        // Failures show the server message and leave the xh uncached, so a later
                        // page selection retries it.
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            }
        )
    }

    override fun initParams(bundle: Bundle?) {
        // Registration is needed for onMessageEvent to receive MessageTKEvent answers.
        EventBus.getDefault().register(this)
    }

    private fun showNavigator(count: Int) {
        //初始化指示器
        val navigator = ScaleCircleNavigator(this)
        navigator.setCircleCount(count)
        navigator.setNormalCircleColor(ResourceUtils.getColor2(R.color.black_c4c4c4))
        navigator.setSelectedCircleColor(ResourceUtils.getColor2(R.color.blue_2361e7))
        //监听
        navigator.setCircleClickListener { index ->
            Act_Video_ViewPage.currentItem = index
        }
        // One circle per question; tapping a circle changes the pager page, which then runs
        // onPageSelected like a swipe.
        Act_Video_Point.navigator = navigator
        // Keeps the selected circle in step with pager scrolling.
        ViewPagerHelper.bind(Act_Video_Point, Act_Video_ViewPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending tick from the shared handler so tick does not touch this page's
        // views after it is destroyed.
        AppManager.getHandler().removeCallbacks(timerRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed while some questions are neither answered nor timed out; with an empty
        // list (0 < 0 is false) back works normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && answeredCount < xuHaoList.size) {
            RxToast.info("完成测验才能继续看课哦～")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        if (message.tag == 5) {
            // Answers for a question whose detail is not yet cached are ignored entirely,
            // including timer and count.
            if (subQuestionCache.containsKey(currentXh) && subQuestionCache[currentXh] != null) {
                subQuestionCache[currentXh]?.list?.uda = message.obj.toString()
                updateStatusImage()

                // Read before the flag is set, so a repeat answer or one after timeout updates the
                // image but is not counted again.
                val alreadyDone = answeredFlags[currentXh] == true
                questionTimes[currentXh] = remainingSeconds
                answeredFlags[currentXh] = true
                // Stops the countdown immediately; tick would also stop on the next run because
                // the flag is now true.
                AppManager.getHandler().removeCallbacks(timerRunnable)

                if (!alreadyDone) {
                    showResultIfDone()
                }
            }
        }
    }

    /**
     * 安排下一轮倒计时。
     *
     * @param initialDelayMs 0 表示立即执行一轮，否则延迟 1 秒执行
     */
    private fun scheduleTick(initialDelayMs: Int = 0) {
        // Any nonzero initialDelayMs waits a fixed 1000 ms, and zero runs the tick on the
        // handler's next turn.
        AppManager.getHandler().removeCallbacks(timerRunnable)
        if (initialDelayMs == 0) {
            AppManager.getHandler().post(timerRunnable)
        } else {
            AppManager.getHandler().postDelayed(timerRunnable, 1000)
        }
    }

    /** 每秒减 1；到 0 或当前题已作答时停止 */
    private fun tick() {
        // Stops without rescheduling; the display is refreshed so a restored answered question
        // shows its frozen time.
        if (remainingSeconds <= 0 || answeredFlags[currentXh] == true) {
            val timeStr = remainingSeconds.toString()
            // Pads single digits, so 5 shows as "05" and 0 as "00".
            Act_Video_Second.text = if (timeStr.length == 1) "0$timeStr" else timeStr
            if (remainingSeconds <= 0) {
                // A timeout counts the question as done exactly once, like an answer.
                if (answeredFlags[currentXh] != true) {
                    answeredFlags[currentXh] = true
                    showResultIfDone()
                }
                questionTimes[currentXh] = remainingSeconds
            }
            return
        }
        // From 31 the immediate tick shows 30; at 1 it shows 00 and the following tick handles the
        // timeout, about 31 seconds after starting.
        remainingSeconds--
        val timeStr = remainingSeconds.toString()
        Act_Video_Second.text = if (timeStr.length == 1) "0$timeStr" else timeStr
        scheduleTick(1000)
    }

    fun updateStatusImage() {
        if (subQuestionCache.isEmpty() || subQuestionCache[currentXh] == null) {
            return
        }
        var resourceId = 0
        // An empty uda means no answer yet; a non-empty uda equal to da shows the smiling image,
        // any other shows the sad one.
        if (subQuestionCache[currentXh]?.list?.uda?.length!! > 0) {
            resourceId = if (subQuestionCache[currentXh]?.list?.uda.equals(subQuestionCache[currentXh]?.list?.da)) {
                R.mipmap.smilinggirl
            } else {
                R.mipmap.sadgirl
            }
        } else {
            resourceId = R.mipmap.girl_ill
        }
        Act_Video_Image.setImageResource(resourceId)
    }

    /** 每完成一题计数一次；全部做完后显示已完成状态（不提交服务器） */
    private fun showResultIfDone() {
        // Called once per question, when it is first answered or its timer reaches 0.
        answeredCount++
        if (answeredCount < xuHaoList.size) return

        // Reached once answeredCount equals the number of questions, which also lifts the back-key
        // block in onKeyDown.
        Act_Video_Over.show()
        Act_Video_Point.gone()
    }
}
