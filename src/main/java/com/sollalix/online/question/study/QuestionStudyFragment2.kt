/*
 * Shows one question: it takes the question from the host activity's questionDataList cache or
 * fetches it with a signed request. It renders the question according to tx: "1" is a choice list
 * where one tap submits, "2" is a toggling list sent with btnSubmit, and "3" is free text sent
 * with btnAnswerSubmit. Then it shows the stored answer next to da and jx. questionDataList, keyed
 * by xh, is the state shared by nearly every method: submitAnswer writes uda into the cached entry
 * on success, and showAnswer reads it back. The views must be bound in initWidgets before initView
 * renders, and the arguments must come from newInstance.
 */
package com.sollalix.online.question.study

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.vondear.rxtools.RxKeyboardTool
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.R
import com.sollalix.online.question.adapter.QuestionChoiceAdapter
import com.sollalix.online.question.adapter.StudyImageAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.listener.QuestionNavigationListener
import com.sollalix.online.ui.act.question.QuestionStudyTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ListStringUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import io.github.kexanie.library.MathView
import d.e.app.annotation.ScreenLayout
import app.device.ConvertUtils
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

/**
 * Every method casts mActivity to QuestionStudyTKActivity without a check, so hosting this
 * fragment in any other activity throws ClassCastException on first use.
 */
@ScreenLayout(R.layout.frag_question_study)
class QuestionStudyFragment2 : BaseContentViewFragment() {

    /**
     * Set only by renderQuestion and null until a bean has rendered. The tx "1" click handler
     * compares the tapped choice against its da.
     */
    var currentItem: QuestionSubTKBean.ListBean? = null
        private set


    /**
     * These lateinit fields are filled from arguments in initView, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: String
    lateinit var xl_id: String
    lateinit var xh: String
    /**
     * Returns the argument value until renderQuestion replaces xh with bean.list.xh.
     */
    fun getQuestionNo(): String = xh
    lateinit var tx: String
    lateinit var ztnum: String
    /**
     * Compared with 1 and with ztnum to enable or disable the previous and next buttons, and
     * handed unchanged to navListener.
     */
    var index = 1
        private set

    lateinit var tvTitle: MathView
    lateinit var imgType: ImageView

    lateinit var llImg: LinearLayout
    lateinit var rvImg: RecyclerView
    /**
     * Built lazily so that mActivity is available when the adapter is first touched in
     * initWidgets.
     */
    private val imageAdapter by lazy { StudyImageAdapter(mActivity, ArrayList()) }

    lateinit var rv: RecyclerView
    private val choiceAdapter by lazy { QuestionChoiceAdapter(mActivity, ArrayList()) }

    lateinit var btnSubmit: Button

    lateinit var llSimple: LinearLayout
    lateinit var tvAt: TextView
    lateinit var tvNext: TextView
    lateinit var tvOutError: TextView

    /**
     * Cleared and refilled from the adapter's selected items on every btnSubmit tap.
     */
    val selectedAnswers: MutableList<String> = ArrayList()
    /**
     * Rebuilt by each renderQuestion, but copied into choiceAdapter only while the adapter is
     * still empty.
     */
    private val choices: MutableList<QuestionChoiceTKBean> = ArrayList()

    /*答题页面*/
    lateinit var nsvAnswer: NestedScrollView
    lateinit var etInput: EditText
    lateinit var btnAnswerSubmit: Button
    lateinit var tvAnswerOutError: TextView

    lateinit var llAnswer: LinearLayout
    lateinit var answerLayout: LinearLayout

    /*作题结果页面*/
    lateinit var llStudyAnswer: LinearLayout
    lateinit var tvUserAsked: TextView
    lateinit var tvRight: TextView
    lateinit var tvDesc: TextView

    lateinit var llDialogAnswer: LinearLayout
    lateinit var tvDialogAnswerDesc: TextView

    lateinit var bottomControl: LinearLayout
    lateinit var bottomAt: TextView
    lateinit var bottomNext: TextView


