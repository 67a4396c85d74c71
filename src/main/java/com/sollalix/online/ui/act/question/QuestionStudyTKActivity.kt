/*
 * Runs a paged question screen in one of two modes, chosen in initView from the "type" value of
 * the "bean_name" bundle: practice on a paper, or a read-only review of a record. Either load
 * request, on a response code of 100, fills numberList from the three xuhao groups, builds one
 * fragment per entry into pages, initialises the answer card dialog and installs the pager
 * adapter. Page selection then fetches per-question details into questionCache, and the collect
 * button and icon read from that cache. Fragments move the pager through
 * QuestionNavigationListener, EventBus messages can jump or submit, and submitting opens the score
 * report with ids, the current question and the elapsed seconds.
 */
package com.sollalix.online.ui.act.question

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionAnswerTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.Bean.QuestionXuHaoTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.QuestionNavigationListener
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.question.study.QuestionStudyFragment2 as QuestionStudyTKFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.dialog.CommandDialog.QuestionCardAnswerDialog
import com.sollalix.online.utils.dialog.CommandDialog.QuestionSubmitTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import com.sollalix.online.view.SwitchSlideTKViewPager
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity passes itself as the QuestionNavigationListener to every fragment it creates, so
 * the fragments can turn the pager through goToPage and goToPreviousPage.
 */
@ScreenLayout(R.layout.act_question_answer)
class QuestionStudyTKActivity : DownloadBaseActivity(), QuestionNavigationListener {
    // Fragment and question data collections
    val pages = mutableListOf<Fragment>()
    /**
     * Entries are kept in pager order: all danxuan, then all duoxuan, then all cailiao. Index i
     * here is page i in pages and is paired with xhlist[i].
     */
    val numberList = mutableListOf<QuestionXuHaoTKBean>()
    /**
     * Keyed by the xh string and filled only by fetchQuestionDetail. Nothing here removes entries,
     * and questionDataList returns this same map object.
     */
    val questionCache = HashMap<String, QuestionSubTKBean>()
    val questionDataList get() = questionCache
    
    // Mode and ids
    var reviewMode: Boolean = false
        /**
         * Set only in initView, and true only when the bundle's type is exactly "record".
         */
        private set
    val isReviewMode get() = reviewMode
    var examId: String = ""
        private set
    /**
     * The record bundle gives a first value, but both load responses overwrite it with xl_id.
     * onPageSelected fetches nothing while it is empty.
     */
    var xlId: String = ""
    
    // Position, progress and timing
    var position: Int = 0
    /**
     * Assigned only inside a successful load response. onPageSelected reads it for the progress
     * text, and reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var ztnum: String
    /**
     * Holds a comma-terminated list such as "1,2,3,". Only loadExamPaper appends to it, so in
     * review mode it is submitted as an empty string.
     */
    private var correctXh = StringBuilder()
    /**
     * Captured when the activity object is built. Submit sends the elapsed time in whole seconds,
     * so 95,400 ms becomes "95".
     */
    val startTime: Long = System.currentTimeMillis()
    
    // Answer card dialog
    val cardDialog by lazy { QuestionCardAnswerDialog.create() }

