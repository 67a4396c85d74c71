/*
 * Shows one already-answered question in read-only review form: it fetches the question's details
 * by its id, then fills in the stem, type icon, images and options with the user's earlier picks
 * marked. It then renders the correct answer, the user's answer and the analysis. newInstance
 * stores the id in the arguments, initWidgets binds the views, and initView reads the id and
 * starts the request, whose callback runs bindBean and then renderAnswer. The views must already
 * be bound when the response arrives. currentBean is shared with submitFavorite and the public
 * getters, and both bindBean and submitFavorite cast the host activity to
 * ProblemResolutionTKActivity.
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
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.CollectDetailsTKBean
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.R
import com.sollalix.online.question.adapter.QuestionChoiceAdapter
import com.sollalix.online.question.adapter.StudyImageAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible as visible
import io.github.kexanie.library.MathView
import d.e.app.annotation.ScreenLayout
import app.device.ConvertUtils
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper as SignUtils
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

/**
 * 刷题 碎片
 */
@ScreenLayout(R.layout.frag_question_study)
class StudyFragment : BaseContentViewFragment() {

    /**
     * 标题
     */
    lateinit var tvTitle: MathView

    /**
     * 题型图标
     */
    lateinit var imgType: ImageView

    /**
     * 图片
     */
    lateinit var llImg: LinearLayout

    /**
     * 图片列表
     */
    lateinit var rvImg: RecyclerView

    /**
     * 选项列表
     */
    lateinit var rv: RecyclerView

    /**
     * 提交按钮
     */
    lateinit var btnSubmit: Button

    /**
     * 底部控制布局
     */
    lateinit var llSimple: LinearLayout

    /**
     * 没有网络错误
     */
    lateinit var tvOutError: TextView

    /**
     * 滚动布局
     */
    lateinit var nsvAnswer: NestedScrollView

    /**
     * 提交按钮
     */
    lateinit var btnAnswerSubmit: Button

    /**
     * 没有网络
     */
    lateinit var tvAnswerOutError: TextView

    /**
     * 整个简答题布局
     */
    lateinit var llAnswer: LinearLayout

    /**
     * Answer input layout; renderAnswer hides it for case-analysis questions (tx "3").
     */
    lateinit var answerLayout: LinearLayout

    //显示题目答案的布局
    lateinit var llStudyAnswer: LinearLayout

    /**
     * 用户的选项
     */
    lateinit var tvUserAsked: TextView

    /**
     * 正确答案
     */
    lateinit var tvRight: TextView

    /**
     * 解析内容
     */
    lateinit var tvDesc: TextView

    //答案对话框父布局
    lateinit var llDialogAnswer: LinearLayout

    /**
     * Receives the composed text of the user's answer and the analysis, only for case-analysis
     * questions.
     */
    lateinit var tvDialogAnswerDesc: TextView

    //底部操作按钮
    lateinit var bottomControl: LinearLayout

    /**
     * 题Id（流转）
     */
    private var stId: String = ""

    /**
     * 选项
     */
    private val choices: MutableList<QuestionChoiceTKBean> = mutableListOf()

    /**
     * 图片适配器
     */
    private val imageAdapter: StudyImageAdapter by lazy {
        // Starts empty; bindBean fills it with replaceAll only when the question has pictures.
        StudyImageAdapter(mActivity, mutableListOf<String>())
    }

    /**
     * 选项适配器
     */
    private val choiceAdapter: QuestionChoiceAdapter by lazy {
        // Options are display-only here; renderAnswer sets clickable to false again for types "1"
        // and "2".
        QuestionChoiceAdapter(mActivity, mutableListOf<QuestionChoiceTKBean>()).apply {
            clickable = false
        }
    }

    /**
     * Stays null until a response with a non-null list is bound; submitFavorite shows an error
     * toast while it is null and updates its sczt after a collect call.
     */
    private var currentBean: CollectDetailsTKBean.ListBean? = null

    override fun initView() {
        // The !! throws if the fragment was created without the "question_st_id" argument that
        // newInstance puts in.
        stId = arguments?.getString("question_st_id")!!
        //加载题目
        loadQuestion()
    }

    /**
     * Both no-network error texts start hidden.
     */
    override fun initData() {
        tvOutError.gone()
        tvAnswerOutError.gone()
    }

