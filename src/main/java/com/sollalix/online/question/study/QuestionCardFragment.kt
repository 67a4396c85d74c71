/*
 * Shows the answer-card numbers for one question type of a score report in a five-column grid.
 * newInstance stores the type index under "quest_index" and a ScoreReportTKBean.ListBean under
 * "quest_object". initView reads both, and loadQuestionCards keeps the datika entries whose tx
 * matches the type ("1", "2" or "3" for 0, 1 or 2). It converts them to QuestionNumTKBean and
 * passes them with a position to the adapter. A tap needs the parent fragment to be a
 * CardAnswerDialogFragment: the fragment calls resetSelection on it, marks the tapped bean,
 * redraws the grid and posts a MessageTKEvent on the default EventBus.
 */
package com.sollalix.online.question.study

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionNumTKBean
import com.sollalix.online.Bean.ScoreReportTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.question.adapter.QuestionNumAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.dialog.CommandDialog.CardAnswerDialogFragment as ProblemResolutionTKDialog
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout
import org.greenrobot.eventbus.EventBus

@ScreenLayout(R.layout.frag_question_card)
class QuestionCardFragment : BaseContentViewFragment() {

    /**
     * Nullable because getInt is reached through arguments?, so with no arguments the value is
     * null and no branch of loadQuestionCards matches.
     */
    private var questionType: Int? = 0
    /**
     * Stays null when no "quest_object" was passed; every branch then builds an empty list and
     * uses position 0.
     */
    private var listBean: ScoreReportTKBean.ListBean? = null

    /**
     * Public and lazy, so the click listener and the RecyclerView use one instance created on
     * first access.
     */
    val adapter: QuestionNumAdapter by lazy {
        QuestionNumAdapter(mActivity, mutableListOf())
    }

    companion object {
        fun newInstance(type: Int, item: ScoreReportTKBean.ListBean): QuestionCardFragment {
            val fragment = QuestionCardFragment()
            val bundle = Bundle()
            bundle.putInt("quest_index", type)
            bundle.putSerializable("quest_object", item)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun loadQuestionCards() {
        // Any type other than 0, 1 or 2 leaves the adapter untouched.
        when (questionType) {
            0 -> {
                val list: MutableList<QuestionNumTKBean> = mutableListOf()
                // size is the number of datika entries with tx "1", or null when listBean or
                // datika is null.
                val size = listBean?.datika?.let {
                    for (item in it) {
                        // tx is compared as a string, so only an exact "1" is kept.
                        if (item.tx == "1") {
                            list.apply {
                                add(
                                    QuestionNumTKBean(
                                        item.id,
                                        item.xh,
                                        item.tx,
                                        item.dct.toString(),
                                        item.xh,
                                        item.isSelect
                                    )
                                )
                            }
                        }
                    }
                    it.count { item -> item.tx == "1" }
                }
                // 0 when the bean carries no question list
                val pos = if (size == null) 0 else 1
                // Type 0 passes 0 or 1 as the position, never a count.
                adapter.updateData(pos, list)
            }
            1 -> {
                val list: MutableList<QuestionNumTKBean> = mutableListOf()
                // The list holds only tx "2" entries, while size below counts tx "1" entries.
                val size = listBean?.datika?.let {
                    for (item in it) {
                        if (item.tx == "2") {
                            list.apply {
                                add(
                                    QuestionNumTKBean(
                                        item.id,
                                        item.xh,
                                        item.tx,
                                        item.dct.toString(),
                                        item.xh,
                                        item.isSelect
                                    )
                                )
                            }
                        }
                    }
                    // With three tx "1" entries and two tx "2" entries, the list has two cards and
                    // the position comes out as 4.
                    it.count { item -> item.tx == "1" }
                }
                // The position is one past the count of tx "1" items. For example, 4 such items
                // give 5. If listBean or datika is null, it is 0.
                val pos = if (size == null) 0 else size + 1
                adapter.updateData(pos, list)
            }
            2 -> {
                val list: MutableList<QuestionNumTKBean> = mutableListOf()
                // In this branch the let block only fills the list, and the count is taken
                // separately below.
                listBean?.datika?.let {
                    for (item in it) {
                        if (item.tx == "3") {
                            list.apply {
                                add(
                                    QuestionNumTKBean(
                                        item.id,
                                        item.xh,
                                        item.tx,
                                        item.dct.toString(),
                                        item.xh,
                                        item.isSelect
                                    )
                                )
                            }
                        }
                    }
                }
                // Entries of both earlier types are counted together: two tx "1" plus one tx "2"
                // give 3.
                val size = listBean?.datika?.count { item -> item.tx == "1" || item.tx == "2" }
                // Here the position is one past the count of tx "1" and "2" items: 3 such items
                // give 4. The null check on size still makes it 0 when datika is missing.
                val pos = if (size == null) 0 else size + 1
                adapter.updateData(pos, list)
            }
        }
    }

    override fun initView() {
        // When arguments exist but the key is missing, getInt returns 0 and the type-0 branch
        // runs.
        questionType = arguments?.getInt("quest_index")
        if (arguments?.getSerializable("quest_object") != null) {
            // The cast is to a non-null type, so an object of another type under this key throws.
            listBean = arguments?.getSerializable("quest_object") as ScoreReportTKBean.ListBean
        }
        loadQuestionCards()
    }

    override fun initData() {
        adapter.setOnItemClick(object : QuestionNumAdapter.OnItemClickListener<QuestionNumTKBean> {
            override fun onItemClick(text: String, bean: QuestionNumTKBean, position: Int) {
                val dialog: ProblemResolutionTKDialog =
                    parentFragment as ProblemResolutionTKDialog
                // resetSelection on the dialog runs first, then the tapped bean is marked, then
                // the whole grid is redrawn.
                dialog.resetSelection()
                bean.isSelected = true
                adapter.notifyDataSetChanged()
                // The event carries code 1 and the tapped item's text, and any subscriber on the
                // default bus receives it.
                EventBus.getDefault().post(
                    MessageTKEvent(
                        1,
                        text
                    )
                )
            }

        })
    }

    override fun initWidgets(view: View, bundle: Bundle?) {
        val recyclerView: RecyclerView = requireView().findViewById(ViewIds.Frag_Question_Card_RV)
        // The grid has five cards per row.
        ViewExtensions.setGridManager(recyclerView, 5)
        val recyclerView1: RecyclerView = requireView().findViewById(ViewIds.Frag_Question_Card_RV)
        recyclerView1.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
