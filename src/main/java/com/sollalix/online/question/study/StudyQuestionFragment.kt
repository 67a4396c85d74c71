/*
 * Shows one saved question in review mode: its type icon, text, pictures, options with the user's
 * picks marked, the correct answer and the analysis. The st_id passed to newInstance travels
 * through the fragment arguments to initView, which calls loadQuestion. A successful response
 * flows into render, which builds the read-only option list and then hands off to bindAnswerState
 * for the result text. render stores the loaded question in listBean, which toggleCollect later
 * reads and updates. All the view fields must already be bound by initWidgets when the response
 * arrives, and the host activity must be a ProblemResolutionTKActivity.
 */
package com.sollalix.online.question.study

import android.annotation.SuppressLint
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
import com.sollalix.online.Bean.CollectDetailsTKBean
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.R
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.question.adapter.QuestionChoiceAdapter
import com.sollalix.online.question.adapter.StudyImageAdapter
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import app.device.ResourceUtils
import app.device.DeviceUtils
import io.github.kexanie.library.MathView

/**
 * 收藏题目详情：显示题目、用户答案与解析
 */

@d.e.app.annotation.ScreenLayout(R.layout.frag_question_study)
class StudyQuestionFragment : BaseContentViewFragment() {

    /**
     * Question id read from the arguments in initView; it is sent as st_id and passed back to the
     * host activity with the collect state.
     */
    private var stId: String = ""

    private val imageAdapter by lazy {
        StudyImageAdapter(mActivity, arrayListOf())
    }

    /**
     * Reused by every render call, which clears it before adding options so a second load does not
     * duplicate them.
     */
    private val choices: MutableList<QuestionChoiceTKBean> = arrayListOf()

    /**
     * The options only show the recorded answer here, so taps are turned off when the adapter is
     * created and again in bindAnswerState.
     */
    private val choiceAdapter by lazy {
        QuestionChoiceAdapter(mActivity, arrayListOf()).apply {
            clickable = false
        }
    }
    /**
     * Null until the first successful load; toggleCollect reports an error while it is still null.
     */
    private var listBean: CollectDetailsTKBean.ListBean? = null

    lateinit var tvTitle: MathView
    lateinit var imgType: ImageView
    lateinit var llImg: LinearLayout
    lateinit var rvImg: RecyclerView
    lateinit var rv: RecyclerView
    lateinit var btnSubmit: Button
    lateinit var llSimple: LinearLayout
    lateinit var tvOutError: TextView
    lateinit var nsvAnswer: NestedScrollView
    lateinit var btnAnswerSubmit: Button
    lateinit var tvAnswerOutError: TextView
    lateinit var llAnswer: LinearLayout
    lateinit var llStudyAnswer: LinearLayout
    lateinit var answerLayout: LinearLayout
    lateinit var tvUserAsked: TextView
    lateinit var tvRight: TextView
    lateinit var tvDesc: TextView
    lateinit var llDialogAnswer: LinearLayout
    lateinit var tvDialogAnswerDesc: TextView
    lateinit var bottomControl: LinearLayout