    override fun initWidgets(rootView: View, savedInstanceState: Bundle?) {
        //题目
        tvTitle = rootView.findViewById(R.id.Frag_Study_Title)
        //题型
        imgType = rootView.findViewById(R.id.Frag_Study_Type)
        //图片容器
        llImg = rootView.findViewById(R.id.Frag_Study_Img)
        //图片
        rvImg = rootView.findViewById(R.id.Frag_Study_Rv_Img)
        //选项
        rv = rootView.findViewById(R.id.Frag_Study_Rv)
        //提交
        btnSubmit = rootView.findViewById(R.id.Frag_Study_Submit)
        //底部控制
        llSimple = rootView.findViewById(R.id.Frag_Study_Simple)
        //上一题
        val stPre: TextView = rootView.findViewById(R.id.Frag_Study_At)
        //下一题
        val stNext: TextView = rootView.findViewById(R.id.Frag_Study_Next)
        //没网
        tvOutError = rootView.findViewById(R.id.Frag_Study_OutError)
        //滚动布局
        nsvAnswer = rootView.findViewById(R.id.Frag_Study_Answer_ScrollView)
        //答案输入框
        val input: EditText = rootView.findViewById(R.id.Frag_Study_Input)
        //提交按钮
        btnAnswerSubmit = rootView.findViewById(R.id.Frag_Study_Answer_Submit)
        //没网
        tvAnswerOutError = rootView.findViewById(R.id.Frag_Study_Answer_OutError)
        //大布局
        llAnswer = rootView.findViewById(R.id.Frag_Study)
        //答案输入布局
        answerLayout = rootView.findViewById(R.id.Frag_Study_Answer_Layout)
        //正确答案布局
        llStudyAnswer = rootView.findViewById(R.id.Frag_Study_Answer)
        //用户选项
        tvUserAsked = rootView.findViewById(R.id.Frag_Study_User_Asked)
        //正确选项
        tvRight = rootView.findViewById(R.id.Frag_Study_Right)
        //解析内容
        tvDesc = rootView.findViewById(R.id.Frag_Study_Desc)

        // These dialog-answer views are only filled for case-analysis questions.
        llDialogAnswer = rootView.findViewById(R.id.Dialog_Question_Answer)
        tvDialogAnswerDesc = rootView.findViewById(R.id.Dialog_Question_Answer_Desc)

        // Both bottom control bars start hidden and are not shown again by this fragment's code.
        bottomControl = rootView.findViewById(R.id.Frag_Answer_Simple_Bottom)
        val stPreBottom = rootView.findViewById<TextView>(R.id.Frag_Answer_At_Bottom)
        val stNextBottom = rootView.findViewById<TextView>(R.id.Frag_Answer_Next_Bottom)
        bottomControl.gone()
        llSimple.gone()

        //隐藏数学公式的竖直滚动条
        tvTitle.isVerticalScrollBarEnabled = false

        // Options scroll vertically and images scroll horizontally, each with its adapter attached
        // once here.
        rv.setVerticalManager()
        rv.setAdapter(choiceAdapter)

        rvImg.setHorizontalManager()
        rvImg.setAdapter(imageAdapter)
    }

    /**
     * Returns null until the question has loaded.
     */
    fun getCurrentBean(): CollectDetailsTKBean.ListBean? {
        return currentBean
    }


    /**
     * Read by the posted runnable in bindBean to set its bottom padding.
     */
    fun getAnswerContainer(): LinearLayout {
        return llAnswer
    }

    /**
     * Read by the posted runnable in bindBean; its measured height sets the container's bottom
     * padding.
     */
    fun getAnswerScrollView(): NestedScrollView {
        return nsvAnswer
    }

    /**
     * Empty until initView reads the argument.
     */
    fun getStId(): String {
        return stId
    }