    /**
     * Registers with EventBus; onDestroy removes this registration. If the intent has no
     * "bean_name" bundle, neither load runs and no mode is set.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        if (intent.getBundleExtra("bean_name") != null) {
            // A null or any other type value falls through to practice mode.
            if (intent.getBundleExtra("bean_name")!!.getString("type") != null && intent.getBundleExtra("bean_name")!!
                    .getString("type") == "record"
            ) {
                // Review mode - opened from a record
                examId = intent.getBundleExtra("bean_name")!!.getString("sjID").toString()
                // Calling toString() on a missing key produces the text "null", not an empty
                // string. An absent key therefore still passes the isNotEmpty checks in
                // onPageSelected.
                xlId = intent.getBundleExtra("bean_name")!!.getString("xl_id").toString()
                // This value is sent as xh to EXAM_RECORD, and the response decides the first page
                // shown.
                val oldSid = intent.getBundleExtra("bean_name")!!.getString("xh").toString()
                AppHelper.setTitleWithBack(mActivity, "查看试卷")
                reviewMode = true
                loadQuestionByXh(oldSid)
            } else {
                // Practice mode
                reviewMode = false
                AppHelper.setTitleWithBack(mActivity, "练习模式")
                // Practice mode reads the paper id under "shijuan_id", while review mode reads it
                // under "sjID".
                examId = intent.getBundleExtra("bean_name")!!.getString("shijuan_id").toString()
                loadExamPaper()
            }
        }
    }

    override fun initData() {
        if (reviewMode) {
            // The submit view is hidden only if reviewMode is already true when this runs.
            findViewById<TextView>(R.id.Act_Question_Answer_Submit).setGone()
        }
        findViewById<TextView>(R.id.Act_Question_Answer_Submit).setOnDoubleClickListener {
            showSubmitDialog()
        }
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(pos: Int, offset: Float, offsetPixels: Int) {

            }

            // Loads the selected question and preloads the next one. For example, page 4 of 10
            // requests numberList[4].xh and numberList[5].xh, while the last page requests only
            // itself. Cached keys return early in fetchQuestionDetail, so revisiting a page sends
            // no request.
            override fun onPageSelected(page: Int) {
                position = page
                if (numberList.isNotEmpty() && examId.isNotEmpty() && xlId.isNotEmpty() && page < numberList.size) {
                    fetchQuestionDetail(
                        examId,
                        xlId,
                        numberList[page].xh
                    )
                    //每次预加载下一题
                    if (page + 1 < numberList.size) {
                        fetchQuestionDetail(
                            examId,
                            xlId,
                            numberList[page + 1].xh
                        )
                    }
                }
                //更新是否收藏状态
                if (questionCache.get(numberList[page].xh) != null) {
                    // The fetches above answer asynchronously, so this reads only details cached
                    // by an earlier selection or preload.
                    QuestionHelper.setCollectIcon(
                        mActivity,
                        questionCache.get(numberList[page].xh)!!.list.sczt
                    )
                }
                cardDialog.selectQuestion(numberList[page].xh)
                // page is 0-based, so page 3 shows "4/" followed by ztnum.
                findViewById<TextView>(R.id.Act_Question_Answer_Sum).setText("${page + 1}/${ztnum}")
            }
        })
        findViewById<TextView>(R.id.Act_Question_Answer_Sum).setOnDoubleClickListener {
            // Double-clicking the progress text opens the answer card for the same dialog
            // instance.
            cardDialog.show(supportFragmentManager, "QuestionAnswerCardDialog")
        }

        AppHelper.setRightImageWithClick(mActivity, 0) {
            // The xh is captured before the asynchronous call. The callback therefore updates the
            // question that was clicked even if the user has paged away, and it changes the icon
            // only if that question is still shown.
            val clickedXh = numberList[position].xh
            val getDta = questionCache.get(clickedXh)
            if (getDta != null) {
                // Sends the sczt value held before the click, then flips the cached value in the
                // callback.
                QuestionHelper.collect(
                    examId,
                    getDta.list.id,
                    getDta.list.kmlb,
                    getDta.list.tx,
                    getDta.list.sczt.toString()
                ) {
                    // A cached sczt of 1 switches to the collection icon and becomes 0; any other
                    // value switches to on_collection and becomes 1.
                    if (getDta.list.sczt == 1) {
                        if (numberList[position].xh == clickedXh) AppHelper.setRightImage(mActivity, R.mipmap.collection)
                        // The also block changes the cached object in place, and put stores the
                        // same reference again. The !! throws if the entry is gone.
                        questionCache.put(
                            clickedXh,
                            questionCache.get(clickedXh).also { it?.list?.sczt = 0 }!!
                        )
                    } else {
                        if (numberList[position].xh == clickedXh) AppHelper.setRightImage(mActivity, R.mipmap.on_collection)
                        questionCache.put(
                            clickedXh,
                            questionCache.get(clickedXh).also { it?.list?.sczt = 1 }!!
                        )
                    }
                }
            } else {
                // Reached when the current question's detail has not been cached yet.
                RxToast.warning(ResourceUtils.getString2(R.string.UnKnown_error))
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).setNoScroll(false)
    }

    /**
     * The user map plus shijuan_id is signed with md5Sign and posted. Any response code other than
     * 100 is ignored without feedback.
     */
    private fun loadExamPaper() {
        val params = AppUtils.buildUserMap()
        params.put("shijuan_id", examId)
        val sign =UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.EXAM_PAPER, params,sign, object : HttpCallback() {
            override fun onData(result: String) {
                Logger.debug("yxs", "请求的试题信息：" + result)
                val code = DeviceUtils.parseEventCode(result)
                when (code) {
                    100 -> {
                        val mBean = DeviceUtils.fromJson2(result, QuestionAnswerTKBean::class.java) as QuestionAnswerTKBean
                        mBean.list?.let { data ->
                            val id = data.id
                            val xh = data.xh
                            val tx = data.tx
                            // ztnum and xlId are set before pages are built, because every
                            // fragment receives both values.
                            ztnum = data.ztnum
                            xlId = data.xl_id
                            findViewById<LinearLayout>(R.id.Act_Question_Answer_Bottom).setVisible()
                            findViewById<TextView>(R.id.Act_Question_Answer_Sum).setText("$xh/${ztnum}")
                            //1. 构建完整题号类，单选、多选、材料题
                            numberList.clear()
                            // The order of these three loops fixes the page order and the index
                            // mapping into xhlist.
                            for (dct in data.dtk.xuhao.danxuan) {
                                val id = dct.id
                                val xh1 = dct.xh
                                val tx1 = dct.tx
                                val dct1 = dct.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh1, tx1, dct1))
                            }
                            for (duoxuan in data.dtk.xuhao.duoxuan) {
                                val id = duoxuan.id
                                val xh = duoxuan.xh
                                val tx = duoxuan.tx
                                val dct = duoxuan.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh, tx, dct))
                            }
                            for (cailiao in data.dtk.xuhao.cailiao) {
                                val id = cailiao.id
                                val xh = cailiao.xh
                                val tx = cailiao.tx
                                val dct = cailiao.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh, tx, dct))
                            }
                            //按序号创建题目页面
                            var count = 0
                            // count walks xhlist alongside numberList. xhlist needs at least
                            // numberList.size numeric entries, or toInt or the index throws. Every
                            // page receives the paper-level tx.
                            for (numberBean in numberList) {
                                pages.add(
                                    QuestionStudyTKFragment.newInstance(
                                        examId,
                                        tx,
                                        xlId,
                                        numberBean.xh,
                                        ztnum,
                                        data.xhlist[count].toInt()
                                    ).also {
                                        correctXh.append("${numberBean.xh},")
                                        // Lets the fragment turn pages through goToPage and
                                        // goToPreviousPage.
                                        it.setOnQuestionNavigationListener(this@QuestionStudyTKActivity)
                                    })
                                count++
                            }
                            //2.更新数据给答题卡，根据当前题目解析得到的只做答题卡初始化，后续不在更新
                            cardDialog.setQuestionBean(data)
                            // This throws if all three groups are empty. Later selections only
                            // move the card's highlight, since setQuestionBean runs once per load.
                            cardDialog.selectQuestion(numberList[0].xh)
                            //3.填充题目视图
                            findViewById<SwitchSlideTKViewPager>(
                                R.id.Act_Question_Answer_Pager
                            ).adapter = FragmentListAdapter(
                                supportFragmentManager,
                                pages
                            )
                            //4.如果首次进入不是第一题，跳转到指定题目
                            if (xh.toInt() != 1) {
                                // xh from the response is 1-based, so "5" selects index 4.
                                // Changing the item fires onPageSelected, which starts the detail
                                // fetches. When xh is 1 the pager stays at index 0, and no
                                // selection event fires here.
                                findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).currentItem =
                                    xh.toInt() - 1
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Follows the same path as loadExamPaper but posts to EXAM_RECORD with xl_id and the record's
     * xh. Unlike loadExamPaper, it leaves correctXh untouched.
     */
    private fun loadQuestionByXh(newsid: String) {
        val params = AppUtils.buildUserMap()
        params.put("shijuan_id", examId)
        params.put("xl_id", xlId)
        params.put("xh", newsid)
        val sign =UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.EXAM_RECORD, params,sign, object : HttpCallback() {
            override fun onData(result: String) {
                Logger.debug("yxs", "请求的试题信息：" + result)
                val code = DeviceUtils.parseEventCode(result)
                when (code) {
                    100 -> {
                        val mBean = DeviceUtils.fromJson2(result, QuestionAnswerTKBean::class.java) as QuestionAnswerTKBean
                        mBean.list?.let { data ->
                            val id = data.id
                            val xh = data.xh
                            val tx = data.tx
                            ztnum = data.ztnum
                            // Replaces the bundle's xl_id before the fragments are built with it.
                            xlId = data.xl_id
                            findViewById<LinearLayout>(R.id.Act_Question_Answer_Bottom).setVisible()
                            findViewById<TextView>(R.id.Act_Question_Answer_Sum).setText("$xh/${ztnum}")
                            //将完整的序号集合加入数据集合
                            numberList.clear()
                            //1. 构建完整题号类，单选、多选、材料题
                            for (dct in data.dtk.xuhao.danxuan) {
                                val id = dct.id
                                val xh1 = dct.xh
                                val tx1 = dct.tx
                                val dct1 = dct.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh1, tx1, dct1))
                            }
                            for (duoxuan in data.dtk.xuhao.duoxuan) {
                                val id = duoxuan.id
                                val xh = duoxuan.xh
                                val tx = duoxuan.tx
                                val dct = duoxuan.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh, tx, dct))
                            }
                            for (cailiao in data.dtk.xuhao.cailiao) {
                                val id = cailiao.id
                                val xh = cailiao.xh
                                val tx = cailiao.tx
                                val dct = cailiao.dct
                                numberList.add(QuestionXuHaoTKBean(id, xh, tx, dct))
                            }
                            //按序号创建题目页面
                            var count = 0
                            // Builds one page per numberList entry, pairing each page with
                            // xhlist[count] in the same way as loadExamPaper.
                            for (numberBean in numberList) {
                                pages.add(
                                    QuestionStudyTKFragment.newInstance(
                                        examId,
                                        tx,
                                        xlId,
                                        numberBean.xh,
                                        ztnum,
                                        data.xhlist[count].toInt()
                                    ).also {
                                        it.setOnQuestionNavigationListener(this@QuestionStudyTKActivity)
                                    })
                                count++
                            }
                            //8.更新数据给答题卡，根据当前题目解析得到的只做答题卡初始化，后续不在更新
                            cardDialog.setQuestionBean(data)
                            // This throws when numberList is empty.
                            cardDialog.selectQuestion(numberList[0].xh)
                            findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).adapter =
                                FragmentListAdapter(supportFragmentManager, pages)
                            //如果首次进入不是第一题，跳转到指定题目
                            if (xh.toInt() != 1) {
                                // xh is 1-based here, as in loadExamPaper.
                                findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).currentItem =
                                    xh.toInt() - 1
                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Only completed responses count as cached. Two calls for the same xh before the first reply
     * both send requests, and the later reply overwrites the earlier one.
     */
    private fun fetchQuestionDetail(shijuanId: String, xlId: String, xh: String) {
        if (questionCache.keys.contains(xh)) {
            return
        }
        val params = AppUtils.buildUserMap()
        params.put("shijuan_id", shijuanId)
        params.put("xl_id", xlId)
        params.put("xh", xh)
        val sign =UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_DETAIL, params,sign, object : HttpCallback() {
            override fun onData(result: String) {
                val code = DeviceUtils.parseEventCode(result)
                when (code) {
                    100 -> {
                        val mBean = DeviceUtils.fromJson2(result, QuestionSubTKBean::class.java) as QuestionSubTKBean
                        // Uses the xh captured by this call as the key, not whatever page is
                        // selected when the reply arrives.
                        questionCache.put(xh, mBean)
                    }

                    else -> {
                        // A failed xh is not cached, so the next selection of that page requests
                        // it again.
                        val msg = DeviceUtils.getJsonMsg(result)
                        RxToast.error(msg)
                    }
                }
            }
        })
    }

