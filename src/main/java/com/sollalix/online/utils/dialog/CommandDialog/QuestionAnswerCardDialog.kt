/*
 * Shows a bottom-sheet answer card with three tabs (single-choice, multiple-choice and material
 * questions), each a card fragment built from the same question bean. The host passes in the bean
 * and a callback before showing it. updateAnswer and selectAnswer then change the answer text and
 * selection flag on the bean's dtk.xuhao entries, matched by question number xh. While the dialog
 * is started it listens on EventBus for tag 1 events carrying the current question number, which
 * refresh the "n/total" counter here and in the host activity. resetAllSelections clears the
 * selection flags in the adapters of the tab fragments that are attached.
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
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.listener.AnswerActionListener
import com.sollalix.online.ui.act.question.QuestionAnswerTKActivity
import com.sollalix.online.question.study.QuestionCardFragment2 as QuestionAnswerCardTKFragment
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.view.SwitchSlideTKViewPager
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionAnswerCardDialog : DialogFragment() {
    /**
     * Parallel lists: index 0, 1 and 2 hold the single-choice, multiple-choice and material tabs
     * and their titles, filled in that order by onViewCreated.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    private val titles: MutableList<String> = mutableListOf()

    //记录当前题号
    private var currentNumber = 1

    fun getCallback() = callback

    fun setCallback(callback: AnswerActionListener?) {
        this.callback = callback
    }

    fun setQuestion(question: QuestionAnswerTKBean.ListBean?) {
        this.question = question
    }

    /**
     * Looks up xh in all three numbered lists and writes result into dct of each entry whose xh
     * matches, so a number present in two lists updates both. For example, "5" at index 2 of
     * duoxuan sets duoxuan[2].dct = result. A number found nowhere changes only currentNumber, and
     * a non-numeric xh throws from toInt before any lookup.
     */
    fun updateAnswer(xh: String, result: String) {
        currentNumber = xh.toInt()
        Logger.i("yxs","弹窗Dialog收到更新消息：$xh")
        //在单选题中查找该题号
        val index = question?.dtk?.xuhao?.danxuan?.map {
            it.xh
        }?.indexOf(xh)

        if (index != null && index != -1) {
            question?.dtk?.xuhao?.danxuan?.get(index)?.dct = result;//单选题答案
        }

        //在多选题中查找该题号
        val index1 = question?.dtk?.xuhao?.duoxuan?.map {
            it.xh
        }?.indexOf(xh)
        if (index1 != null && index1 != -1) {
            question?.dtk?.xuhao?.duoxuan?.get(index1)?.dct = result;//多选题答案
        }

        //在材料题中查找该题号
        val index2 = question?.dtk?.xuhao?.cailiao?.map {
            it.xh
        }?.indexOf(xh)
        if (index2 != null && index2 != -1) {
            question?.dtk?.xuhao?.cailiao?.get(index2)?.dct = result//材料题答案
        }
    }

    /**
     * Both stay null until the setters run; every use goes through safe calls, so a missing
     * callback or question silently does nothing.
     */
    private var callback: AnswerActionListener? = null
    private var question: QuestionAnswerTKBean.ListBean? = null

    //记录上次选中的是单选、多选还是材料题
    private var isSingleChoice = false
    /**
     * After selectAnswer finds a number, exactly one of these flags is true and it names the list
     * that selectedIndex points into, so the next call can clear that entry's red dot.
     */
    private var isMultiChoice = false
    private var isMaterialChoice = false

    //记录上次有红点的item
    private var selectedIndex = 0

    /**
     * activity!! throws if the fragment is not attached when the dialog is created.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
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
     * First clears isSelect on the entry remembered from the previous call, then marks the entry
     * matching xh. For example, if the last choice was duoxuan index 3 and "7" sits at danxuan
     * index 1, duoxuan[3] is cleared, danxuan[1] is set and selectedIndex becomes 1. The lists are
     * searched single, then multiple, then material, so if xh appears in several lists the last
     * match decides the flags. Only the bean changes here: no adapter is notified.
     */
    fun selectAnswer(xh: String){
        //每次点开选项，先注销掉上次的小红点
        if (isSingleChoice){
            question?.dtk?.xuhao?.danxuan?.get(selectedIndex)?.let {
                it.isSelect=false
            }
        }else if (isMultiChoice){
            question?.dtk?.xuhao?.duoxuan?.get(selectedIndex)?.let {
                it.isSelect=false
            }
        }else if (isMaterialChoice){
            question?.dtk?.xuhao?.cailiao?.get(selectedIndex)?.let {
                it.isSelect=false
            }
        }

        //在单选题中找到该题号，选中并记录
        val index = question?.dtk?.xuhao?.danxuan?.map {
            it.xh
        }?.indexOf(xh)
        index?.let {
            if (index != -1) {
                question?.dtk?.xuhao?.danxuan?.get(it)?.let {
                    it.isSelect = true
                }

                isSingleChoice = true
                isMultiChoice = false
                isMaterialChoice = false
                selectedIndex=index
            }
        }


        //在多选题中找到该题号，选中并记录
        val index1 = question?.dtk?.xuhao?.duoxuan?.map {
            it.xh
        }?.indexOf(xh)

        index1?.let {
            if (index1 != -1) {
                question?.dtk?.xuhao?.duoxuan?.get(it)?.let {
                    it.isSelect = true
                }
                isSingleChoice = false
                isMultiChoice = true
                isMaterialChoice = false
                selectedIndex=index1
            }
        }

        //在材料题中找到该题号，选中并记录
        val index2 = question?.dtk?.xuhao?.cailiao?.map {
            it.xh
        }?.indexOf(xh)

        index2?.let {
            if (index2 != -1) {
                question?.dtk?.xuhao?.cailiao?.get(it)?.let {
                    it.isSelect = true
                }
                isSingleChoice = false
                isMultiChoice = false
                isMaterialChoice = true
                selectedIndex=index2
            }
        }
    }

    /**
     * Only tag 1 is handled; obj must stringify to a whole number, e.g. "5" gives "5/ztnum" on
     * screen and sets currentNumber to 5. The host activity is cast to QuestionAnswerTKActivity,
     * so another host would throw a ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageTKEvent) {
        if (messageEvent.tag == 1) {

            if (activity != null) {
                (activity as QuestionAnswerTKActivity).updateSumText(messageEvent.obj.toString(), question?.ztnum)
            }
            view?.findViewById<TextView>(ViewIds.Dialog_Question_Answer_TvSum)?.text = "${messageEvent.obj.toString()}/${question?.ztnum}"

            // obj is the question number as text (posted by the card fragments), e.g. "5".
            currentNumber = messageEvent.obj.toString().toInt()

        }

    }

    override fun onStart() {

        super.onStart()

        // Registration comes before the early return below so that the unregister in onStop always
        // has a matching registration; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)

        //获取DialogFragment的Dialog对象，为空则不做处理
        val dialogWindow = dialog ?: return
        //获取手机屏幕尺寸信息
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        //让对话框沉到底部
        val params = dialogWindow.window?.attributes
        // Gravity is set on the window's attributes object, which anchors the dialog to the bottom
        // edge of the screen.
        params?.gravity = Gravity.BOTTOM
        //设置动画
        dialogWindow.window?.attributes?.windowAnimations = R.style.pop_animation
        //点击窗口外部使其消失
        dialogWindow.setCanceledOnTouchOutside(true)

        // Height is 0.74 of the screen height, truncated: a 1000 px screen gives 740 px.
        dialogWindow.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (UIUtils.getScreenHeight(activity)*0.74).toInt()
        )
    }


    override fun onStop() {
        super.onStop()

        // Paired with the register in onStart, so events arrive only while the dialog is started.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Runs on each view creation. The lists are cleared before the three tabs are rebuilt, so a
     * recreated view does not stack duplicate tabs. The counter text starts from the last known
     * currentNumber.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager).setNoScroll(false)
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_Error).setGone()
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_Success).setGone()
        view.findViewById<TextView>(ViewIds.Dialog_Question_Answer_TvSum).text = "$currentNumber/${question?.ztnum}"

        //单选、多选、材料题
        fragments.clear()
        titles.clear()
        for (type in 0..2) {
            when (type) {
                0 -> {
                    //单选卡片的样式显示
                    titles.add(
                        String.format(
                            UIUtils.getString(R.string.format_text_simple),
                            question?.dtk?.danxuan
                        )
                    )
                }
                1 -> {
                    //多选卡片的样式显示
                    titles.add(
                        String.format(
                            UIUtils.getString(R.string.format_text_double),
                            question?.dtk?.duoxuan
                        )
                    )
                }
                2 -> {
                    //材料卡片的样式显示
                    titles.add(
                        String.format(
                            UIUtils.getString(R.string.format_text_look),
                            question?.dtk?.cailiao
                        )
                    )
                }
            }
            // type 0, 1 or 2 tells the card fragment which list of the bean to show, matching the
            // title added just above.
            val fragment = QuestionAnswerCardTKFragment.newInstance(type, question)
            fragments.add(fragment)
        }

        if (activity != null) {
            // childFragmentManager keeps the tab fragments nested under this dialog's lifecycle;
            // the pager is only set up while an activity is attached.
            view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager).adapter =
                FragmentListAdapter(childFragmentManager, fragments, titles)
            view.findViewById<TabLayout>(ViewIds.Dialog_Question_Answer_Tab).setupWithViewPager(view.findViewById<SwitchSlideTKViewPager>(ViewIds.Dialog_Question_Answer_Pager))
        }

        view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Submit).setOnDoubleClickListener { callback?.onSubmitAnswer() }
        view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Sum).setOnDoubleClickListener { callback?.onShowSummary() }

        //发送标记为3的事件
        view.findViewById<LinearLayout>(ViewIds.Dialog_Question_Answer_Submit).setOnDoubleClickListener {
            // This dialog is itself subscribed but ignores this event, because onMessageEvent only
            // reacts to tag 1; obj is an empty string here.
            EventBus.getDefault().post(MessageTKEvent(3, ""))
        }
    }

    companion object{
        /**
         * Returns a bare instance with no arguments. setQuestion and setCallback must be called
         * before showing, since onViewCreated reads the question field directly.
         */
        fun newInstance(): QuestionAnswerCardDialog {
            return QuestionAnswerCardDialog()
        }
    }

    //重置所有选项的选中状态的方法
    public fun resetAllSelections() {
        var count = 0
        // Each element is cast to the card fragment type, which holds for everything onViewCreated
        // adds. Fragments that are not added are skipped, and each touched adapter is notified so
        // its list redraws. count only feeds the log.
        fragments.forEach {
            Logger.i("yxs","循环的Fragment状态：${it.javaClass.name}----${it.isVisible}")
            val fragment = it as QuestionAnswerCardTKFragment
            if (fragment.isAdded){
                Logger.i("yxs","循环次数：$count")
                fragment.adapter.items.forEach {
                    it.isSelected=false
                }
                fragment.adapter.notifyDataSetChanged()
                count++
            }
        }
    }




}