    /**
     * 加载题目数据
     */
    private fun loadQuestion() {
        // st_id is added before md5Sign is computed over the same map, so the signature covers it;
        // adding parameters after signing would leave them unsigned.
        val params = buildUserMap()
        params["st_id"] = stId
        Logger.log("dev", "习题解析使用参数：" + params.toString())
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.QUESTION_ANALYSIS, params, SignUtils.md5Sign(params), object : HttpCallback() {
                // An event code of 100 means success; any other code only shows the server message
                // as an error toast and binds nothing.
                override fun onData(data: String?) {
                    Logger.log("dev", "请求选题数据：" + data)
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        //题目详情数据
                        val bean = DeviceUtils.fromJson2(data, CollectDetailsTKBean::class.java) as CollectDetailsTKBean
                        // bindBean also triggers the collect icon update and renderAnswer.
                        bindBean(bean)
                    } else {
                        //失败
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 绑定数据
     */
    @SuppressLint("SetTextI18n")
    private fun bindBean(bean: CollectDetailsTKBean) {
        // If list is null, nothing is bound, and the early return below also skips the collect
        // icon and renderAnswer.
        bean.let { beanTemp ->
            if (beanTemp.list != null) {
                currentBean = bean.list
                // typeRes stays 0 for any tx other than "1", "2" or "3".
                var typeRes = 0
                when (bean.list.tx) {
                    "1" -> typeRes = R.mipmap.ques_one_choose
                    "2" -> typeRes = R.mipmap.ques_more_choose
                    "3" -> typeRes = R.mipmap.ques_case_choose
                }
                imgType.setImageResource(typeRes)
                tvTitle.text = bean.list.nr
                // The image container is only made visible here, never hidden, so with no pictures
                // it keeps its layout default.
                if (bean.list.pic.isNotEmpty()) {
                    (llImg as View).visible()
                    imageAdapter.replaceAll(bean.list.pic)
                }
                // Cleared first so that binding again does not duplicate the options.
                choices.clear()
                // Single choice: each stxx entry becomes one option lettered by its index, and an
                // option is selected only when its letter equals uda exactly.
                if (TextUtils.equals(bean.list.tx, "1")) {
                    //单选
                    (llStudyAnswer as View).visible()

                    if (bean.list.stxx.isNotEmpty()) {
                        (0 until bean.list.stxx.size).map {
                            QuestionChoiceTKBean().run {
                                text = bean.list.stxx[it]
                                tx = bean.list.tx
                                asked = ConvertUtils.indexToLetter(it)
                                if (TextUtils.equals(
                                        bean.list.uda,
                                        ConvertUtils.indexToLetter(it)
                                    )
                                ) {
                                    selected = true
                                }
                                choices.add(this)
                            }
                        }
                    }
                    choiceAdapter.replaceAll(choices)
                    // Provisional text; renderAnswer overwrites it with a right, wrong or "未做"
                    // label.
                    tvUserAsked.text = bean.list.uda
                    btnSubmit.gone()
                } else if (TextUtils.equals(bean.list.tx, "2")) {
                    //多选
                    (llStudyAnswer as View).visible()
                    // Multiple choice: uda is split on commas, and every option whose letter is in
                    // the result is selected. For example, "A,C" gives ["A","C"]. Parts are not
                    // trimmed, so "A, C" would not match "C".
                    if (bean.list.stxx.isNotEmpty()) {
                        (0 until bean.list.stxx.size).map {
                            QuestionChoiceTKBean().run {
                                text = bean.list.stxx[it]
                                tx = bean.list.tx
                                asked = ConvertUtils.indexToLetter(it)

                                // Adding before selected is set still works, because the list
                                // holds the same object that run keeps changing.
                                choices.add(this)

                                //用户做题数据
                                if (bean.list.uda.split(",")
                                        .contains(ConvertUtils.indexToLetter(it))
                                ) {
                                    selected = true
                                }
                            }
                        }
                    }
                    choiceAdapter.replaceAll(choices)
                    btnSubmit.gone()
                } else if (TextUtils.equals(bean.list.tx, "3")) {
                    //案例分析题
                    rv.gone()
                    // Case-analysis questions hide the options and the choice submit button, and
                    // show the scroll area with its own submit button.
                    btnSubmit.gone()

                    btnAnswerSubmit.visible()
                    nsvAnswer.visible()
                    //按滚动布局高度给整个布局留出底部间距
                    nsvAnswer.post(object : Runnable {
                        override fun run() {
                            getAnswerContainer().setPadding(
                                0,
                                0,
                                0,
                                getAnswerScrollView().height + 10
                            )
                        }
                    })
                }
            }
        }

        // A null list returns before the activity cast, which would throw if the host were not
        // ProblemResolutionTKActivity.
        if (bean.list == null) return
        (mActivity as ProblemResolutionTKActivity).updateCollectIcon(bean.list.sczt, stId)

        //渲染正确答案
        renderAnswer(bean.list.tx, bean)
    }

    /**
     * 渲染答案
     */
    private fun renderAnswer(type: String, bean: CollectDetailsTKBean) {
        //没做题填充未做
        if (bean.list.uda.isEmpty()) {
            // This changes the bean itself, so every later isEmpty check on uda is false and only
            // the "未做" comparison matters.
            bean.list.uda = "未做"
        }
        when (type) {
            "1" -> {
                // Single choice: da and uda are compared ignoring case. A match appends the
                // "right" string in yellow, "未做" shows grey, and anything else appends the "error"
                // string in red.
                choiceAdapter.clickable = false
                (llStudyAnswer as View).visible()
                tvRight.text = bean.list.da
                val color = if (bean.list.da.equals(bean.list.uda, true)) {
                    tvUserAsked.text = bean.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                    ResourceUtils.getColor2(R.color.yellow_f64c0f)
                } else {
                    if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                        tvUserAsked.text = "未做"
                        ResourceUtils.getColor2(R.color.black_999999)
                    } else {
                        tvUserAsked.text =
                            bean.list.uda + ResourceUtils.getString2(R.string.text_question_error)
                        ResourceUtils.getColor2(R.color.red_f62e2e)
                    }
                }
                tvUserAsked.setTextColor(color)
                tvDesc.text = bean.list.jx
            }
            "2" -> {
                choiceAdapter.clickable = false
                (llStudyAnswer as View).visible()
                tvRight.text = bean.list.da
                // Multiple choice: QuestionHelper.checkAnswer decides whether the answer is right.
                // Unlike the single-choice branch, the error text puts a space before the "error"
                // string.
                val color = if (QuestionHelper
                        .checkAnswer(bean.list.da, bean.list.uda)
                ) {
                    tvUserAsked.text = bean.list.uda + ResourceUtils.getString2(R.string.text_question_right)
                    ResourceUtils.getColor2(R.color.yellow_f64c0f)
                } else {
                    if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                        tvUserAsked.text = "未做"
                        ResourceUtils.getColor2(R.color.black_999999)
                    } else {
                        tvUserAsked.text =
                            bean.list.uda + " " + ResourceUtils.getString2(R.string.text_question_error)
                        ResourceUtils.getColor2(R.color.red_f62e2e)
                    }
                }
                tvUserAsked.setTextColor(color)
                tvDesc.text = bean.list.jx
            }
            "3" -> {
                answerLayout.gone()
                llDialogAnswer.visible()
                btnAnswerSubmit.gone()

                // Builds the text as the "your answer" label, then the user's answer or "未做", then
                // the analysis label and jx, each indented with a tab.
                var tempStr = "  你的答案：\n\t"
                //用户答案
                tempStr += if (bean.list.uda.isEmpty() || bean.list.uda == "未做") {
                    "未做\n  解析：\n\t"
                } else {
                    bean.list.uda + "\n  解析：\n\t"
                }
                tvDialogAnswerDesc.text = tempStr + bean.list.jx
            }
        }
    }

    /**
     * Sends the current sczt as a string. The reply "取消收藏" sets sczt to 0, any other reply sets it
     * to 1, and the activity's icon is updated to match.
     */
    fun submitFavorite() {
        currentBean?.let {
            QuestionHelper.collect(
                it.sj_id, it.id, it.kmlb, it.tx, it.sczt.toString()
            ) { message ->
                if (message == "取消收藏") {
                    currentBean?.sczt = 0
                    (mActivity as ProblemResolutionTKActivity).updateCollectIcon(0, stId)
                } else {
                    currentBean?.sczt = 1
                    (mActivity as ProblemResolutionTKActivity).updateCollectIcon(1, stId)
                }
            }
        } ?: RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error))
    }

    companion object {
        /**
         * Stores stId under the key that initView reads back.
         */
        fun newInstance(stId: String): StudyFragment {
            return StudyFragment().apply {
                val args = Bundle()
                args.putString("question_st_id", stId)
                this.arguments = args
            }
        }
    }
}
