/*
 * Shows an answer card as a dialog pinned to the bottom of the screen, with three tabs for
 * single-choice, multiple-choice and material questions, all built from one question bean. The
 * host must pass the bean through setQuestionBean before the view is created, because
 * onViewCreated reads it to build the counter, the tab titles and the three card fragments.
 * updateAnswer and selectQuestion change the bean's per-question entries, which they find by
 * question number. selectQuestion remembers which list and index it highlighted, so the next call
 * can clear that entry. From onStart until onStop the dialog is registered on EventBus: tag-2
 * events move the progress counter, and the submit button posts a tag-3 event.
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
import com.google.android.material.tabs.TabLayout
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.Bean.QuestionAnswerTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.AnswerActionListener
import com.sollalix.online.ui.act.question.QuestionStudyTKActivity
import com.sollalix.online.question.study.QuestionCardFragment3 as QuestionStudyCardTKFragment
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.view.SwitchSlideTKViewPager
import app.device.ResourceUtils as UIUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionCardAnswerDialog : DialogFragment() {
    //底部弹出dialog instance
    companion object {
        /**
         * Returns an instance with no bean, so the counter would read "1/null" until
         * setQuestionBean is called.
         */
        fun create(): QuestionCardAnswerDialog {
            return QuestionCardAnswerDialog()
        }
    }

    private var questionBean: QuestionAnswerTKBean.ListBean? = null
    private val fragments = arrayListOf<Fragment>()
    private val titles = ArrayList<String>()
    var listener: AnswerActionListener? = null

    /**
     * The 1-based number shown on the left of the counter; selectQuestion and tag-2 events
     * overwrite it.
     */
    private var currentNumber = 1
    /**
     * After selectQuestion finds a match, exactly one of these three flags is true, and
     * selectedIndex is a position in the matching list; before any match all three are false, so
     * nothing gets cleared.
     */
    private var singleSelected = false
    private var multiSelected = false
    private var materialSelected = false
    private var selectedIndex = 0

    fun setQuestionBean(bean: QuestionAnswerTKBean.ListBean?) {
        questionBean = bean
    }

    /**
     * Each entry can be cast because onViewCreated fills the list only with card fragments; a
     * fragment that the pager has not attached yet is skipped, and the others clear every item's
     * selected flag and redraw.
     */
    fun resetSelections() {
        // 只统计已添加的Fragment
        var count = 0
        for (fragment in fragments) {
            com.socks.library.KLog.d("yxs", "循环的Fragment状态：" + fragment::class.java.name + "----" + fragment.isVisible)
            val cardFragment = fragment as QuestionStudyCardTKFragment
            if (cardFragment.isAdded) {
                // count only numbers the log lines and affects nothing else.
                com.socks.library.KLog.d("yxs", "循环次数：" + count++)
                for (cardDtAdapter in cardFragment.getCardAdapter().items) {
                    cardDtAdapter.selected = false
                }
                cardFragment.getCardAdapter().notifyDataSetChanged()
            }
        }
    }

    /**
     * Sets dct in every list whose entries contain this number; a null bean, missing lists or an
     * unknown number leave everything unchanged.
     */
    fun updateAnswer(xh: String, result: String) {
        com.socks.library.KLog.d("yxs", "弹窗Dialog收到更新消息：" + xh)
        // indexOf on the mapped numbers gives the first match, or -1 when the number is absent.
        val indexSingle = questionBean?.dtk?.xuhao?.danxuan?.map { it.xh }?.indexOf(xh)
        if (indexSingle != null && indexSingle != -1) {
            questionBean?.dtk?.xuhao?.danxuan?.get(indexSingle)?.dct = result
        }
        val indexMulti = questionBean?.dtk?.xuhao?.duoxuan?.map { it.xh }?.indexOf(xh)
        if (indexMulti != null && indexMulti != -1) {
            questionBean?.dtk?.xuhao?.duoxuan?.get(indexMulti)?.dct = result
        }
        val indexCailiao = questionBean?.dtk?.xuhao?.cailiao?.map { it.xh }?.indexOf(xh)
        if (indexCailiao != null && indexCailiao != -1) {
            questionBean?.dtk?.xuhao?.cailiao?.get(indexCailiao)?.dct = result
        }

    }

    /**
     * toInt throws on a non-numeric number before any state changes. Example: if duoxuan[2] was
     * selected and "5" sits at danxuan[4], this clears duoxuan[2].select, sets danxuan[4].select
     * and records the single-choice list with index 4.
     */
    fun selectQuestion(xh: String) {
        currentNumber = xh.toInt()
        // Only the entry recorded by the previous successful call is cleared.
        when {
            singleSelected -> questionBean?.dtk?.xuhao?.danxuan?.get(selectedIndex)?.select = false
            multiSelected -> questionBean?.dtk?.xuhao?.duoxuan?.get(selectedIndex)?.select = false
            materialSelected -> questionBean?.dtk?.xuhao?.cailiao?.get(selectedIndex)?.select = false
        }
        val indexSingle = questionBean?.dtk?.xuhao?.danxuan?.map { it.xh }?.indexOf(xh)
        if (indexSingle != null && indexSingle != -1) {
            questionBean?.dtk?.xuhao?.danxuan?.get(indexSingle)?.select = true
            singleSelected = true
            multiSelected = false
            materialSelected = false
            selectedIndex = indexSingle!!
        }
        val indexMulti = questionBean?.dtk?.xuhao?.duoxuan?.map { it.xh }?.indexOf(xh)
        if (indexMulti != null && indexMulti != -1) {
            questionBean?.dtk?.xuhao?.duoxuan?.get(indexMulti)?.select = true
            singleSelected = false
            multiSelected = true
            materialSelected = false
            selectedIndex = indexMulti!!
        }
        // If a number appears in more than one list, every match gets select = true, but the later
        // checks win for the flags and index, so cailiao beats duoxuan and duoxuan beats danxuan.
        val indexCailiao = questionBean?.dtk?.xuhao?.cailiao?.map { it.xh }?.indexOf(xh)
        if (indexCailiao != null && indexCailiao != -1) {
            questionBean?.dtk?.xuhao?.cailiao?.get(indexCailiao)?.select = true
            singleSelected = false
            multiSelected = false
            materialSelected = true
            selectedIndex = indexCailiao!!
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity.
        val thisAcitivity = activity!!
        return Dialog(thisAcitivity, R.style.CustomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_question_card_answer, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mMessageEvent: MessageTKEvent) {
        when (mMessageEvent.tag) {
            2 -> {
                (activity as QuestionStudyTKActivity?)?.setProgressText(mMessageEvent.obj.toString(), questionBean?.ztnum)
                com.socks.library.KLog.d("yxs", "弹窗Dialog收到消息：" + mMessageEvent.obj)
                view?.findViewById<TextView>(R.id.Dialog_Question_Answer_TvSum)?.text = mMessageEvent.obj.toString() + "/" + questionBean?.ztnum
                currentNumber = mMessageEvent.obj.toString().toInt()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here and unregistration in onStop are paired, so events arrive only while
        // the dialog is started.
        EventBus.getDefault().register(this)
        val dialog = dialog
        if (dialog != null) {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            // Pins the window to the bottom, sets its enter and exit animation, and lets a tap
            // outside dismiss it.
            dialog.window?.attributes?.gravity = Gravity.BOTTOM  //可设置dialog的位置

            val window = dialog.window
            window?.attributes?.windowAnimations = R.style.pop_animation  // 添加动画


            dialog.setCanceledOnTouchOutside(true)
            // Full width. The height is 0.74 times the screen height, truncated: 2000 gives 1480.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (UIUtils.getScreenHeight(activity) * 0.74).toInt())
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // false turns paging on for the custom pager.
        view.findViewById<SwitchSlideTKViewPager>(R.id.Dialog_Question_Answer_Pager).setNoScroll(false)
        view.findViewById<TextView>(R.id.Dialog_Question_Answer_Error).gone()
        view.findViewById<TextView>(R.id.Dialog_Question_Answer_Success).gone()
        view.findViewById<TextView>(R.id.Dialog_Question_Answer_TvSum).text = ("$currentNumber/${questionBean?.ztnum}")
        // Clearing first keeps a recreated view from adding a second set of fragments and titles.
        fragments.clear()
        titles.clear()
        // 答题卡Fragment的添加和设置
        for (k in 0..2) {
            // k is both the tab position and the type passed to newInstance: 0 single-choice, 1
            // multiple-choice, 2 material. Titles are added in the same order so the adapter pairs
            // them correctly.
            when (k) {
                0 -> titles.add(String.format(UIUtils.getString(R.string.format_text_simple), questionBean?.dtk?.danxuan))  //单选题的提示语
                1 -> titles.add(String.format(UIUtils.getString(R.string.format_text_double), questionBean?.dtk?.duoxuan))  //多选题的提示语
                2 -> titles.add(String.format(UIUtils.getString(R.string.format_text_look), questionBean?.dtk?.cailiao))  //材料题的提示语
            }
            fragments.add(QuestionStudyCardTKFragment.newInstance(k, questionBean))
        }

        activity?.let {
            // Child fragments are managed by this dialog's own fragment manager, and the adapter
            // and tabs are set up only while an activity is attached.
            view.findViewById<SwitchSlideTKViewPager>(R.id.Dialog_Question_Answer_Pager).adapter = FragmentListAdapter(childFragmentManager, fragments, titles)
            view.findViewById<TabLayout>(R.id.Dialog_Question_Answer_Tab).setupWithViewPager(view.findViewById(R.id.Dialog_Question_Answer_Pager))
        }
        view.findViewById<LinearLayout>(R.id.Dialog_Question_Answer_Submit).setOnDoubleClickListener { listener?.onSubmitAnswer() }
        // With no listener set, the callback does nothing.
        view.findViewById<LinearLayout>(R.id.Dialog_Question_Answer_Sum).setOnDoubleClickListener { listener?.onShowSummary() }
        // Posts a tag-3 MessageTKEvent with an empty string payload to the default EventBus.
        view.findViewById<LinearLayout>(R.id.Dialog_Question_Answer_Submit).setOnDoubleClickListener {
            EventBus.getDefault().post(MessageTKEvent(3, ""))
        }

    }


}