    /**
     * Fetches the question when it is not cached. The three keys go into the user map, and that
     * same map is signed, so the signature covers every sent value.
     */
    private fun loadQuestion() {
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = id
        params["xl_id"] = xl_id
        params["xh"] = xh

        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_DETAIL, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(json: String?) {
                Logger.debug("app", "请求选题数据：" + json)
                val code = DeviceUtils.parseEventCode(json)
                // Only code 100 counts as success. Any other code shows the server message as an
                // error toast and renders nothing.
                if (code == 100) {
                    val bean = DeviceUtils.fromJson2(json, QuestionSubTKBean::class.java) as QuestionSubTKBean
                    val act = (mActivity as QuestionStudyTKActivity)
                    // An existing cache entry for xh is never replaced, yet the freshly parsed
                    // bean is the one rendered.
                    if (!act.questionDataList.keys.contains(xh)) {
                        // 当前题目不在缓存里边，丢进去
                        act.questionDataList[xh] = bean
                    }
                    renderQuestion(bean)
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(json))
                }
            }

        })

    }

    // 获取到基础数据之后，通过解析数据拉去数据渲染到页面
    private fun renderQuestion(bean: QuestionSubTKBean) {

        // A bean with a null list renders nothing, and the return further down stops before
        // showAnswer.
        if (bean.list != null) {
            val act = (mActivity as QuestionStudyTKActivity)

            // In review mode the choice list is locked before any choices are built.
            if(act.isReviewMode){
                choiceAdapter.clickable = false
            }

            currentItem = bean.list
            // From here on xh and tx hold the server's values, which later cache lookups and
            // submissions use.
            xh = bean.list.xh
            tx = bean.list.tx

            //渲染题目类型图片
            imgType.setImageResource(
                when (tx) {
                    "1" -> R.mipmap.ques_one_choose
                    "2" -> R.mipmap.ques_more_choose
                    "3" -> R.mipmap.ques_case_choose
                    else -> 0
                }
            )

            //渲染题目标题
            tvTitle.setText(bean.list.nr)


            // An empty pic list leaves llImg at whatever visibility the layout gives it.
            if (bean.list.pic.isNotEmpty()) {
                (llImg).setVisible()
                imageAdapter.replaceAll(bean.list.pic)
            }

            // Adapter items survive re-renders because they are only added when the adapter is
            // empty. A second render therefore does not change the selections shown.
            choices.clear()

            when (tx) {
                "1" -> {
                    //纠错
                    tvOutError.setVisible()

                    //渲染选择题
                    if (bean.list.stxx.isNotEmpty()) {
                        for (i in bean.list.stxx.indices) {
                            val choice = QuestionChoiceTKBean()
                            choice.text = bean.list.stxx[i]
                            choice.tx = bean.list.tx
                            // The letter from ConvertUtils.indexToLetter(i) is both the choice's
                            // asked value and what uda is compared against. This way a saved
                            // answer re-marks its choice.
                            choice.asked = ConvertUtils.indexToLetter(i)
                            if (bean.list.uda == ConvertUtils.indexToLetter(i)) {
                                choice.isSelected = true
                            }
                            choices.add(choice)
                        }
                    }

                    // The first render fills the adapter, and later renders keep the existing
                    // items.
                    if (choiceAdapter.items.isEmpty()) {
                        choiceAdapter.addAll(choices)
                    }

                    //渲染答题状态

                    (llSimple).setVisible()
                    btnSubmit.setGone()

                }
                "2" -> {
                    //纠错
                    tvOutError.setVisible()

                    //渲染选择题
                    if (bean.list.stxx.isNotEmpty()) {

                        // Splitting an empty uda yields a single empty string, not an empty list.
                        // For that reason the check further down also tests uda.isNotEmpty().
                        val myAnswerList: List<String> = bean.list.uda.split(",")

                        for (i in bean.list.stxx.indices) {
                            val choice = QuestionChoiceTKBean()
                            choice.text = bean.list.stxx[i]
                            choice.tx = bean.list.tx
                            choice.asked = ConvertUtils.indexToLetter(i)
                            if (myAnswerList.contains(ConvertUtils.indexToLetter(i))) {
                                choice.isSelected = true
                                // Any choice already in uda locks the list, so an answered
                                // question cannot be re-picked.
                                choiceAdapter.clickable = false
                            }
                            choices.add(choice)
                        }

                        // An answered question hides btnSubmit and shows the navigation row. An
                        // unanswered one does the reverse.
                        if (myAnswerList.isNotEmpty() && bean.list.uda.isNotEmpty()) {
                            btnSubmit.setGone()
                            llSimple.setVisible()
                        } else {
                            llSimple.setGone()
                            btnSubmit.setVisible()

                        }

                    }

                    if (choiceAdapter.items.isEmpty()) {
                        choiceAdapter.addAll(choices)
                    }
                }
                "3" -> {
                    // The text-answer mode hides the choice list and uses the bottom navigation
                    // bar instead of llSimple.
                    rv.setGone()
                    tvOutError.setGone()
                    btnSubmit.setGone()
                    btnAnswerSubmit.setVisible()

                    // Bottom padding of half the screen height. After an answer, showAnswer
                    // replaces it with nsvAnswer's height plus 10.
                    val margin = DeviceUtils.getScreenHeight(activity) / 2
                    llAnswer.setPadding(0, 0, 0, margin)

                    nsvAnswer.setVisible()

                    // A saved answer is put back into the input and brings up the bottom bar.
                    if (bean.list.uda.isNotEmpty()) {
                        etInput.setText(bean.list.uda.toString())
                        bottomControl.setVisible()
                    } else {
                        bottomControl.setGone()
                    }
                }

            }
        }

        // Everything below dereferences bean.list, so a null list stops here.
        if (bean.list == null) return
        //渲染结果
        showAnswer(tx)

        //渲染开始答题的导航样式
        if (index <= 1) {
            if (tx != "3") {
                tvAt
            } else {
                bottomAt
            }.run {
                this.setBackground(ResourceUtils.getDrawable2(R.drawable.shape_question_gray))
                this.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                this.isEnabled = false
            }
        } else {
            if (tx != "3") {
                tvAt
            } else {
                bottomAt
            }.run {
                this.setBackground(ResourceUtils.getDrawable2(R.drawable.shape_question_black))
                this.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                this.isEnabled = true
            }
        }

        //渲染结束答题的导航样式
        if (index >= Integer.parseInt(ztnum)) {
            if (tx != "3") {
                tvNext
            } else {
                bottomNext
            }.run {
                this.setBackground(ResourceUtils.getDrawable2(R.drawable.shape_question_gray))
                this.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                this.isEnabled = false
            }
        } else {
            if (tx != "3") {
                tvNext
            } else {
                bottomNext
            }.run {
                this.setBackground(ResourceUtils.getDrawable2(R.drawable.shape_question_black))
                this.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                this.isEnabled = true
            }
        }

        (mActivity as QuestionStudyTKActivity).updateCollectIcon(bean.list.sczt, xh)

    }

    // 把当前答案提交到服务器进行保存
    fun submitAnswer(tx: String, da: String, dc: String) {

        // Sends the answer to be saved. The cache entry for xh supplies st_id, fz and tzt, so a
        // missing entry sends the string "null" for those fields.
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = id
        params["xl_id"] = xl_id
        params["xh"] = xh
        params["st_id"] = (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.id.toString()
        params["tx"] = tx
        params["da"] = da
        // For "1" the caller's dc is sent as is. For "2" it is "对" only when the computed score
        // equals fz, and every other value sends "待定".
        val result = if (tx == "1") {
            dc
        } else if (tx == "2") {
            // Example: with fz 2 and every correct letter picked, calculateScore returns "2"; 2.0
            // equals 2.0, so the result is "对".
            val scoreValue = calculateScore(tx, da, dc).toDouble()
            val totalScore = (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.fz
            if (totalScore != null && scoreValue == totalScore.toDouble()) {
                "对"
            } else {
                "错"
            }
        } else {
            "待定"
        }
        params["dc"] = result
        // Only tx "2" records its result here. For tx "1" the click handler calls saveAnswer
        // before this request completes.
        if (tx == "2") {
            (mActivity as QuestionStudyTKActivity).saveAnswer(xh, result)
        }
        // The score is computed again with the same inputs, so it matches the value used for dc
        // above.
        params["df"] = calculateScore(tx, da, dc)// 这个计算要看题目的总分
        val currentTime = System.currentTimeMillis()
        // Whole seconds since the activity's startTime, from integer division. For example, 65400
        // ms sends "65".
        params["ys"] = ((currentTime - (mActivity as QuestionStudyTKActivity).startTime) / 1000).toString()
        params["tzt"] = (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.tzt.toString()


        Logger.debug("app", "保存答题信息使用参数：" + params.toString())


        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SAVE_ANSWER, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(json: String?) {
                Logger.debug("app", "保存答题信息：$json")
                val code = DeviceUtils.parseEventCode(json)

                // After a successful tx "2" save, the listener is detached and btnSubmit hidden,
                // so no further taps change the answer.
                if (code == 100) {
                    if (tx == "2") {
                        choiceAdapter.listener = null
                        btnSubmit.setGone()
                    }
                    // 缓存本题的作答
                    val cacheMap = (mActivity as QuestionStudyTKActivity).questionDataList
                    // The !! throws if xh was never cached. uda is written into the cached bean
                    // itself, so showAnswer below sees the new answer.
                    val bean = (mActivity as QuestionStudyTKActivity).questionDataList[xh].also { it?.list?.uda = da }!!
                    cacheMap[xh] = bean


                    showAnswer(tx)
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(json))
                }
            }

        })

    }

    /**
     * Returns the score as a string. For "1" it is fz when dc is "对" and "0" otherwise. For "3"
     * any non-empty text gets fz. Any other tx returns "".
     */
    private fun calculateScore(tx: String, answer: String, dc: String): String {
        Logger.debug("app", "传进来的单选对错：" + answer)

        if (tx == "1") {
            return if (dc == "对") {
                (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.fz.toString()
            } else {
                "0"
            }
        } else if (tx == "2") {
            // 将服务器回传的正确答案拆分为数组
            val rightAnswerList = (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.da?.split(",") as MutableList<String>?
            Logger.debug("app", "正确答案：" + rightAnswerList?.let { ListStringUtils.joinWithComma(it) })

            var score = 0.0
            val myAnswerList = answer.split(",") as MutableList<String>
            Logger.debug("app", "已选答案：" + ListStringUtils.joinWithComma(myAnswerList))

            // The !! throws a NullPointerException when the cached entry has no da. Picking more
            // letters than da holds scores "0".
            if (myAnswerList.size > rightAnswerList!!.size) {
                return "0"
            }

            //要考虑到答案顺序不一致的问题
            var isEqual = true
            // Counts correct picks until the first letter not in da, then resets the score to 0.
            // Order does not matter because contains is used.
            for (answerItem in myAnswerList) {
                if (!rightAnswerList.contains(answerItem)) {
                    isEqual = false
                    // 有错选时不得分
                    score = 0.0
                    break
                }
                score++
            }

            // Example with da "A,B,C": picking "C,B,A" gives fz, "A,B" gives 2 × 0.5 = "1.0", and
            // "A,D" gives "0.0".
            val result = if (myAnswerList.size == rightAnswerList.size) {
                if (isEqual) {
                    (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.fz.toString()
                } else {
                    (score * 0.5).toString()
                }
            } else {
                (score * 0.5).toString()
            }
            // "0.0" is normalised to "0", the same zero the other branches return.
            return if (result != "0.0") result else "0"
        } else if (tx == "3") {
            // Empty text scores "0", although btnAnswerSubmit already refuses empty input.
            if (answer.isEmpty()) {
                return "0"
            } else {
                return (mActivity as QuestionStudyTKActivity).questionDataList[xh]?.list?.fz.toString()
            }
        }

        return ""
    }

    /**
     * Shows the saved answer, da and jx for the current question. The !! throws if xh is not
     * cached.
     */
    fun showAnswer(tx: String) {
        val act = (mActivity as QuestionStudyTKActivity)
        val data = act.questionDataList[xh]!!
        // Unanswered questions show nothing unless the activity is in review mode.
        if (data.list.uda.isEmpty() && !act.isReviewMode) {
            return
        }

        if (tx == "1") {
            choiceAdapter.clickable = false
            llStudyAnswer.setVisible()
            tvRight.text = data.list.da
            // tx "1" compares letters ignoring case. An empty uda or "未做" is shown as "未做" in
            // grey.
            if (data.list.da.equals(data.list.uda, true)) {
                tvUserAsked.text = data.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            } else if (data.list.uda.isNotEmpty() && data.list.uda != "未做") {
                tvUserAsked.text = data.list.uda + ResourceUtils.getString2(R.string.text_question_error)
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.red_f62e2e))
            } else {
                tvUserAsked.text = "未做"
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
            }
            tvDesc.text = data.list.jx


        } else if (tx == "2") {
            choiceAdapter.clickable = false
            llStudyAnswer.setVisible()
            llSimple.setVisible()
            tvRight.text = data.list.da


            // Unlike tx "1", tx "2" leaves the comparison of da and uda to
            // QuestionHelper.checkAnswer.
            if (QuestionHelper.checkAnswer(data.list.da, data.list.uda)) {
                tvUserAsked.text = data.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            } else if (data.list.uda.isNotEmpty() && data.list.uda != "未做") {
                tvUserAsked.text = data.list.uda + " " + ResourceUtils.getString2(R.string.text_question_error)
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.red_f62e2e))
            } else {
                tvUserAsked.text = "未做"
                tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
            }

            tvDesc.text = data.list.jx


        } else if (tx == "3") {

            // Text mode replaces the input area with a text block built from uda, or "未做",
            // followed by jx.
            answerLayout.setGone()
            llDialogAnswer.setVisible()
            btnAnswerSubmit.setGone()
            bottomControl.setVisible()
            val sb = StringBuilder()
            if (data.list.uda.isNotEmpty() && data.list.uda != "未做") {
                sb.append("  你的答案：\n\t")
                sb.append(data.list.uda)
                sb.append("\n  解析：\n\t")
            } else {
                sb.append("  你的答案：\n\t")
                sb.append("未做")
                sb.append("\n  解析：\n\t")
            }
            tvDialogAnswerDesc.text = sb.append(data.list.jx).toString()

            // Posted so that nsvAnswer has been laid out and its height is known when the padding
            // is set.
            nsvAnswer.post {
                llAnswer.setPadding(0, 0, 0, nsvAnswer.height + 10)
            }
        }
    }


    /**
     * Reads the arguments written by newInstance. Because of the !!, a fragment created without
     * them throws a NullPointerException.
     */
    override fun initView() {

        id = arguments?.getString("shijuan_id")!!
        tx = arguments?.getString("question_tx")!!
        xl_id = arguments?.getString("question_xl_id")!!
        xh = arguments?.getString("question_xh")!!
        ztnum = arguments?.getString("question_ztnum")!!
        index = arguments?.getInt("question_index")!!

        val act = mActivity as QuestionStudyTKActivity
        // 如果缓存里边有之前保存的当前题目的内容的话，直接获取展示
        val map = act.questionDataList
        // A key that maps to null counts as uncached and triggers a network load.
        if (map.containsKey(xh)) {
            val cacheBean = act.questionDataList[xh]
            if (cacheBean != null) {
                renderQuestion(cacheBean)
            } else {
                loadQuestion()
            }
        } else {
            loadQuestion()
        }

    }

    override fun initData() {

        // A tap on a tx "1" choice clears every other selection, marks the tapped one and submits
        // at once. A tap on a tx "2" choice only toggles it until btnSubmit is pressed.
        choiceAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionChoiceTKBean> {
            override fun onItemUpdate(bean: QuestionChoiceTKBean, it: Int) {
                // 本次选择的对错
                var rightOrWrong = "错"
                if ("1" == tx) {
                    // 选择题选择事件
                    choiceAdapter.items.forEach {
                        it.isSelected = false
                    }

                    bean.isSelected = true
                    // "对" only when asked equals currentItem's da, ignoring case. A null
                    // currentItem gives "错".
                    rightOrWrong = if (bean.asked.equals(currentItem?.da, true)) "对" else "错"
                    submitAnswer(tx, bean.asked, rightOrWrong)
                } else if ("2" == tx) {
                    // 多选题选择事件
                    bean.isSelected = !bean.isSelected
                }

                choiceAdapter.notifyDataSetChanged()

                Logger.debug("app", "点击事件：" + xh);

                val act = (mActivity as QuestionStudyTKActivity)
                // Every tx except "2" records the result right away. A tx "2" result is recorded
                // only inside submitAnswer.
                if ("2" != tx) {
                    act.saveAnswer(xh, rightOrWrong)
                }


            }
        })

        // Collects the selected letters in adapter order and joins them with
        // ListStringUtils.joinWithComma. calculateScore later splits that string on commas.
        btnSubmit.setOnDoubleClickListener {
            selectedAnswers.clear()
            choiceAdapter.items.forEach {
                if (it.isSelected) {
                    selectedAnswers.add(it.asked)
                }
            }

            if (selectedAnswers.isEmpty()) {
                RxToast.warning("请选择答案")
            } else {
                submitAnswer("2", ListStringUtils.joinWithComma(selectedAnswers), "")
            }
        }

        // Empty input only shows a warning. Otherwise the keyboard is hidden before the text is
        // submitted.
        btnAnswerSubmit.setOnDoubleClickListener {
            if (etInput.text.toString().isEmpty()) {
                RxToast.warning("请解答")
            } else {
                RxKeyboardTool.hideSoftInput(activity)
                submitAnswer("3", etInput.text.toString(), "")
            }
        }

        // Passes only index; navListener decides which page to open. When no listener is set, the
        // tap does nothing.
        tvAt.setOnClickListener {
            navListener?.goToPreviousPage(index)
        }

        tvNext.setOnClickListener {
            navListener?.goToPage(index)
        }

        // The bottom-bar buttons delegate to the top-row views, so both rows share one navigation
        // handler.
        bottomAt.setOnDoubleClickListener {
            tvAt.performClick()
        }

        bottomNext.setOnDoubleClickListener {
            tvNext.performClick()
        }

        // Sends the cached question's id and tx to the error-correction page. These values are
        // null when xh is not cached.
        tvOutError.setOnDoubleClickListener {
            val bundle = Bundle()
            bundle.putString("sj_id", id)
            val bean = (mActivity as QuestionStudyTKActivity).questionDataList[xh]
            bundle.putString("st_id", bean?.list?.id)
            val questionBean = (mActivity as QuestionStudyTKActivity).questionDataList[xh]
            bundle.putString("tx", questionBean?.list?.tx)
            PageNavigator.startErrorCorrection(mActivity, bundle)
        }

        tvAnswerOutError.setOnDoubleClickListener {
            tvOutError.performClick()
        }

    }

    /**
     * Binds all lateinit views. This must happen before renderQuestion runs, since rendering
     * writes to every one of them.
     */
    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.Frag_Study_Title)
        imgType = view.findViewById(R.id.Frag_Study_Type)
        llImg = view.findViewById(R.id.Frag_Study_Img)
        rvImg = view.findViewById(R.id.Frag_Study_Rv_Img)
        rv = view.findViewById(R.id.Frag_Study_Rv)
        btnSubmit = view.findViewById(R.id.Frag_Study_Submit)
        llSimple = view.findViewById(R.id.Frag_Study_Simple)
        tvAt = view.findViewById(R.id.Frag_Study_At)
        tvNext = view.findViewById(R.id.Frag_Study_Next)
        tvOutError = view.findViewById(R.id.Frag_Study_OutError)
        nsvAnswer = view.findViewById(R.id.Frag_Study_Answer_ScrollView)
        etInput = view.findViewById(R.id.Frag_Study_Input)
        btnAnswerSubmit = view.findViewById(R.id.Frag_Study_Answer_Submit)
        tvAnswerOutError = view.findViewById(R.id.Frag_Study_Answer_OutError)

        llAnswer = view.findViewById(R.id.Frag_Study)
        answerLayout = view.findViewById(R.id.Frag_Study_Answer_Layout)

        llStudyAnswer = view.findViewById(R.id.Frag_Study_Answer)
        tvUserAsked = view.findViewById(R.id.Frag_Study_User_Asked)
        tvRight = view.findViewById(R.id.Frag_Study_Right)
        tvDesc = view.findViewById(R.id.Frag_Study_Desc)

        llDialogAnswer = view.findViewById(R.id.Dialog_Question_Answer)
        tvDialogAnswerDesc = view.findViewById(R.id.Dialog_Question_Answer_Desc)

        bottomControl = view.findViewById(R.id.Frag_Answer_Simple_Bottom)
        bottomAt = view.findViewById(R.id.Frag_Answer_At_Bottom)
        bottomNext = view.findViewById(R.id.Frag_Answer_Next_Bottom)


        tvTitle.isVerticalScrollBarEnabled = false
        rv.setVerticalManager()
        rv.adapter = choiceAdapter

        rvImg.setHorizontalManager()
        rvImg.adapter = imageAdapter
    }

    /**
     * The setter is private, so navListener is assigned only through
     * setOnQuestionNavigationListener.
     */
    var navListener: QuestionNavigationListener? = null
        private set

    fun setOnQuestionNavigationListener(listener: QuestionNavigationListener) {
        navListener = listener
    }


    companion object {
        /**
         * Stores each value under the key that initView reads back. index goes in as an Int, and
         * every other value goes in as a String.
         */
        fun newInstance(
            id: String, tx: String, xl_id: String, xh: String, ztnum: String, index: Int
        ): QuestionStudyFragment2 {
            val fragment = QuestionStudyFragment2()
            val args = Bundle()
            args.putString("shijuan_id", id)
            args.putString("question_tx", tx)
            args.putString("question_xl_id", xl_id)
            args.putString("question_xh", xh)
            args.putString("question_ztnum", ztnum)
            args.putInt("question_index", index)
            fragment.arguments = args
            return fragment
        }
    }

}
