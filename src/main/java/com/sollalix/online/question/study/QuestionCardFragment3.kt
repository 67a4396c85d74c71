/*
 * Shows one question group's number cards as a five-column grid inside a card dialog, and turns a
 * tap on a card into a question switch. newInstance stores a group index and a serialized question
 * bean in the arguments. initView reads them back, and loadQuestionCards copies the chosen group's
 * entries into the shared adapter along with a starting offset. initWidgets attaches that same
 * adapter to the RecyclerView. initData gives it a click listener that updates the parent dialog,
 * marks the card and posts a switch event.
 */
package com.sollalix.online.question.study

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionAnswerTKBean
import com.sollalix.online.Bean.QuestionNumTKBean
import com.sollalix.online.R
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.question.adapter.QuestionNumStyledAdapter
import com.sollalix.online.utils.dialog.CommandDialog.QuestionCardAnswerDialog as QuestionStudyCardTKDialog
import com.sollalix.online.utils.ui.setGridManager
import kotlinx.android.synthetic.main.frag_question_card.*
import d.e.app.annotation.ScreenLayout
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus

/*
    * 做题卡
 */
@ScreenLayout(
    R.layout.frag_question_card
)
class QuestionCardFragment3: BaseContentViewFragment() {
    /**
     * Built on first use with mActivity, so the first getCardAdapter call must come after
     * mActivity is set; every caller shares this one instance.
     */
    private val adapterLazy: Lazy<QuestionNumStyledAdapter> = lazy { QuestionNumStyledAdapter(mActivity, ArrayList<QuestionNumTKBean>()) }
    fun getCardAdapter(): QuestionNumStyledAdapter = adapterLazy.value
    private var questionBean: QuestionAnswerTKBean.ListBean? = null
    /**
     * Picks the group: 0, 1 or 2. Any other value matches no branch and leaves the adapter
     * untouched. It is null only when the fragment has no arguments, and then nothing is loaded.
     */
    private var questionIndex :Int?=0

    override fun initView() {
        val questionNumObject = arguments?.getSerializable("quest_object")
        // Bundle.getInt yields 0 when the key is absent, so a missing index falls back to group 0.
        questionIndex = arguments?.getInt("quest_index")
        if (questionNumObject != null) {
            questionBean = questionNumObject as QuestionAnswerTKBean.ListBean
        }
        loadQuestionCards() // 将按钮添加进adapter
    }

    override fun initData() {
        getCardAdapter().setOnItemClick(object : QuestionNumStyledAdapter.OnItemClickListener<QuestionNumTKBean> {
            // The parent fragment must be a QuestionStudyCardTKDialog, because both casts throw
            // otherwise.
            override fun onItemClick(text: String, bean: QuestionNumTKBean, index: Int) {
                (getParentFragment() as QuestionStudyCardTKDialog).selectQuestion(bean.getXh())
                (getParentFragment() as QuestionStudyCardTKDialog).resetSelections() // 重置题的选择
                // Set after resetSelections, so the clicked card's flag is the last change made
                // before the redraw.
                bean.setSelected(true)
                getCardAdapter().notifyDataSetChanged()
                Logger.log("qcard", "点击了dialog的切换题目：" + bean.getXh() + "----" + text)
                // Code 2 together with the card text is what subscribers receive as the switch
                // request.
                EventBus.getDefault().post(MessageTKEvent(2, text)) // 用于切换题目
            }
        })
    }

    override fun initWidgets(
        view: View,
        savedInstanceState: Bundle?
    ) {
        val recyclerView: RecyclerView = Frag_Question_Card_RV
        recyclerView.setGridManager(5) // 设置为网格布局
        recyclerView.setAdapter(getCardAdapter())
    }

    private fun loadQuestionCards() {
        questionIndex?.let {
            val questionNumBeans: MutableList<QuestionNumTKBean> = ArrayList<QuestionNumTKBean>()
            // Any null group reached through !! throws here and is swallowed, so the grid stays
            // empty.
            try {
                when (it) {
                    0 -> {
                        for (tm in questionBean?.dtk?.getXuhao()?.getDanxuan()!!) {
                            val bean = QuestionNumTKBean(tm.getId(), tm.getXh(), tm.getTx(),tm.getDct(),questionBean?.getXh(),tm.isSelect)
                            questionNumBeans.add(bean)
                        }
                        // The offset is 1 here, since the loop above has already required this
                        // list to be non-null.
                        getCardAdapter().setOffsetAndData(
                            if (questionBean?.dtk?.getXuhao()?.getDanxuan()?.size == null) 0 else 1,
                            questionNumBeans
                        )
                    }

                    1 -> {
                        for (tm in questionBean?.dtk?.getXuhao()?.getDuoxuan()!!) {
                            val bean = QuestionNumTKBean(tm.getId(), tm.getXh(), tm.getTx(),tm.getDct(),questionBean?.getXh(),tm.isSelect)
                            questionNumBeans.add(bean)
                        }
                        // The offset counts past the first group: with 10 danxuan entries it is
                        // 11, and a null danxuan counts as 0, giving 1.
                        getCardAdapter().setOffsetAndData(
                            if (questionBean?.dtk?.getXuhao()?.getDuoxuan()?.size == null) 0
                            else (questionBean?.dtk?.getXuhao()?.getDanxuan()?.size ?: 0) + 1,
                            questionNumBeans
                        )
                    }

                    2 -> {
                        for (tm in questionBean?.dtk?.getXuhao()?.getCailiao()!!) {
                            val bean = QuestionNumTKBean(tm.getId(), tm.getXh(), tm.getTx(),tm.getDct(),questionBean?.getXh(),tm.isSelect)
                            questionNumBeans.add(bean)
                        }
                        // With 10 danxuan and 5 duoxuan entries the offset is 16. It is 0 only
                        // when both lists are null; a single null list counts as 0 and the 1 is
                        // still added.
                        if (questionBean?.dtk?.getXuhao()?.getDanxuan() == null && questionBean?.dtk?.getXuhao()?.getDuoxuan() == null) {
                            getCardAdapter().setOffsetAndData(0, questionNumBeans)
                        } else getCardAdapter().setOffsetAndData(
                            (questionBean?.dtk?.getXuhao()?.getDanxuan()?.size ?: 0) + (questionBean?.dtk?.getXuhao()?.getDuoxuan()?.size ?: 0) + 1,
                            questionNumBeans
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        fun newInstance(questionIndex: Int, questionBean: QuestionAnswerTKBean.ListBean?): QuestionCardFragment3 {
            val fragment = QuestionCardFragment3()
            val bundle = Bundle()
            bundle.putInt("quest_index", questionIndex)
            // Stored as Serializable so initView can cast it back. A null bean leaves questionBean
            // null, so the grid stays empty.
            bundle.putSerializable("quest_object", questionBean)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
