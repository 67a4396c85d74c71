/*
 * Shows one exam question inside a QuestionAnswerTKActivity, lets the user answer it, and posts
 * the answer with a computed score. initWidgets binds the views and attaches the adapters.
 * initView reads the arguments, then binds the bean cached in the activity's questionDataList
 * under xh, or calls fetchQuestion, which caches the bean and then binds it. initData wires the
 * handlers that lead to saveAnswer. The tx value picks the mode: "1" is single choice and saves on
 * tap, "2" is multiple choice and saves on submit, "3" is free text and saves on submit.
 */
package com.sollalix.online.question.study

import android.os.Bundle
import android.text.TextUtils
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
import com.sollalix.online.ui.act.question.QuestionAnswerTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.joinWithComma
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
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

/**
 * Every score, save and error-report step reads the question from the activity's shared
 * questionDataList by xh, and casts mActivity to QuestionAnswerTKActivity, so the fragment only
 * works hosted by that activity.
 */
@ScreenLayout(R.layout.frag_question_answer)
class QuestionAnswerFragment : BaseContentViewFragment() {
    /**
     * Top previous/next controls, used for choice questions; for tx "3" bindQuestion styles
     * bottomAt/bottomNext instead.
     */
    lateinit var tvAt: TextView
    lateinit var tvNext: TextView

    /**
     * 1-based position of this question, compared against ztnum to disable the edge buttons and
     * passed to the navigation listener.
     */
    var index = 1
        private set
    lateinit var id: String
    lateinit var tx: String
    lateinit var xl_id: String
    /**
     * Cache key into questionDataList and the "xh" request field; bindQuestion overwrites it with
     * the value from the loaded bean.
     */
    lateinit var xh: String
    fun getQuestionNo(): String = xh
    /**
     * Total question count kept as text; bindQuestion parses it with toInt, so a non-numeric value
     * throws there.
     */
    lateinit var ztnum: String

    companion object {
        /**
         * The Bundle keys must match those initView reads back with !!; a missing string key would
         * throw there.
         */
        fun newInstance(
            id: String,
            tx: String,
            xl_id: String,
            xh: String,
            ztnum: String,
            index: Int
        ): QuestionAnswerFragment {
            val f = QuestionAnswerFragment()
            val b = Bundle().apply {
                putString("shijuan_id", id)
                putString("question_tx", tx)
                putString("question_xl_id", xl_id)
                putString("question_xh", xh)
                putString("question_ztnum", ztnum)
                putInt("question_index", index)
            }
            f.arguments = b
            return f
        }
    }

    /**
     * Rebuilt from the adapter's selected items on each multi-choice submit.
     */
    val selectedAnswers = mutableListOf<String>()
    /**
     * Rebuilt on every bind but copied into the adapter only while the adapter is empty.
     */
    private val choices = mutableListOf<QuestionChoiceTKBean>()
    lateinit var llAnswer: LinearLayout

    /**
     * Set by bindQuestion; before that it is null, so a single-choice tap compares against null
     * and is judged "错".
     */
    var currentItem: QuestionSubTKBean.ListBean? = null
        private set

    /**
     * Lazy, so each adapter is built on first access with mActivity; initWidgets attaches both to
     * their lists.
     */
    private val imageAdapterLazy by lazy { StudyImageAdapter(mActivity, ArrayList()) }
    private val choiceAdapterLazy by lazy { QuestionChoiceAdapter(mActivity, ArrayList()) }
    var listener: QuestionNavigationListener? = null
        private set

