/*
 * Shows a five-column grid of numbered question cards for one section (single-choice,
 * multiple-choice or material) of a serialized question passed in through fragment arguments.
 * newInstance stores the section index and question in a Bundle, initView reads them back and
 * fills the adapter, and initWidgets attaches that same lazily created adapter to the
 * RecyclerView. Tapping a card notifies the parent dialog, marks the card selected, redraws the
 * grid and posts a MessageTKEvent on EventBus.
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
import com.sollalix.online.question.adapter.QuestionNumAdapter2
import com.sollalix.online.utils.dialog.CommandDialog.QuestionAnswerCardDialog as QuestionAnswerCardTKDialog
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout
import org.greenrobot.eventbus.EventBus

@ScreenLayout(R.layout.frag_question_card)
class QuestionCardFragment2 : BaseContentViewFragment() {

    /**
     * Null when the fragment has no arguments; only 0, 1 and 2 lead to any cards being built.
     */
    private var questIndex: Int? = 0
    private var question: QuestionAnswerTKBean.ListBean? = null

    /**
     * Starts with an empty list; populateCards supplies the cards and their starting number
     * through setOffsetAndData.
     */
    val adapter: QuestionNumAdapter2 by lazy {
        QuestionNumAdapter2(mActivity, ArrayList<QuestionNumTKBean>())
    }

    override fun initData() {
        adapter.setOnItemClick(object : QuestionNumAdapter2.OnItemClickListener<QuestionNumTKBean> {
            // Both parent calls cast parentFragment, so this fragment must be hosted inside a
            // QuestionAnswerCardTKDialog. The calls run before this bean is flagged and the grid
            // is redrawn.
            override fun onItemClick(text: String, bean: QuestionNumTKBean, position: Int) {
                (parentFragment as QuestionAnswerCardTKDialog).selectAnswer(bean.xh)
                (parentFragment as QuestionAnswerCardTKDialog).resetAllSelections()
                bean.isSelected = true
                adapter.notifyDataSetChanged()
                // Sends code 1 with the tapped card's text to any EventBus subscribers.
                EventBus.getDefault().post(MessageTKEvent(1, text))
            }
        })
    }

    override fun initView() {
        questIndex = arguments?.getInt("quest_index")
        (arguments?.getSerializable("quest_object"))?.let { 
            // Cards are built only when a question object was stored; with a null object the grid
            // stays empty.
            question = it as QuestionAnswerTKBean.ListBean
            populateCards()
        }
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.Frag_Question_Card_RV)
        ViewExtensions.setGridManager(recyclerView, 5)
        recyclerView.adapter = adapter
    }

    /**
     * Builds one card per item of the chosen section and passes an offset so numbering continues
     * after earlier sections. Any null hit by a !! throws, and the catch leaves the adapter's data
     * unchanged.
     */
    private fun populateCards() {
        val cards = ArrayList<QuestionNumTKBean>()
        try {
            when (questIndex) {
                0 -> {
                    // 单选题
                    question!!.dtk!!.xuhao!!.danxuan!!.forEach { item ->
                        cards.add(QuestionNumTKBean(
                            item.id,
                            item.xh,
                            item.tx,
                            item.dct,
                            question?.xh,
                            item.isSelect
                        ))
                    }
                    adapter.setOffsetAndData(1, cards)
                }
                1 -> {
                    // 多选题
                    question!!.dtk!!.xuhao!!.duoxuan!!.forEach { item ->
                        cards.add(QuestionNumTKBean(
                            item.id,
                            item.xh,
                            item.tx,
                            item.dct,
                            question?.xh,
                            item.isSelect
                        ))
                    }
                    // 起始偏移取决于前面单选题的数量
                    var start = 1
                    // With 10 single-choice items, multiple-choice numbering starts at 11.
                    start += question!!.dtk!!.xuhao!!.danxuan?.size ?: 0
                    adapter.setOffsetAndData(start, cards)
                }
                2 -> {
                    // 材料题
                    val materialData = question!!.dtk!!.xuhao!!
                    materialData.cailiao!!.forEach { item ->
                        cards.add(QuestionNumTKBean(
                            item.id,
                            item.xh,
                            item.tx,
                            item.dct,
                            question?.xh,
                            item.isSelect
                        ))
                    }
                    // 起始偏移取决于前面单选、多选题的数量
                    var start = 0
                    // With 5 single-choice and 3 multiple-choice items the offset is 1 + 5 + 3 =
                    // 9. When neither list is present, the offset stays 0.
                    if (materialData.danxuan != null || materialData.duoxuan != null) {
                        start += 1
                        start += materialData.danxuan?.size ?: 0
                        start += materialData.duoxuan?.size ?: 0
                    }
                    adapter.setOffsetAndData(start, cards)
                }
                else -> return
            }
        } catch (e: Exception) {
            // The exception is only printed, so a failed build shows no error to the user.
            e.printStackTrace()
        }
    }

    companion object QuestionCardFactory {
        /**
         * A null obj is stored as null, so initView skips building cards.
         */
        fun newInstance(index: Int, obj: QuestionAnswerTKBean.ListBean?): QuestionCardFragment2 {
            val fragment = QuestionCardFragment2()
            val bundle = Bundle()
            bundle.putInt("quest_index", index)
            bundle.putSerializable("quest_object", obj)
            fragment.arguments = bundle
            return fragment
        }
    }
}
