/*
 * Shows saved questions as list rows. Each row has the paper name, the saved time, the question
 * content rendered in a MathView, a type icon and a delete icon that can be hidden. Rows come from
 * the constructor list, or from addErrorQuestions, which reshapes error-question records into the
 * same row type. Taps on the row or on its content go to the listener's onItemUpdate. Taps on the
 * delete icon go to onItemClick, and only when showDelete is true.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.ErrorQuestionTKBean
import com.sollalix.online.Bean.MyQuestionCollectTKBean
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisibleIf
import ui.adapter.BaseListAdapter
import io.github.kexanie.library.MathView

/**
 * showDelete is fixed for the adapter's lifetime. It decides both whether the delete icon is
 * visible and whether bindItem gives the icon a tap handler.
 */
class MyQuestionCollectAdapter(
    private val context: Context,
    list: List<MyQuestionCollectTKBean.ListBean>,
    private val showDelete: Boolean = false
) : BaseListAdapter<MyQuestionCollectTKBean.ListBean>(list) {

    /**
     * Copies id, st_id and add_sj, plus the xinxi fields id, nr, sj_id, tx and sj_name, into a new
     * row bean, then appends it through addItem. Any field not listed keeps the new bean's
     * default, and an empty list adds nothing.
     */
    fun addErrorQuestions(list: List<ErrorQuestionTKBean.ListBean>) {
        list.forEach {
            val item = MyQuestionCollectTKBean.ListBean().apply {
                id = it.id
                st_id = it.st_id
                add_sj = it.add_sj
                xinxi = MyQuestionCollectTKBean.ListBean.XinxiBean().apply {
                    id = it.xinxi.id
                    nr = it.xinxi.nr
                    sj_id = it.xinxi.sj_id
                    tx = it.xinxi.tx
                    sj_name = it.xinxi.sj_name
                }
            }
            addItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_collect_question, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: MyQuestionCollectTKBean.ListBean, position: Int) {
        // 标题
        itemView.findViewById<TextView>(ViewIds.Item_MyQuestionCollect_Title).text = bean.xinxi.sj_name
        // 收藏时间
        itemView.findViewById<TextView>(ViewIds.Item_MyQuestionCollect_Time).text = bean.add_sj
        // 题目内容
        itemView.findViewById<MathView>(ViewIds.Item_MyQuestionCollect_Message).apply {
            setBool(true)
            setText(bean.xinxi.nr)
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
        // 删除按钮
        val deleteIcon = itemView.findViewById<ImageView>(ViewIds.Item_MyQuestionCollect_Delete)
        deleteIcon.setVisibleIf(showDelete)

        // 试题类型图标
        when (bean.xinxi.tx) {
            "1" -> itemView.findViewById<ImageView>(ViewIds.Item_MyQuestionCollect_TypeIcon).setImageResource(R.mipmap.ques_one_choose)
            "2" -> itemView.findViewById<ImageView>(ViewIds.Item_MyQuestionCollect_TypeIcon).setImageResource(R.mipmap.ques_more_choose)
            "3" -> itemView.findViewById<ImageView>(ViewIds.Item_MyQuestionCollect_TypeIcon).setImageResource(R.mipmap.ques_case_choose)
        }

        // 点击条目
        itemView.setOnDoubleClickListener {
            // The listener call is null-safe, so with no listener set a tap does nothing.
            listener?.onItemUpdate(bean, position)
        }
        // MathView点击
        itemView.findViewById<MathView>(ViewIds.Item_MyQuestionCollect_Message).apply {
            setOnDoubleClickListener {
                listener?.onItemUpdate(bean, position)
            }
            // Besides its own tap handler, the content view forwards finger-up to the row through
            // ItemTouchListener, so a tap on the rendered content also reaches the row.
            setOnTouchListener(ItemTouchListener(itemView))
        }
        // 删除按钮点击
        if (showDelete) {
            // With showDelete false, the icon is hidden and gets no handler from this method.
            deleteIcon.setOnDoubleClickListener {
                listener?.onItemClick(bean, position)
            }
        }
    }

    // 手指抬起时转发为条目点击
    private class ItemTouchListener(private val itemView: View) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_UP) {
                // performClick runs the row view's own click handling for the finger-up that
                // landed on the content view.
                itemView.performClick()
            }
            // Returning false leaves the event unconsumed, so the MathView still handles the same
            // touch after the row has been clicked.
            return false
        }
    }
}