    /**
     * Returns the score as text. For "1", standard is the judged result and "对" earns the full fz.
     * For "2", user labels are checked against the comma-separated key da. For "3", any non-empty
     * answer earns fz. Other types give "".
     */
    private fun calculateScore(tx: String, answer: String, standard: String): String {
        return when (tx) {
            "1" -> {
                if (standard == "对") {
                    (mActivity as QuestionAnswerTKActivity)
                        .questionDataList[xh]?.list?.fz.toString()
                } else {
                    "0"
                }
            }
            "2" -> {
                // da is force-unwrapped, so a missing cached question throws here.
                val correctList =
                    (mActivity as QuestionAnswerTKActivity)
                        .questionDataList[xh]?.list?.da!!.split(",")
                val userList = answer.split(",")

                // Picking more options than the key holds scores "0" outright.
                if (userList.size <= correctList.size) {
                    var matchCount = 0.0
                    var isAllCorrect = true

                    // Example with key "A,B,C": answer "A,B" counts 2 matches and gives "1.0";
                    // "A,D" stops at D and gives "0"; "A,B,C" is complete and gives fz.
                    for (item in userList) {
                        if (!correctList.contains(item)) {
                            // A single wrong choice scores nothing
                            isAllCorrect = false
                            matchCount = 0.0
                            break
                        }
                        matchCount++
                    }

                    val score = if (isAllCorrect && userList.size == correctList.size) {
                        (mActivity as QuestionAnswerTKActivity)
                            .questionDataList[xh]?.list?.fz.toString()
                    } else {
                        (matchCount * 0.5).toString()
                    }

                    // Normalises a zero partial score to "0"; non-zero partial scores keep their
                    // decimal, e.g. "0.5".
                    if (score == "0.0") "0" else score
                } else {
                    "0"
                }
            }
            "3" -> {
                if (answer.isNotEmpty()) {
                    (mActivity as QuestionAnswerTKActivity)
                        .questionDataList[xh]?.list?.fz.toString()
                } else {
                    "0"
                }
            }
            else -> ""
        }
    }

