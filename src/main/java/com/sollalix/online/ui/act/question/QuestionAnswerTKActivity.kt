/*
 * Runs a timed test paper: it loads the paper header, builds one question page per serial number
 * in a pager, and fetches each question's detail lazily as pages are selected. loadPaper must
 * answer first, because it fills xlId, ztnum, xuHaoList, fragments and the timing fields, then
 * sets the adapter and starts the countdown. Page changes, the collect button, card dialog and
 * EventBus messages all read the shared currentPosition, xuHaoList and questionDataMap. The
 * countdown ends in a time-up dialog; either that dialog or the submit dialog calls submitPaper,
 * which opens the score report.
 */
package com.sollalix.online.ui.act.question

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vondear.rxtools.view.dialog.RxDialogSure
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionAnswerTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.Bean.QuestionXuHaoTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.QuestionNavigationListener
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.question.study.QuestionAnswerFragment as QuestionAnswerTKFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.AppUtils as TimeUtils
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.dialog.CommandDialog.QuestionAnswerCardDialog
import com.sollalix.online.utils.dialog.CommandDialog.QuestionSubmitTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import com.sollalix.online.view.SwitchSlideTKViewPager
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 试题答题
 */
@ScreenLayout(R.layout.act_question_answer)
class QuestionAnswerTKActivity : DownloadBaseActivity(), QuestionNavigationListener {

    /**
     * Created only in showTimeUpDialog, so onDestroy checks isInitialized before touching it.
     */
    lateinit var timeDialog: RxDialogSure

    /**
     * Holds one fragment per xuHaoList entry, in the same order, so a pager index also indexes
     * xuHaoList.
     */
    val fragments = mutableListOf<Fragment>() // Fragment 列表
    /**
     * Assigned only when the paper response arrives in loadPaper.
     */
    lateinit var ztnum: String  // 总题数
    var currentPosition = 0  // 当前页码
    /**
     * A value of -1 or 0 means no timed paper: updateCountdown does nothing and onBackPressed
     * skips the upload.
     */
    var totalTime: Long = -1  // 总时间，毫秒
    /**
     * Decremented by 1000 on each countdown tick and shown in the title before the decrement.
     */
    var remainingTime: Long = -1  // 剩余时间，毫秒
    var shijuanId = "" // 试卷ID
    var xlId = ""   // 试卷练习ID
    var currentXh = ""  // 当前题目编号
    /**
     * The time already spent on earlier visits, which submitPaper adds to this visit's elapsed
     * time.
     */
    var usedBeforeMillis = 0L  // 之前已用时间，毫秒
    /**
     * Filled in the order single-choice, multiple-choice, then material entries; a list index is a
     * pager page.
     */
    val xuHaoList = mutableListOf<QuestionXuHaoTKBean>()  // 题目序号列表
    /**
     * Caches question details by serial number; loadSubQuestion skips any key that is already
     * present.
     */
    val questionDataMap = HashMap<String, QuestionSubTKBean>() // 题目数据
    val questionDataList get() = questionDataMap
    /**
     * Taken when the activity object is constructed, so submitPaper's elapsed time starts there
     * and not at the first tick.
     */
    val startMillis = System.currentTimeMillis()
    /**
     * Every serial number followed by a comma, trailing comma included, e.g. "1,2,3,".
     */
    val correctXhBuilder = StringBuilder() // 所有题目序号，逗号分隔
    val commandDialog: QuestionAnswerCardDialog by lazy {
        QuestionAnswerCardDialog.newInstance()
    }

