/*
 * Shows an answer card as a bottom dialog with three tabs, one per question type (tx "1", "2",
 * "3"). Each tab is a card fragment built from the same report, and the dialog also shows counts
 * of right and wrong answers and a current/total progress label. The caller must pass a non-null
 * report to setReport before the view is created, because onViewCreated dereferences it with !!.
 * setSequenceNumber marks the current item in that report's datika list. Between onStart and
 * onStop the fragment listens on the EventBus, and tag-1 events update both the progress label and
 * the host activity's question number.
 */
package com.sollalix.online.utils.dialog.CommandDialog

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.device.ResourceUtils as UIUtils
import com.google.android.material.tabs.TabLayout
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.ScoreReportTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.AnswerActionListener
import com.sollalix.online.question.study.QuestionCardFragment as ProblemResolutionCardTKFragment
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.view.SwitchSlideTKViewPager
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardAnswerDialogFragment : DialogFragment() {
    /**
     * Tab pages and their titles are filled together in onViewCreated, so position i in one list
     * matches position i in the other.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    companion object {
        fun newInstance(): CardAnswerDialogFragment =
                CardAnswerDialogFragment()
    }

    /**
     * The current question's xh, shown before the slash in the progress label and set through
     * setSequenceNumber.
     */
    private var sequenceNumber = ""

    private var callback: AnswerActionListener? = null
    private var report: ScoreReportTKBean.ListBean? = null

    /**
     * Position in report.datika of the item last marked selected. It starts at 0, so the first
     * selection of any other item also clears item 0.
     */
    private var selectedIndex: Int = 0
    /**
     * Finds the datika item whose xh equals sequenceNumber and makes it the one marked item: with
     * selectedIndex 0 and a match at position 2, item 2 gets select = true, item 0 gets false, and
     * selectedIndex becomes 2. It returns early when no report or datika is set (index is null) or
     * no xh matches.
     */
    private fun selectItem(sequenceNumber: String?) {

        val index = report?.datika?.let {
            report?.datika?.map { it.xh }
        }?.indexOf(sequenceNumber)

        if (index == -1 || index==null) {
            // 序号不存在，不处理
            return
        }

        // 将选中的项设置为选中状态
        report?.datika?.get(index)?.select = true

        // 取消先前选中的项
        if (selectedIndex >= 0 && selectedIndex != index) {
            // Skipped when index equals selectedIndex, since otherwise this would clear the flag
            // just set above.
            report?.datika?.get(selectedIndex)?.select = false
        }

        // 更新当前选中的索引
        selectedIndex = index
    }

    /**
     * 重置所有已添加的 Fragment 中题号的选中状态
     */
     fun resetSelection() {
        var ii = 0
        // Every entry is cast to the card fragment type, which holds because onViewCreated adds
        // nothing else, and only fragments currently added have their adapters touched.
        for (fragment in fragments) {
            Logger.debug("devuser","循环的Fragment状态："+fragment.javaClass.getName()+"----"+fragment.isVisible)
            var cc = fragment as ProblemResolutionCardTKFragment;
            if (cc.isAdded) {
                // ii counts only the added fragments and is used for logging alone.
                Logger.debug("devuser","循环次数："+(ii++))
                val adapter = cc.adapter
                // 清除所有项目的选中状态
                val selectedItems = adapter.items
                selectedItems.forEach { i ->
                    i.isSelected = false
                }
                // Refreshes the list so the cleared highlights are redrawn.
                adapter.notifyDataSetChanged()
            }

        }
    }
    fun getCallback():AnswerActionListener?{
        return callback
    }
    fun setReport(report:ScoreReportTKBean.ListBean?){
        this.report = report
    }
    /**
     * Stores the label number and marks the matching item. Call it after setReport, or selectItem
     * finds no list and returns.
     */
    fun setSequenceNumber(xh: String){
        this.sequenceNumber =xh
        selectItem(xh)
        Logger.debug("devuser","传进来的序号：$xh")
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the activity as context with !!, so this throws if the fragment isn't attached.
        return Dialog(activity!!, R.style.CustomDialog)
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_question_card_answer, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Events arrive on the main thread, and only between onStart and onStop while the fragment is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageTKEvent) {
        // Tag 1 carries the new progress value in obj, and any other tag is ignored.
        if (event.getTag() == 1) {//进度值修改
            // Assumes the host is ProblemResolutionTKActivity; any other host type makes the cast
            // throw ClassCastException.
            if (getActivity() != null) {
                (activity as ProblemResolutionTKActivity).setQuestionNumber(
                        event.getObj().toString()
                )
            }
            // Rewrites the label as value/total, so obj 5 with 40 datika items gives "5/40";
            // without a report the total reads "null".
            view?.findViewById<TextView>(ViewIds.Dialog_Question_Answer_TvSum)?.setText(event.getObj().toString() + "/" + report?.datika?.size);
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregister in onStop, so each start/stop cycle
        // registers exactly once.
        EventBus.getDefault().register(this)
        val dialog = dialog
        if (dialog != null) {
            val dm = DisplayMetrics()
            activity?.windowManager
                    ?.defaultDisplay?.getMetrics(dm)
            dialog.window?.attributes?.gravity = Gravity.BOTTOM //方向底部
            // 动画
            dialog.window?.attributes?.windowAnimations = R.style.pop_animation
            dialog.setCanceledOnTouchOutside(true) //设置点击外部可消失
            // Height is 74% of the screen height, truncated; 100 gives 74.
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (UIUtils.getScreenHeight(activity)*0.74).toInt()
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops event delivery while the dialog is stopped.
        EventBus.getDefault().unregister(this)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager).setNoScroll(false)
        val llback  = view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Submit)
        llback.setGone()
        // Counts the datika items whose dct is "错" and "对". With no report, both labels read
        // "null".
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_Error).setText(report?.datika?.filter { it.dct == "错" }?.size.toString())
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_Success).setText(report?.datika?.filter { it.dct == "对" }?.size.toString())
        // Sets the initial progress label from sequenceNumber, which stays empty unless
        // setSequenceNumber ran first.
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_TvSum).setText(sequenceNumber + "/" + report?.datika?.size);
        // Both lists are cleared so a recreated view doesn't append a second set of tabs.
        fragments.clear()
        titles.clear()
        // Index i builds the tab for tx value i+1. Each title formats that type's item count into
        // its own string resource, and the same index is passed to the card fragment.
        for (index in 0..2) {
            val frag: ProblemResolutionCardTKFragment
            when (index) {
                0 -> {
                    titles.add(
                            String.format(
                                    UIUtils.getString(R.string.format_text_simple),
                                    (report?.datika?.filter { it.tx == "1" }?.size ?: null).toString()
                            )
                    )
                }

                1 -> {
                    titles.add(
                            String.format(
                                    UIUtils.getString(R.string.format_text_double),
                                    (report?.datika?.filter { it.tx == "2" }?.size ?: null).toString()
                            )
                    )
                }

                2 -> {
                    titles.add(
                            String.format(
                                    UIUtils.getString(R.string.format_text_look),
                                    (report?.datika?.filter { it.tx == "3" }?.size ?: null).toString()
                            )
                    )
                }
            }
            // report!! throws if setReport was never given a non-null report.
            frag = ProblemResolutionCardTKFragment.newInstance(index, report!!)
            fragments.add(frag)
        }

        if (activity != null) {
            val vpAnalysis = view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager)
            // childFragmentManager nests the card fragments inside this dialog fragment.
            vpAnalysis.adapter = FragmentListAdapter(childFragmentManager, fragments, titles)

            // setupWithViewPager builds the tabs from the adapter's page titles.
            view.findViewById<TabLayout>(ViewIds.Dialog_Question_Answer_Tab)
                    .setupWithViewPager(view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager))
        }
        // Both handlers use a safe call, so nothing happens while no callback is set.
        view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Submit).setOnDoubleClickListener {
            getCallback()?.onSubmitAnswer()
        }
        view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Sum).setOnDoubleClickListener {
            getCallback()?.onShowSummary()
        }
    }

}