    /**
     * Loads the question with a signed POST; event code 100 means success, and anything else shows
     * the server message as an error toast.
     */
    private fun fetchQuestion() {
        val params = AppUtils.buildUserMap()
        params["shijuan_id"] = id
        params["xl_id"] = xl_id
        params["xh"] = xh
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.QUESTION_DETAIL, params, UiHelper.md5Sign(params), object : HttpCallback() {
                override fun onData(data: String?) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val bean =
                            DeviceUtils.fromJson2(data, QuestionSubTKBean::class.java) as QuestionSubTKBean

                        // Cache data
                        val activity = mActivity as QuestionAnswerTKActivity
                        // Caches only when xh is absent, so a bean already stored by another path
                        // is never replaced, though the fresh bean is still bound.
                        if (!activity.questionDataList.keys.contains(xh)) {
                            activity.questionDataList[xh] = bean
                        }

                        bindQuestion(bean)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }

            })
    }

    lateinit var btnSubmit: Button

    lateinit var bottomControl: LinearLayout
    lateinit var llSimple: LinearLayout
    lateinit var tvOutError: TextView
    lateinit var nsvAnswer: NestedScrollView
    lateinit var etInput: EditText
    lateinit var btnAnswerSubmit: Button
    lateinit var tvAnswerOutError: TextView

    fun setNavigationListener(listener: QuestionNavigationListener) {
        this.listener = listener
    }

    lateinit var llImg: LinearLayout
    lateinit var imgType: ImageView
    lateinit var bottomAt: TextView
    lateinit var bottomNext: TextView

    lateinit var tvTitle: MathView
    lateinit var rvImg: RecyclerView

    lateinit var rv: RecyclerView

    /**
     * Fills the views from the bean and restores any earlier answer held in uda. It also resets
     * the navigation buttons and the collect icon. Its view access requires initWidgets to have
     * run.
     */
    private fun bindQuestion(bean: QuestionSubTKBean) {
        bean.list?.let { questionData ->
            currentItem = questionData
            // xh and tx are taken from the bean, so later score and save steps use the server's
            // values rather than the arguments.
            xh = questionData.xh
            tx = questionData.tx

            // Set question type icon
            imgType.setImageResource(
                when (questionData.tx) {
                    "1" -> R.mipmap.ques_one_choose
                    "2" -> R.mipmap.ques_more_choose
                    "3" -> R.mipmap.ques_case_choose
                    else -> 0
                }
            )

            tvTitle.text = questionData.nr

            // The image row is only made visible here; with no pictures it keeps its layout state.
            if (questionData.pic.isNotEmpty()) {
                llImg.setVisible()
                imageAdapterLazy.replaceAll(questionData.pic)
            }

            choices.clear()
            when (tx) {
                "1" -> {
                    // Each option gets a label from ConvertUtils.toChoiceLabel(i), and the one
                    // equal to the stored answer uda is preselected.
                    if (questionData.stxx.isNotEmpty()) {
                        questionData.stxx.indices.forEach { i ->
                            choices.add(QuestionChoiceTKBean().apply {
                                text = questionData.stxx[i]
                                tx = questionData.tx
                                asked = ConvertUtils.toChoiceLabel(i)
                                if (TextUtils.equals(questionData.uda, ConvertUtils.toChoiceLabel(i))) {
                                    isSelected = true
                                }
                            })
                        }
                    }
                    // Filling only an empty adapter keeps a rebind from duplicating options or
                    // resetting the selection the user already made.
                    if (choiceAdapterLazy.items.isEmpty()) {
                        choiceAdapterLazy.addAll(choices)
                    }
                    llSimple.setVisible()
                    btnSubmit.setGone()
                }

                "2" -> {
                    if (questionData.stxx.isNotEmpty()) {
                        // Splitting an empty uda still gives one empty element, so userAnswers is
                        // never empty; the uda.isNotEmpty check below decides whether an answer
                        // exists.
                        val userAnswers = questionData.uda.split(",")
                        questionData.stxx.indices.forEach { i ->
                            choices.add(QuestionChoiceTKBean().apply {
                                text = questionData.stxx[i]
                                tx = questionData.tx
                                asked = ConvertUtils.toChoiceLabel(i)
                                if (userAnswers.contains(ConvertUtils.toChoiceLabel(i))) {
                                    isSelected = true
                                    // Any preselected option means the question was already
                                    // answered, so taps are locked.
                                    choiceAdapterLazy.clickable = false
                                }
                            })
                        }
                        // Answered questions show the answer panel with no submit; unanswered ones
                        // show the submit button instead.
                        if (userAnswers.isNotEmpty() && questionData.uda.isNotEmpty()) {
                            btnSubmit.setGone()
                            llSimple.setVisible()

                        } else {
                            llSimple.setGone()
                            btnSubmit.setVisible()
                        }
                    }
                    if (choiceAdapterLazy.items.isEmpty()) {
                        choiceAdapterLazy.addAll(choices)
                    }
                }

                "3" -> {
                    // Free-text mode hides the option list, the error link and both submit
                    // buttons, and shows only the answer scroll area.
                    rv.setGone()
                    tvOutError.setGone()
                    btnSubmit.setGone()
                    btnAnswerSubmit.setGone()
                    nsvAnswer.setVisible()
                    // Posted so the scroll view has been laid out and its height is real; llAnswer
                    // then gets bottom padding of that height plus 10.
                    nsvAnswer.post {
                        llAnswer.setPadding(0, 0, 0, nsvAnswer.height + 10)
                    }
                    // A stored answer is shown read-only with the bottom controls; otherwise the
                    // bottom controls stay hidden.
                    if (questionData.uda.isNotEmpty()) {
                        etInput.setText(questionData.uda)
                        bottomControl.setVisible()
                        etInput.isEnabled = false
                    }else{
                        bottomControl.setGone()
                    }

                }
            }

        }


        // First question: disable previous button
        if (index <= 1) {
            // Choice questions style the top previous button and tx "3" the bottom one; index 1
            // greys it out and disables it.
            var clickView = if (tx != "3") tvAt else bottomAt
            clickView.background =
                ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
            clickView.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
            clickView.isEnabled = false
        } else {
            var clickView = if (tx != "3") tvAt else bottomAt
            clickView.background =
                ResourceUtils.getDrawable2(R.drawable.shape_question_black)
            clickView.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
            clickView.isEnabled = true
        }

        // Last question: disable next button
        if (index >= ztnum.toInt()) {
            var clickView = if (tx != "3") tvNext else bottomNext
            clickView.background =
                ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
            clickView.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
            clickView.isEnabled = false
        } else {
            var clickView = if (tx != "3") tvNext else bottomNext
            clickView.background =
                ResourceUtils.getDrawable2(R.drawable.shape_question_black)
            clickView.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
            clickView.isEnabled = true
        }

        // Update collect state
        val activity = mActivity as QuestionAnswerTKActivity
        // Passes the bean's sczt and xh so the activity can show this question's collect state.
        bean.list?.let { activity.updateCollectIcon(it.sczt, xh) }
    }

    /**
     * Every string argument is force-unwrapped, so a fragment not built through newInstance throws
     * here.
     */
    override fun initView() {
        id = arguments?.getString("shijuan_id")!!
        tx = arguments?.getString("question_tx")!!
        xl_id = arguments?.getString("question_xl_id")!!
        xh = arguments?.getString("question_xh")!!
        ztnum = arguments?.getString("question_ztnum")!!
        index = arguments?.getInt("question_index")!!

        // Reuses a question already loaded in this activity, avoiding a second request when the
        // page is recreated.
        val cached =
            (mActivity as QuestionAnswerTKActivity).questionDataList[xh]
        if (cached != null) {
            bindQuestion(cached)
        } else {
            fetchQuestion()
        }
    }

    override fun initData() {
        // On a tap, single choice clears all selections, selects the tapped option and saves at
        // once; multiple choice only toggles the option and waits for the submit button.
        choiceAdapterLazy.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionChoiceTKBean> {
            override fun onItemUpdate(
                bean: QuestionChoiceTKBean,
                position: Int
            ) {
                // Stays "错" unless the tapped label equals the key da, compared ignoring case.
                var result = "错"
                if (TextUtils.equals("1", tx)) {
                    choiceAdapterLazy.items.forEach { it.isSelected = false }
                    bean.isSelected = true

                    if (bean.asked.equals(
                            currentItem?.da,
                            true
                        )
                    ) {
                        result = "对"
                    }
                    // For single choice the judged result itself is sent as dc.
                    saveAnswer(tx, bean.asked, result)
                } else if (TextUtils.equals("2", tx)) {
                    bean.isSelected = !bean.isSelected
                }
                choiceAdapterLazy.notifyDataSetChanged()
                // Only single choice reports a result here; multiple choice reports after its save
                // succeeds.
                if (TextUtils.equals("1", tx)) {
                    (mActivity as QuestionAnswerTKActivity).updateResult(
                        xh,
                        result
                    )
                }
            }
        })

        // Collects the selected labels in adapter order and joins them with commas. With none
        // selected it only shows a warning toast; dc is left empty because saveAnswer derives it.
        btnSubmit.setOnDoubleClickListener {
            selectedAnswers.clear()
            choiceAdapterLazy.items.forEach { if (it.isSelected) selectedAnswers.add(it.asked) }
            if (selectedAnswers.isEmpty()) {
                RxToast.warning("请选择答案")
            } else {
                saveAnswer(
                    "2", selectedAnswers.joinWithComma(),
                    ""
                )
            }
        }

        btnAnswerSubmit.setOnDoubleClickListener {
            if (TextUtils.isEmpty(etInput.text.toString())) {
                RxToast.warning("请解答")
            } else {
                // The soft keyboard is hidden before the text answer is saved.
                RxKeyboardTool.hideSoftInput(activity)
                saveAnswer("3", etInput.text.toString(), "")
            }
        }

        // Nothing happens until setNavigationListener is called; the listener receives this
        // fragment's index.
        tvAt.setOnClickListener {
            listener?.goToPreviousPage(index)
        }

        tvNext.setOnClickListener {
            listener?.goToPage(index)
        }

        // The bottom controls reuse the top handlers through performClick, so both trigger the
        // same navigation.
        bottomAt.setOnDoubleClickListener {
            tvAt.performClick()
        }
        bottomNext.setOnDoubleClickListener {
            tvNext.performClick()
        }

        tvOutError.setOnDoubleClickListener {
            // Passes the paper id plus the cached question's id and tx to the error-correction
            // page.
            val bundle = Bundle().apply {
                putString("sj_id", id)
                putString(
                    "st_id",
                    (mActivity as QuestionAnswerTKActivity).questionDataList[xh]?.list?.id
                )
                putString(
                    "tx",
                    (mActivity as QuestionAnswerTKActivity).questionDataList[xh]?.list?.tx
                )
            }
            PageNavigator.startErrorCorrection(mActivity, bundle)
        }
        tvAnswerOutError.setOnDoubleClickListener {
            tvOutError.performClick()
        }
    }

    /**
     * Builds the signed save request from the fragment's fields and the cached question. tx is the
     * caller's type and shadows the field.
     */
    fun saveAnswer(
        tx: String, da: String,
        dc: String
    ) {
        val params = AppUtils.buildUserMap().apply {
            put("shijuan_id", id)
            put("xl_id", xl_id)
            put("xh", xh)
            put(
                "st_id",
                (mActivity as QuestionAnswerTKActivity).questionDataList[xh]?.list?.id.toString()
            )
            put("tx", tx)
            put("da", da)
            // dc is the judged result: "1" passes the caller's value through; "2" is "对" only when
            // the computed score equals the full fz, so a partial score like "1.0" against fz "2"
            // gives "错"; other types send "待定".
            put(
                "dc", when (tx) {
                    "1" -> dc
                    "2" -> if (calculateScore(
                            tx, da,
                            dc
                        ).toDouble()
                        == (mActivity as QuestionAnswerTKActivity)
                            .questionDataList[xh]?.list?.fz?.toDouble()
                    ) "对" else "错"

                    "3" -> "待定"
                    else -> "待定"
                }
            )
            put(
                "df", calculateScore(
                    tx, da,
                    dc
                )
            )
            // Time used in seconds: the elapsed time since the activity's startMillis plus its
            // earlier usedBeforeMillis, divided by 1000.
            put(
                "ys",
                ((System.currentTimeMillis() - (mActivity as QuestionAnswerTKActivity).startMillis + (mActivity as QuestionAnswerTKActivity).usedBeforeMillis) / 1000).toString()
            )

            put(
                "tzt", (mActivity as QuestionAnswerTKActivity).questionDataList[xh]?.list?.tzt.toString()
            )
        }

        HttpManager.getInstance().postWithSign(
            mActivity, ApiUrls.SAVE_ANSWER, params,
            UiHelper.md5Sign(params), object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("kzm", "保存答题信息：$data")
                    // Only on success are the controls locked. Multiple choice drops the item
                    // listener, hides submit, shows the answer panel and reports dc to the
                    // activity. Free text hides its submit, locks the input and shows the bottom
                    // controls.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        if (tx == "2") {
                            //禁止多选选择
                            this@QuestionAnswerFragment.choiceAdapterLazy.listener = null
                            btnSubmit.setGone()
                            choiceAdapterLazy.clickable = false
                            llSimple.setVisible()
                            (mActivity as QuestionAnswerTKActivity).updateResult(
                                xh,
                                params["dc"].toString()
                            )
                        }

                        if (tx == "3") {
                            btnAnswerSubmit.setGone()
                            etInput.isEnabled = false
                            bottomControl.setVisible()
                        }
                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }

                }

            })


    }

    /**
     * Binds every view and sets the list managers; attaching the adapters here is their first
     * access, which creates them.
     */
    override fun initWidgets(view: View, savedState: Bundle?) {
        tvTitle = view.findViewById(R.id.Frag_Answer_Title)
        imgType = view.findViewById(R.id.Frag_Answer_Type)
        llImg = view.findViewById(R.id.Frag_Answer_Img)
        rvImg = view.findViewById(R.id.Frag_Answer_Rv_Img)
        rv = view.findViewById(R.id.Frag_Answer_Rv)
        btnSubmit = view.findViewById(R.id.Frag_Answer_Submit)
        llSimple = view.findViewById(R.id.Frag_Answer_Simple)
        tvAt = view.findViewById(R.id.Frag_Answer_At)
        tvNext = view.findViewById(R.id.Frag_Answer_Next)
        tvOutError = view.findViewById(R.id.Frag_Answer_OutError)
        nsvAnswer = view.findViewById(R.id.Frag_Answer_Answer_ScrollView)
        etInput = view.findViewById(R.id.Frag_Answer_Input)
        btnAnswerSubmit = view.findViewById(R.id.Frag_Answer_Answer_Submit)
        tvAnswerOutError = view.findViewById(R.id.Frag_Answer_Answer_OutError)
        llAnswer = view.findViewById(R.id.Frag_Answer)
        bottomControl = view.findViewById(R.id.Frag_Answer_Simple_Bottom)
        bottomAt = view.findViewById(R.id.Frag_Answer_At_Bottom)
        bottomNext = view.findViewById(R.id.Frag_Answer_Next_Bottom)
        tvTitle.isVerticalScrollBarEnabled = false
        rv.setVerticalManager()
        rv.adapter = choiceAdapterLazy
        rvImg.setHorizontalManager()
        rvImg.adapter = imageAdapterLazy
    }
}