    override fun initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        // Throws if the intent has no "bean_name" bundle.
        val bundle = intent.getBundleExtra("bean_name")
        shijuanId = bundle!!.getString("shijuan_id") ?: ""
        loadPaper()
    }

    override fun initData() {
        //提交试卷
        ViewExtensions.setOnDoubleClickListener(findViewById<TextView>(R.id.Act_Question_Answer_Submit)!!) { showSubmitDialog() }

        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {

                // Updated first so the collect click and submitPaper see the page now shown.
                currentPosition = position
                // xlId and xuHaoList are empty until loadPaper succeeds, so no detail is requested
                // before then.
                if (xuHaoList.isNotEmpty() && shijuanId.isNotEmpty() && xlId.isNotEmpty() && position < xuHaoList.size) {

                    // 加载当前页的题目
                    loadSubQuestion(shijuanId, xlId, xuHaoList[position].xh)

                    // Preloads the next page; the cache check in loadSubQuestion keeps a later
                    // visit from requesting it again.
                    if (position + 1 < xuHaoList.size) {
                        // 预加载下一页的题目
                        loadSubQuestion(shijuanId, xlId, xuHaoList[position + 1].xh)
                    }
                }

                // The requests above reply asynchronously, so the icon is set here only when the
                // detail was cached before this selection.
                if (questionDataMap[xuHaoList[position].xh] != null) {
                    val data = questionDataMap[xuHaoList[position].xh]!!
                    val question = data.list
                    QuestionHelper.setCollectIcon(activity, question.sczt)
                }
                //问题的序号
                currentXh = xuHaoList[position].xh
                commandDialog.selectAnswer(currentXh)
                // For example, position 2 with ztnum "20" shows "3/20".
                findViewById<TextView>(R.id.Act_Question_Answer_Sum)!!.text = "${(position + 1)}/$ztnum"
            }
        })

        //设置卡片
        ViewExtensions.setOnDoubleClickListener(findViewById<TextView>(R.id.Act_Question_Answer_Sum)!!) {
            commandDialog.show(supportFragmentManager, "QuestionAnswerCardDialog")
        }
        // 收藏
        AppHelper.setRightImageClick(activity, 0) {
            // Captured so the callback can tell whether the user has moved to another page before
            // it runs.
            val position = currentPosition
            val data = xuHaoList.getOrNull(position)?.let { questionDataMap[it.xh] }
            if (data != null) {
                val question = data.list
                QuestionHelper.collect(
                    shijuanId, question.id, question.kmlb, question.tx, question.sczt.toString()
                ) {
                    // Reads sczt when the callback runs: 1 becomes 0 with the collection icon,
                    // anything else becomes 1 with the on_collection icon; the icon changes only
                    // if the page is still shown.
                    if (data.list.sczt == 1) {
                        if (position == currentPosition) AppHelper.setRightImage(activity, R.mipmap.collection)
                        val item = questionDataMap[xuHaoList[position].xh]
                        item!!.list?.sczt = 0
                        questionDataMap[xuHaoList[position].xh] = item
                    } else {
                        if (position == currentPosition) AppHelper.setRightImage(activity, R.mipmap.on_collection)
                        val item = questionDataMap[xuHaoList[position].xh]
                        item!!.list?.sczt = 1
                        questionDataMap[xuHaoList[position].xh] = item
                    }
                }
            } else {
                // Reached when the detail for this page has not been cached yet.
                RxToast.warning(ResourceUtils.getString2(R.string.UnKnown_error))
            }
        }
    }

    /**
     * Both branches set the same title, so "name" only affects whether the bundle is read; paging
     * by swipe stays enabled.
     */
    override fun initParams(bundle: Bundle?) {
        val bundle = intent.getBundleExtra("bean_name")
        val name = bundle!!.getString("name")
        if (name != null && name.isNotEmpty()) {
            AppHelper.setTitleWithBack(activity, "测试模式")
        } else {
            AppHelper.setTitleWithBack(activity, "测试模式")
        }
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager)!!.setNoScroll(false)
    }


    /**
     * Reports used time only while a timed paper still has time left.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (remainingTime > 0 && totalTime > 0)
            uploadUsedTime()
    }

    private fun loadPaper() {
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = shijuanId
        // The signature is computed over the same map that is posted.
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(activity, ApiUrls.QUESTION_PAPER,
            params, sign, object : HttpCallback() {
                override fun onData(t: String) {
                    Logger.debug("yxs", "请求的试题信息：$t")
                    // A code of 100 marks success; any other code is silently ignored.
                    if (DeviceUtils.parseEventCode(t) == 100) {
                        val bean = DeviceUtils.fromJson2(t, QuestionAnswerTKBean::class.java) as QuestionAnswerTKBean
                        val question = bean.list
                        // With no list, nothing is set up and the timer never starts.
                        if (question == null) {
                            return
                        } else {
                            val answerId = question.id
                            currentXh = question.xh
                            val tx = question.tx
                            ztnum = question.ztnum
                            xlId = question.xl_id

                            //总计时
                            totalTime = question.sj_sc.toLong() * 60 * 1000L
                            //用时转换成毫秒
                            var time: Long = question.dtyysj.toLong() * 1000L
                            // sj_sc is in minutes and dtyysj in seconds: sj_sc 60 and dtyysj 120
                            // give totalTime 3,600,000, used 120,000 and remainingTime 3,480,000
                            // ms.
                            usedBeforeMillis = time
                            //剩余
                            remainingTime = totalTime - time
                            ViewExtensions.visible(findViewById<LinearLayout>(R.id.Act_Question_Answer_Bottom)!!)
                            // The counter starts from the server's current serial number rather
                            // than from page 1.
                            findViewById<TextView>(R.id.Act_Question_Answer_Sum)!!.text = "$currentXh/$ztnum"
                            // Cleared before refilling, but fragments and correctXhBuilder are
                            // only appended to.
                            xuHaoList.clear()

                            question.dtk.xuhao.danxuan.forEach {
                                xuHaoList.add(QuestionXuHaoTKBean(it.id, it.xh, it.tx, it.dct))
                            }
                            question.dtk.xuhao.duoxuan.forEach {
                                xuHaoList.add(QuestionXuHaoTKBean(it.id, it.xh, it.tx, it.dct))
                            }
                            question.dtk.xuhao.cailiao.forEach {
                                xuHaoList.add(QuestionXuHaoTKBean(it.id, it.xh, it.tx, it.dct))
                            }
                            // xhlist is read by the same index as xuHaoList, so it must have at
                            // least as many entries.
                            for ((index, item) in xuHaoList.withIndex()) {
                                correctXhBuilder.append(item.xh).append(",")
                                val fragment = QuestionAnswerTKFragment.newInstance(
                                    shijuanId, tx, xlId, item.xh, ztnum, question.xhlist[index].toInt()
                                )
                                // Lets each page ask this activity to change pages through
                                // goToPage and goToPreviousPage.
                                fragment.setNavigationListener(this@QuestionAnswerTKActivity)
                                fragments.add(fragment)
                            }
                            //设置试题
                            commandDialog.setQuestion(question)
                            // Needs at least one entry, or this throws IndexOutOfBoundsException.
                            val first = xuHaoList[0]
                            commandDialog.selectAnswer(first.xh)

                            //设置适配器
                            findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager)!!.adapter = FragmentListAdapter(supportFragmentManager, fragments)
                            // currentXh is 1-based, so the page index is currentXh - 1. When it is 1
                            // the pager stays on its first page.
                            if (currentXh.toInt() != 1) {
                                findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager)!!.currentItem = currentXh.toInt() - 1
                            }

                            // The first tick runs right away; later ticks are reposted by
                            // updateCountdown itself.
                            AppManager.getHandler().post(timerRunnable)

                        }

                    }
                }
            })
    }

    /**
     * Fetches one question's detail unless it is already cached; a second call for the same xh
     * before the first reply also sends a request.
     */
    private fun loadSubQuestion(id: String, xlId: String, xh: String) {
        if (!questionDataMap.keys.contains(xh)) {
            val params = AppUtils.buildUserMap()
            params["shijuan_id"] = id
            params["xl_id"] = xlId
            params["xh"] = xh
            val sign = UiHelper.md5Sign(params)
            HttpManager.getInstance().postWithSign(activity, ApiUrls.QUESTION_SUB,
                params, sign, object : HttpCallback() {
                    override fun onData(t: String) {
                        if (DeviceUtils.parseEventCode(t) == 100) {
                            Logger.debug("yxs", "请求的试题信息：${t}")
                            val data = DeviceUtils.fromJson2(t, QuestionSubTKBean::class.java) as QuestionSubTKBean

                            // Stored only on success, so a failed serial number is requested again
                            // on the next visit.
                            questionDataMap[xh] = data
                        } else {
                            RxToast.error(DeviceUtils.getJsonMsg(t))
                        }
                    }
                })
        } else {
            val data = questionDataMap[xh]
            // A cached hit sends no request and only logs the collect state.
            Logger.debug("yxs", "每次切换请求数据：${data?.list?.sczt!!}")
        }
    }

    /**
     * Used seconds come from the countdown: 3,600,000 total and 3,480,000 remaining give "120".
     */
    private fun uploadUsedTime() {
        val params = AppUtils.buildUserMap()
        params["xl_id"] = xlId // 试卷练习ID
        params["xh"] = currentXh // 当前题目序号
        params["ys"] = ((totalTime - remainingTime) / 1000).toString() // 已用时间（单位：秒）
        Logger.debug("yxs", "上传已用时间参数 ：${params.toString()}")
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(activity, ApiUrls.UPLOAD_USED_TIME,
            params, sign, object : HttpCallback() {
                override fun onData(t: String) {
                    Logger.debug("yxs", "上传已用时间 ：${t}")
                }
            })
    }

    /**
     * 时间已到提示
     */
    private fun showTimeUpDialog() {
        // A new dialog is built on every call.
        timeDialog = RxDialogSure(activity)
        // It cannot be dismissed without pressing the button, so time-up always leads to
        // submission.
        timeDialog.setCancelable(false)
        timeDialog.setCanceledOnTouchOutside(false)
        timeDialog.setTitle("温馨提示")
        timeDialog.setContent("答题时间已到，请交卷！")
        timeDialog.setSure("交卷")
        timeDialog.setSureListener(View.OnClickListener {
            submitPaper()
            timeDialog.dismiss()

        })
        timeDialog.show()
    }

    private fun submitPaper() {
        val bundle = Bundle()
        bundle.putString("shijuan_id", shijuanId)
        bundle.putString("xl_id", xlId)
        bundle.putString("correct_xh", correctXhBuilder.toString())

        // Requires the paper to be loaded so a fragment exists at currentPosition.
        val curFragment = fragments[currentPosition] as QuestionAnswerTKFragment
        bundle.putString("xh", curFragment.getQuestionNo())

        // 已用时间（单位：秒）
        bundle.putString(
            "ys", ((System.currentTimeMillis() - startMillis + usedBeforeMillis) / 1000).toString()
        )
        // "ys" here counts wall-clock seconds since the activity was created (startMillis) plus
        // the time already used before, not totalTime - remainingTime.
        PageNavigator.startScoreReport(activity, bundle, true)
    }


    /**
     * Runs on AppManager's handler and is removed in onDestroy.
     */
    private val timerRunnable = Runnable {
        updateCountdown()
    }

    /**
     * With remainingTime 2000, the ticks show 2000, then 1000, then 0, and that last tick opens
     * the time-up dialog.
     */
    private fun updateCountdown() {
        // No countdown runs before the paper loads or when it has no time limit.
        if (totalTime <= 0) return
        if (remainingTime <= 0) {
            AppHelper.setTitleStyle(
                activity,
                "倒计时 " + TimeUtils.formatDuration(remainingTime)
            )
            // Returns without reposting, so the countdown stops here.
            showTimeUpDialog()
            return
        }
        AppHelper.setTitleStyle(activity, "倒计时 " + TimeUtils.formatDuration(remainingTime))
        remainingTime -= 1000
        // A one-second delay per tick, so the countdown drifts by however long each tick takes to
        // run.
        AppManager.getHandler().postDelayed(timerRunnable, 1000L)
    }


    /**
     * Shared by the submit button and EventBus tag 3.
     */
    private fun showSubmitDialog() {
        val mBuilder = QuestionSubmitTKDialog.Builder(this)
        mBuilder.setContentText("是否确定交卷？")
        mBuilder.setConfirmText("确认")
        mBuilder.setCancelText("取消")
        mBuilder.setListener(object : QuestionSubmitTKDialog.ButtonClickListener {
            override fun onConfirm(dialog: Dialog) {
                submitPaper()
                dialog.dismiss()
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }
        })
        mBuilder.build().show()
    }


    /**
     * 更新当前页面的收藏状态
     * @param status 0-未收藏，其他-已收藏
     */
    fun updateCollectIcon(status: Int,posi: String) {
        // posi is 1-based: "3" matches currentPosition 2; other pages leave the icon alone.
        if ((posi.toInt() - 1) == currentPosition) {
            AppHelper.setRightImage(
                activity,
                if (status == 0) R.mipmap.collection else R.mipmap.on_collection
            )
        }
    }

    fun updateSumText(xh: String, postion: String?) {
        // Uses a safe call, unlike the other findViewById calls here.
        findViewById<TextView>(R.id.Act_Question_Answer_Sum)?.text = "$xh/$postion"
    }

    override fun goToPage(position: Int) {

        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).currentItem = position
    }

    override fun goToPreviousPage(offset: Int) {
        // The page index is offset minus 2, e.g. offset 5 selects page 3.
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).currentItem = offset - 2
    }

    fun updateResult(xh: String, result: String) {
        // Forwards the answer result so the answer card can show it.
        commandDialog.updateAnswer(xh,result)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Stops the countdown so no tick runs after the activity is gone.
        AppManager.getHandler().removeCallbacks(timerRunnable)
        if (::timeDialog.isInitialized && timeDialog.isShowing) {
            timeDialog.dismiss()
        }
        super.onDestroy()
    }
    /**
     * Delivered on the main thread, so it can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        when(message.tag){
            // Tag 3 opens the submit dialog, and tag 1 jumps to the 1-based page in obj; other
            // tags are ignored.
            3 -> {
                showSubmitDialog()
            }
            //跳转
            1 -> {
                findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).currentItem =
                    message.obj.toString().toInt()-1
            }
        }

    }
}