    companion object {
        /**
         * Stores the id under "question_st_id", the same key initView reads back.
         */
        fun newInstance(stId: String): StudyQuestionFragment {
            val fragment = StudyQuestionFragment()
            val bundle = Bundle()
            bundle.putString("question_st_id", stId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Posts the user parameters plus st_id, signed with an MD5 of that same map. Only event code
     * 100 counts as success and leads to render; any other code shows the server's message in an
     * error toast.
     */
    private fun loadQuestion() {
        val map = AppUtils.buildUserMap()
        map["st_id"] = stId
        com.socks.library.KLog.d("yxs", "习题解析使用参数：" + map.toString())
        d.e.app.net.HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_DETAIL, map, app.device.UiHelper.md5Sign(map), object : d.e.app.net.HttpCallback() {
            override fun onData(result: String?) {
                com.socks.library.KLog.d("yxs", "请求选题数据：" + result)
                if (DeviceUtils.parseEventCode(result) == 100) {
                    val bean = DeviceUtils.fromJson(result, CollectDetailsTKBean::class.java) as CollectDetailsTKBean
                    render(bean)
                } else {
                    com.vondear.rxtools.view.RxToast.error(DeviceUtils.getJsonMsg(result))
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun render(bean: CollectDetailsTKBean) {
        if (bean.list != null) {
            listBean = bean.list
            // For any tx other than "1", "2" or "3", resId stays 0 and no icon resource is set.
            var resId: Int = 0
            when (bean.list.tx) {
                "1" -> resId = R.mipmap.ques_one_choose
                "2" -> resId = R.mipmap.ques_more_choose
                "3" -> resId = R.mipmap.ques_case_choose
            }
            imgType.setImageResource(resId)
            tvTitle.text = bean.list.nr
            // The picture strip stays hidden when pic is empty.
            if (!bean.list.pic.isEmpty()) {
                llImg.setVisible()
                val url = bean.list.pic
                imageAdapter.replaceAll(url)
            }
            choices.clear()
            if (TextUtils.equals(bean.list.tx, "1")) {
                llStudyAnswer.setVisible()
                if (!bean.list.stxx.isEmpty()) {
                    val size = bean.list.stxx.size
                    for (index in 0 until size) {
                        val questionChoiceTKBean = QuestionChoiceTKBean()
                        questionChoiceTKBean.text = bean.list.stxx[index]
                        questionChoiceTKBean.tx = bean.list.tx
                        // Each option gets a letter from its position, and that letter is compared
                        // with the user's answer.
                        questionChoiceTKBean.asked = app.device.ConvertUtils.indexToLetter(index)
                        // Single choice marks at most the one option whose letter equals uda
                        // exactly.
                        if (TextUtils.equals(bean.list.uda, app.device.ConvertUtils.indexToLetter(index))) {
                            questionChoiceTKBean.isSelected = true
                        }
                        choices.add(questionChoiceTKBean)
                    }
                }
                choiceAdapter.replaceAll(choices)
                tvUserAsked.text = bean.list.uda
                btnSubmit.setGone()
            } else if (TextUtils.equals(bean.list.tx, "2")) {
                llStudyAnswer.setVisible()
                if (!bean.list.stxx.isEmpty()) {
                    // 0..(size - 1) covers the same indices as 0 until size in the single-choice
                    // branch.
                    for (index in 0..(bean.list.stxx.size - 1)) {
                        val questionChoiceTKBean = QuestionChoiceTKBean()
                        questionChoiceTKBean.text = bean.list.stxx[index]
                        questionChoiceTKBean.tx = bean.list.tx
                        questionChoiceTKBean.asked = app.device.ConvertUtils.indexToLetter(index)
                        choices.add(questionChoiceTKBean)
                        // uda holds comma-separated letters. If uda is "A,C", the options whose
                        // letters are A and C are selected.
                        val result = bean.list.uda.split(",")
                        if (result.contains(app.device.ConvertUtils.indexToLetter(index))) {
                            questionChoiceTKBean.isSelected = true
                        }
                    }
                }
                choiceAdapter.replaceAll(choices)
                btnSubmit.setGone()
            } else if (TextUtils.equals(bean.list.tx, "3")) {
                // Case questions have no option list, so the list and the choice submit button are
                // hidden and the written-answer area is shown.
                rv.setGone()
                btnSubmit.setGone()
                btnAnswerSubmit.setVisible()
                nsvAnswer.setVisible()
                // The bottom padding is a third of the screen height.
                val apad = ResourceUtils.getScreenHeight(activity) / 3
                llAnswer.setPadding(0, 0, 0, apad)
            }
        }
        if (bean.list == null) return
        (mActivity as ProblemResolutionTKActivity).updateCollectIcon(bean.list.sczt, stId)

        bindAnswerState(bean.list.tx, bean)
    }

    /**
     * Writes "未做" into the bean when uda is empty, so every later check in this method sees either
     * that marker or a real answer.
     */
    private fun bindAnswerState(tx: String, bean: CollectDetailsTKBean) {
        if (bean.list.uda.isEmpty()) {
            bean.list.uda = "未做"
        }
        when (tx) {
            "1" -> {
                choiceAdapter.clickable = false
                llStudyAnswer.setVisible()
                tvRight.text = bean.list.da
                var color: Int
                // Single choice is right when da equals uda ignoring case: the text gets the
                // "right" suffix in yellow. An unanswered question shows "未做" in grey, and any
                // other answer gets the "error" suffix in red.
                if (bean.list.da.equals(bean.list.uda, true)) {
                    tvUserAsked.text = bean.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                    color = ResourceUtils.getColor2(R.color.yellow_f64c0f)
                } else {
                    if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                        tvUserAsked.text = "未做"
                        color = ResourceUtils.getColor2(R.color.black_999999)
                    } else {
                        tvUserAsked.text = bean.list.uda + ResourceUtils.getString2(R.string.text_question_error)
                        color = ResourceUtils.getColor2(R.color.red_f62e2e)
                    }
                }
                tvUserAsked.setTextColor(color)
                tvDesc.text = bean.list.jx
            }

            "2" -> {
                choiceAdapter.clickable = false
                llStudyAnswer.setVisible()
                tvRight.text = bean.list.da
                var color: Int
                // Multiple-choice answers are compared by QuestionHelper.checkAnswer instead of a
                // plain string match. The colours follow the single-choice rules, but the error
                // text has a space before its suffix.
                if (QuestionHelper.checkAnswer(bean.list.da, bean.list.uda)) {
                    tvUserAsked.text = bean.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                    color = ResourceUtils.getColor2(R.color.yellow_f64c0f)
                } else {
                    if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                        tvUserAsked.text = "未做"
                        color = ResourceUtils.getColor2(R.color.black_999999)
                    } else {
                        tvUserAsked.text = bean.list.uda + " " + ResourceUtils.getString2(R.string.text_question_error)
                        color = ResourceUtils.getColor2(R.color.red_f62e2e)
                    }
                }
                tvUserAsked.setTextColor(color)
                tvDesc.text = bean.list.jx
            }

            "3" -> {
                // The choice result block is swapped for a single text that shows the user's
                // written answer, or "未做", followed by the analysis jx.
                answerLayout.setGone()
                llDialogAnswer.setVisible()
                btnAnswerSubmit.setGone()
                val sb = StringBuilder()
                if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                    sb.append("  你的答案：\n\t")
                    sb.append("未做")
                    sb.append("\n  解析：\n\t")
                } else {
                    sb.append("  你的答案：\n\t")
                    sb.append(bean.list.uda)
                    sb.append("\n  解析：\n\t")
                }
                sb.append(bean.list.jx)
                tvDialogAnswerDesc.text = sb.toString()
            }
        }
    }

    override fun initView() {
        // The !! throws if the fragment was made without the "question_st_id" argument, for
        // example without newInstance.
        stId = arguments?.getString("question_st_id")!!
        loadQuestion()
    }

    override fun initData() {
        // Both error texts start hidden; nothing in this class shows them again.
        tvOutError.setGone()
        tvAnswerOutError.setGone()
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.Frag_Study_Title)
        imgType = view.findViewById(R.id.Frag_Study_Type)
        llImg = view.findViewById(R.id.Frag_Study_Img)
        rvImg = view.findViewById(R.id.Frag_Study_Rv_Img)
        rv = view.findViewById(R.id.Frag_Study_Rv)
        btnSubmit = view.findViewById(R.id.Frag_Study_Submit)
        llSimple = view.findViewById(R.id.Frag_Study_Simple)

        val at: TextView = view.findViewById(R.id.Frag_Study_At)
        val next: TextView = view.findViewById(R.id.Frag_Study_Next)
        tvOutError = view.findViewById(R.id.Frag_Study_OutError)

        nsvAnswer = view.findViewById(R.id.Frag_Study_Answer_ScrollView)
        val etAnswer: EditText = view.findViewById(R.id.Frag_Study_Input)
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
        val at2: TextView = view.findViewById(R.id.Frag_Answer_At_Bottom)
        val next2: TextView = view.findViewById(R.id.Frag_Answer_Next_Bottom)

        // The step-through controls at the top and bottom are hidden because this screen shows one
        // question only.
        bottomControl.setGone()
        llSimple.setGone()

        // The scroll bar is turned off on the title MathView.
        tvTitle.isVerticalScrollBarEnabled = false
        rv.setVerticalManager()
        rv.adapter = choiceAdapter

        rvImg.setHorizontalManager()
        rvImg.adapter = imageAdapter
    }

    /**
     * Sends the question ids and the current sczt to QuestionHelper.collect. The callback treats
     * the reply "取消收藏" as state 0 and any other reply as 1. It redraws the host's icon and writes
     * that state back into listBean, so the next toggle sends the new state. The !! calls throw if
     * any of those bean fields is null.
     */
    fun toggleCollect() {
        var bean = getListBean()
        if (bean != null) {
            QuestionHelper.collect(bean.sj_id!!, bean.id!!, bean.kmlb!!, bean.tx!!, bean.sczt.toString()) {
                val collectToggle = if (it == "取消收藏") 0 else 1
                (mActivity as ProblemResolutionTKActivity).updateCollectIcon(collectToggle, getStId())
                getListBean()?.sczt = collectToggle
            }
        } else {
            com.vondear.rxtools.view.RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error))
        }
    }

    /**
     * Returns the question from the last successful render, or null before any load has finished.
     */
    fun getListBean(): CollectDetailsTKBean.ListBean? {
        return listBean
    }

    fun getStId(): String {
        return stId
    }

}