    /**
     * Confirming starts the score report; both buttons dismiss the dialog.
     */
    private fun showSubmitDialog() {
        val builder = QuestionSubmitTKDialog.Builder(this)
        builder.setContentText("是否确定交卷？")
        builder.setConfirmText("确认")
        builder.setCancelText("取消")
        builder.setListener(object : QuestionSubmitTKDialog.ButtonClickListener {
            override fun onConfirm(dialog: Dialog) {
                PageNavigator.startScoreReport(
                    mActivity, Bundle().apply {
                        putString("shijuan_id", examId)
                        putString("xl_id", xlId)
                        putString("correct_xh", correctXh.toString())
                        // The question number comes from the fragment at the current index. This
                        // cast assumes every page is a QuestionStudyTKFragment, which both loaders
                        // ensure.
                        putString("xh", (pages[position] as QuestionStudyTKFragment).getQuestionNo())
                        // Integer division drops the milliseconds.
                        putString("ys", "${(System.currentTimeMillis() - startTime) / 1000}")
                    }, true
                )
                dialog.dismiss()
            }

            override fun onCancel(dialog: Dialog) {
                dialog.dismiss()
            }
        })
        builder.build().show()
    }

    /**
     * posi is 1-based, so "3" matches position 2. A sczt of 0 shows collection, the same mapping
     * the collect callback applies after flipping. questionCache is not changed here.
     */
    fun updateCollectIcon(sczt: Int, posi: String) {
        //更新当前题收藏图标
        if (posi.toInt() - 1 == position) {
            AppHelper.setRightImage(
                mActivity, if (sczt == 0) R.mipmap.collection
                else R.mipmap.on_collection
            )
        }
    }

