/*
 * Shows one practice question in review mode, with the stored user answer, the correct answer and
 * its analysis, plus previous and next buttons. `newInstance` packs the paper id, question type,
 * `xl_id`, question number, total count and 1-based index into arguments, and `initView` reads
 * them back. The question bean comes from the host `ProblemResolutionTKActivity` cache
 * `questionDataList`, keyed by `xh`. On a cache miss, `loadQuestion` fetches the bean with a
 * signed POST and stores it. `bindQuestion` then fills the views, delegates the answer panel to
 * `showAnswer` and sets button states. The host must be that activity, and every lateinit view
 * must be bound in `initWidgets` before binding.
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
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.Bean.QuestionSubTKBean
import com.sollalix.online.R
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.listener.QuestionNavigationListener
import com.sollalix.online.question.adapter.QuestionChoiceAdapter
import com.sollalix.online.question.adapter.StudyImageAdapter
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.QuestionHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible as visible
import com.vondear.rxtools.view.RxToast
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.ConvertUtils
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import io.github.kexanie.library.MathView

@ScreenLayout(R.layout.frag_question_study)
class QuestionStudyFragment : BaseContentViewFragment() {
    lateinit var llAnswer: LinearLayout
    lateinit var llStudyAnswer: LinearLayout
    lateinit var answerLayout: LinearLayout
    lateinit var tvUserAsked: TextView
    lateinit var tvRight: TextView
    lateinit var tvDesc: TextView
    lateinit var llDialogAnswer: LinearLayout
    lateinit var tvDialogAnswerDesc: TextView
    lateinit var bottomControl: LinearLayout
    lateinit var bottomAt: TextView
    lateinit var bottomNext: TextView
    /**
     * Holds the option rows for the current bind. It is cleared and rebuilt on every
     * `bindQuestion` call, then copied into the adapter with `replaceAll`.
     */
    private val choiceList: MutableList<QuestionChoiceTKBean> = ArrayList()
    private var listener: QuestionNavigationListener? = null
    /**
     * Lazy because it needs `mActivity`, so the first access must come after the fragment is
     * attached; `initWidgets` makes that first access.
     */
    private val imgAdapter: StudyImageAdapter by lazy {
        StudyImageAdapter(mActivity, arrayListOf())
    }
    private val choiceAdapter: QuestionChoiceAdapter by lazy {
        QuestionChoiceAdapter(mActivity, arrayListOf()).apply {
            // Options are shown for review only, so taps must not change the selection;
            // `showAnswer` sets this flag to false again for types 1 and 2.
            clickable = false
        }
    }
    lateinit var id: String// 试卷id
    lateinit var tx: String// 题型
    lateinit var xl_id: String
    lateinit var xh: String// 问题编号
    lateinit var ztnum: String// 总共题目数量
    /**
     * 1-based position in the paper; `bindQuestion` compares it with 1 and with `ztnum` to disable
     * the edge navigation buttons.
     */
    var currentIndex = 1//当前练习题索引

    companion object {
        /**
         * The argument keys written here must match those read in `initView` exactly, or those
         * reads throw.
         */
        fun newInstance(
            id: String, tx: String, xl_id: String, xh: String, ztnum: String, index: Int
        ): QuestionStudyFragment {
            val fragment = QuestionStudyFragment()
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

    lateinit var tvTitle: MathView
    lateinit var imgType: ImageView
    lateinit var llImg: LinearLayout
    lateinit var rvImg: RecyclerView
    lateinit var rv: RecyclerView
    lateinit var btnSubmit: Button
    lateinit var llSimple: LinearLayout
    lateinit var tvAt: TextView
    lateinit var tvNext: TextView
    lateinit var tvOutError: TextView
    lateinit var nsvAnswer: NestedScrollView
    lateinit var btnAnswerSubmit: Button
    lateinit var tvAnswerOutError: TextView

    /**
     * The host supplies this; while it is null, the four navigation buttons do nothing when
     * tapped.
     */
    fun getListener(): QuestionNavigationListener? {
        return listener
    }

    fun setListener(listener: QuestionNavigationListener) {
        this.listener = listener
    }

    override fun initView() {
        // Each `!!` throws if the fragment was created without `newInstance` or a key is missing.
        id = arguments?.getString("shijuan_id")!!
        tx = arguments?.getString("question_tx")!!
        xl_id = arguments?.getString("question_xl_id")!!
        xh = arguments?.getString("question_xh")!!
        ztnum = arguments?.getString("question_ztnum")!!
        currentIndex = arguments?.getInt("question_index")!!
        // There are three cases: no entry for `xh` triggers a fetch, a non-null entry binds at
        // once, and a key mapped to null also triggers a fetch.
        if (!(mActivity as ProblemResolutionTKActivity).questionDataList.containsKey(
                xh
            )
        ) {
            loadQuestion()
        } else if ((mActivity as ProblemResolutionTKActivity).questionDataList[xh] != null) {
            bindQuestion((mActivity as ProblemResolutionTKActivity).questionDataList[xh]!!)
        } else {
            loadQuestion()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindQuestion(bean: QuestionSubTKBean) {
        // When `list` is null, all view setup is skipped, and the elvis return below also skips
        // the answer panel and button states.
        if (bean.list != null) {
            xh = bean.list!!.xh
            tx = bean.list!!.tx
            // Type codes are "1" single choice, "2" multiple choice and "3" case question. Any
            // other code passes resource 0, which leaves the image empty.
            imgType.setImageResource(
                when (tx) {
                    "1" -> R.mipmap.ques_one_choose
                    "2" -> R.mipmap.ques_more_choose
                    "3" -> R.mipmap.ques_case_choose
                    else -> 0
                }
            )
            tvTitle.text = bean.list!!.nr
            // The image strip is only ever shown here, never hidden, so an empty `pic` keeps
            // whatever visibility the layout set.
            if (bean.list!!.pic.isNotEmpty()) {
                llImg.visible()
                val list: List<String> = bean.list!!.pic
                imgAdapter.replaceAll(list)
            }
            choiceList.clear()
            // For single choice, an option is marked when its letter equals `uda`. For example, if
            // `uda` is the letter that `indexToLetter(1)` returns, only the option at index 1 is
            // selected.
            if (TextUtils.equals(tx, "1")) {
                llStudyAnswer.visible()
                if (bean.list!!.stxx.isNotEmpty()) {
                    for (i in 0 until bean.list!!.stxx.size) {
                        val itemBean = QuestionChoiceTKBean()
                        itemBean.text = bean.list!!.stxx[i]
                        itemBean.tx = bean.list!!.tx
                        itemBean.asked = ConvertUtils.indexToLetter(i)
                        if (TextUtils.equals(bean.list!!.uda, ConvertUtils.indexToLetter(i))) {
                            itemBean.isSelected = true
                        }
                        choiceList.add(itemBean)
                    }
                }
                choiceAdapter.replaceAll(choiceList)
                // This text is overwritten by `showAnswer` with the marked-up version a few steps
                // later.
                tvUserAsked.text = bean.list!!.uda
                llSimple.visible()
                btnSubmit.gone()
                tvOutError.gone()
            } else if (TextUtils.equals(tx, "2")) {
                llStudyAnswer.visible()
                if (bean.list!!.stxx.isNotEmpty()) {
                    // For multiple choice, `uda` is split on bare commas, so "A,C" marks both A
                    // and C. No whitespace is trimmed, so "A, C" would not match C.
                    for (i in 0..bean.list!!.stxx.size - 1) {
                        val itemBean = QuestionChoiceTKBean()
                        itemBean.text = bean.list!!.stxx[i]
                        itemBean.tx = bean.list!!.tx
                        itemBean.asked = ConvertUtils.indexToLetter(i)
                        choiceList.add(itemBean)
                        if (bean.list!!.uda.split(",").contains(ConvertUtils.indexToLetter(i))) {
                            itemBean.isSelected = true
                        }
                    }
                }
                choiceAdapter.replaceAll(choiceList)
                llSimple.visible()
                btnSubmit.gone()
                tvOutError.gone()
            } else if (TextUtils.equals(tx, "3")) {
                rv.gone()
                btnSubmit.gone()
                tvOutError.gone()
                nsvAnswer.visible()
                // keep the answer content clear of the scroll view once it has been laid out
                nsvAnswer.post(Runnable {
                    // The height is zero until layout has happened, which is why this runs in a
                    // posted Runnable. The padding equals the measured height plus 10 pixels.
                    val height: Int = nsvAnswer.getHeight()
                    llAnswer.setPadding(0, 0, 0, height + 10)
                })
            }
        }
        // The favourite state goes to the host, keyed by the updated `xh`, before the answer panel
        // and buttons are drawn.
        val sczt: Int = bean.list?.sczt ?: return
        (mActivity as ProblemResolutionTKActivity).updateCollectIcon(
            sczt, xh
        )
        // `showAnswer` may replace an empty `uda` with the placeholder text. When this bean is the
        // one cached in `questionDataList`, the change persists there too.
        showAnswer(tx, bean)
        // On the first question the previous button is greyed and disabled. Case questions use the
        // bottom bar buttons, and the other types use the inline pair.
        if (currentIndex <= 1) {
            if (tx != "3") {
                tvAt.background = ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
                tvAt.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                tvAt.setEnabled(false)
            } else {
                bottomAt.background = ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
                bottomAt.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                bottomAt.setEnabled(false)
            }
        } else {
            if (tx != "3") {
                tvAt.background = ResourceUtils.getDrawable2(R.drawable.shape_question_black)
                tvAt.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                tvAt.setEnabled(true)
            } else {
                bottomAt.background = ResourceUtils.getDrawable2(R.drawable.shape_question_black)
                bottomAt.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                bottomAt.setEnabled(true)
            }
        }
        // `toInt` throws if `ztnum` is not numeric. For example, with `ztnum` "20" and
        // `currentIndex` 20, next is disabled; at index 19 it stays enabled.
        if (currentIndex >= ztnum.toInt()) {
            if (tx != "3") {
                tvNext.background = ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
                tvNext.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                tvNext.setEnabled(false)
            } else {
                bottomNext.background = ResourceUtils.getDrawable2(R.drawable.shape_question_gray)
                bottomNext.setTextColor(ResourceUtils.getColor2(R.color.color_gray_bbbbbb))
                bottomNext.setEnabled(false)
            }
        } else {
            if (tx != "3") {
                tvNext.background = ResourceUtils.getDrawable2(R.drawable.shape_question_black)
                tvNext.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                tvNext.setEnabled(true)
            } else {
                bottomNext.background = ResourceUtils.getDrawable2(R.drawable.shape_question_black)
                bottomNext.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
                bottomNext.setEnabled(true)
            }
        }
    }

    /**
     * Fills the verdict and analysis for the given type code. Types 1 and 2 colour the user's
     * answer: correct, wrong, or not attempted in grey.
     */
    private fun showAnswer(type: String, bean: QuestionSubTKBean) {
        // Normalises an unanswered question to the placeholder, so the later checks treat empty
        // and placeholder the same.
        if (bean.list!!.uda.isEmpty()) {
            bean.list!!.uda = "未做"
        }
        when (type) {
            "1" -> {
                choiceAdapter.clickable = false
                llStudyAnswer.visible()
                tvRight.text = bean.list!!.da
                // The comparison ignores case, so a correct answer "b" matches a user answer "B".
                if (bean.list!!.da.equals(bean.list!!.uda, ignoreCase = true)) {
                    tvUserAsked.text =
                        bean.list!!.uda + ResourceUtils.getString2(R.string.text_question_right)
                    tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                } else {
                    val asked = bean.list!!.uda
                    if (asked.isNotEmpty() && asked != "未做") {
                        tvUserAsked.text =
                            asked + ResourceUtils.getString2(R.string.text_question_error)
                        tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.red_f62e2e))
                    } else {
                        tvUserAsked.text = "未做"
                        tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
                    }
                }
                tvDesc.text = bean.list!!.jx
            }

            "2" -> {
                choiceAdapter.clickable = false
                llStudyAnswer.visible()
                llSimple.visible()
                tvRight.text = bean.list!!.da
                // Multi-choice correctness is decided by `QuestionHelper.checkAnswer` rather than
                // by string equality, because the answers are comma-joined letter lists.
                if (QuestionHelper.instance.checkAnswer(
                        bean.list!!.da, bean.list!!.uda
                    )
                ) {
                    tvUserAsked.text =
                        bean.list!!.uda + ResourceUtils.getString2(R.string.text_question_right)
                    tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                } else {
                    val asked = bean.list!!.uda
                    if (asked.isNotEmpty() && asked != "未做") {
                        tvUserAsked.text =
                            asked + " " + ResourceUtils.getString2(R.string.text_question_error)
                        tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.red_f62e2e))
                    } else {
                        tvUserAsked.text = "未做"
                        tvUserAsked.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
                    }
                }
                tvDesc.text = bean.list!!.jx
            }

            "3" -> {
                // The inline answer layout is hidden. After the gone/visible pair, the analysis
                // panel ends up visible, along with the bottom navigation bar.
                answerLayout.gone()
                llDialogAnswer.gone()
                llDialogAnswer.visible()
                btnAnswerSubmit.gone()
                bottomControl.visible()
                val uda = bean.list!!.uda
                val sb = StringBuilder()
                // The text is the user's answer (or the placeholder) followed by the analysis
                // `jx`, with a tab before each body line.
                if (uda.isNotEmpty() && uda != "未做") {
                    sb.append("  你的答案：\n\t").append(bean.list!!.uda)
                    sb.append("\n  解析：\n\t")
                } else {
                    sb.append("  你的答案：\n\t未做\n  解析：\n\t")
                }
                sb.append(bean.list!!.jx)
                tvDialogAnswerDesc.text = sb.toString()
            }
        }
    }

    private fun loadQuestion() {
        // The request body starts from the shared user map, to which the paper id, `xl_id` and
        // question number are added.
        val data: MutableMap<String, String> = AppUtils.buildUserMap()
        data["shijuan_id"] = id
        data["xl_id"] = xl_id
        data["xh"] = xh
        Logger.b("yxs", "习题解析使用参数：${data.toString()}")
        // The signature is computed over the map as it stands here, so any new request field must
        // be added before this line.
        val sign: String = UiHelper.md5Sign(data)
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_ANALYSIS, data, sign, object : HttpCallback() {
            override fun onData(json: String) {
                Logger.b("yxs","请求选题数据："+json)
                // Event code 100 is the only success path; any other code shows the server's
                // message and leaves the views unbound.
                when (DeviceUtils.parseEventCode(json)) {
                    100 -> {
                        val questionSubTKBean = DeviceUtils.fromJson2(
                            json, QuestionSubTKBean::class.java
                        ) as QuestionSubTKBean
                        // A fetched bean is cached only when the slot is empty or null, so an
                        // existing cache entry is never replaced. The view is still bound from the
                        // fresh response.
                        if ((mActivity as ProblemResolutionTKActivity).questionDataList[xh] == null) {
                            (mActivity as ProblemResolutionTKActivity).questionDataList[xh] =
                                questionSubTKBean
                        }
                        bindQuestion(questionSubTKBean)
                    }

                    else -> {
                        RxToast.error(DeviceUtils.getJsonMsg(json))
                    }
                }
            }
        })
    }

    /**
     * Each previous and next button passes the current index to the listener, which decides the
     * target page. The top pair is used for types 1 and 2, and the bottom pair for case questions.
     */
    override fun initData() {
        tvAt.setOnClickListener(View.OnClickListener { view: View? ->
            if (listener != null) {
                listener!!.goToPreviousPage(currentIndex)
            }
        })
        tvNext.setOnClickListener(View.OnClickListener { view: View? ->
            if (listener != null) {
                listener!!.goToPage(currentIndex)
            }
        })
        bottomAt.setOnClickListener(View.OnClickListener { view: View? ->
            if (listener != null) {
                listener!!.goToPreviousPage(currentIndex)
            }
        })
        bottomNext.setOnClickListener(View.OnClickListener { view: View? ->
            if (listener != null) {
                listener!!.goToPage(currentIndex)
            }
        })
        // The error-report page gets the paper id plus the question id and type read from the
        // cache. If the cache has no entry for `xh`, those two values are null.
        tvOutError.setOnDoubleClickListener { view: View? ->
            val args = Bundle()
            args.putString("sj_id", id)
            args.putString(
                "st_id", (mActivity as ProblemResolutionTKActivity).questionDataList[xh]?.list?.id
            )
            args.putString(
                "tx", (mActivity as ProblemResolutionTKActivity).questionDataList[xh]?.list?.tx
            )
            PageNavigator.instance.startErrorCorrection(mActivity, args)
        }
        // Forwards to `tvOutError` through `performClick` instead of repeating the bundle
        // building.
        tvAnswerOutError.setOnDoubleClickListener { view: View? -> tvOutError.performClick() }
    }

    /**
     * Assigns every lateinit view that `bindQuestion` and `showAnswer` touch, so neither may run
     * before this completes.
     */
    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById<MathView>(R.id.Frag_Study_Title)
        imgType = view.findViewById<ImageView>(R.id.Frag_Study_Type)
        llImg = view.findViewById<LinearLayout>(R.id.Frag_Study_Img)
        rvImg = view.findViewById<RecyclerView>(R.id.Frag_Study_Rv_Img)
        rv = view.findViewById<RecyclerView>(R.id.Frag_Study_Rv)
        btnSubmit = view.findViewById<Button>(R.id.Frag_Study_Submit)
        llSimple = view.findViewById<LinearLayout>(R.id.Frag_Study_Simple)
        tvAt = view.findViewById<TextView>(R.id.Frag_Study_At)
        tvNext = view.findViewById<TextView>(R.id.Frag_Study_Next)
        tvOutError = view.findViewById<TextView>(R.id.Frag_Study_OutError)
        nsvAnswer = view.findViewById<NestedScrollView>(R.id.Frag_Study_Answer_ScrollView)
        val editText = view.findViewById<EditText>(R.id.Frag_Study_Input)
        btnAnswerSubmit = view.findViewById<Button>(R.id.Frag_Study_Answer_Submit)
        tvAnswerOutError = view.findViewById<TextView>(R.id.Frag_Study_Answer_OutError)
        llAnswer = view.findViewById<LinearLayout>(R.id.Frag_Study)
        answerLayout = view.findViewById<LinearLayout>(R.id.Frag_Study_Answer_Layout)
        llStudyAnswer = view.findViewById<LinearLayout>(R.id.Frag_Study_Answer)
        tvUserAsked = view.findViewById<TextView>(R.id.Frag_Study_User_Asked)
        tvRight = view.findViewById<TextView>(R.id.Frag_Study_Right)
        tvDesc = view.findViewById<TextView>(R.id.Frag_Study_Desc)
        llDialogAnswer = view.findViewById<LinearLayout>(R.id.Dialog_Question_Answer)
        tvDialogAnswerDesc = view.findViewById<TextView>(R.id.Dialog_Question_Answer_Desc)
        bottomControl = view.findViewById<LinearLayout>(R.id.Frag_Answer_Simple_Bottom)
        bottomAt = view.findViewById<TextView>(R.id.Frag_Answer_At_Bottom)
        bottomNext = view.findViewById<TextView>(R.id.Frag_Answer_Next_Bottom)
        // The vertical scrollbar is turned off on the formula title view.
        tvTitle.setVerticalScrollBarEnabled(false)
        // The option list scrolls vertically with the read-only choice adapter, and the image
        // strip scrolls horizontally.
        rv.setVerticalManager()
        rv.adapter = choiceAdapter
        rvImg.setHorizontalManager()
        rvImg.adapter = imgAdapter
    }
}