    fun setProgressText(xh: String, ztnum: String?) {
        // The safe call skips the update when the view is not found.
        findViewById<TextView>(R.id.Act_Question_Answer_Sum)?.text = "${xh}/${ztnum}"
    }

    fun saveAnswer(xh: String, result: String) {
        // Forwards the answer for xh to the card dialog so the card can reflect it.
        cardDialog.updateAnswer(xh, result)
    }

    override fun goToPage(pag: Int) {
        // pag is used directly as a 0-based pager index.
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).setCurrentItem(pag)
    }

    override fun goToPreviousPage(pag: Int) {
        // Subtracts 2 from pag. If pag is the current 1-based question number, 5 lands on index 3,
        // which is the page for number 4.
        findViewById<SwitchSlideTKViewPager>(R.id.Act_Question_Answer_Pager).setCurrentItem(pag - 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    // 2: jump to the given question number, 3: ask to submit the paper
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageTKEvent) {
        // Other tags are ignored.
        when (message.tag) {
            2 -> {
                // message.obj is treated as a 1-based number, so "7" selects index 6; a
                // non-numeric value throws NumberFormatException.
                Logger.debug("yxs", "StudyActivity接收到的序号：" + message.obj.toString())
                findViewById<SwitchSlideTKViewPager>(
                    R.id.Act_Question_Answer_Pager
                ).currentItem = message.obj.toString().toInt() - 1
            }
            3 ->{
                showSubmitDialog()
            }
            else -> {
            }
        }

    }
}
