/*
 * Lists papers that hold saved questions, showing each paper's name and one line with the saved
 * count and time. Each row reports three taps through different listener callbacks. A row tap goes
 * to onItemUpdate, the go button to onItemClick, and the delete icon to onItemLongClick, so the
 * receiver tells the action apart by callback, not by any long press.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.QuestionPagesQuestionTKBean
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class QuestionPagesAdapter(
    private val context: Context,
    list: List<QuestionPagesQuestionTKBean.ListBean>
) : BaseListAdapter<QuestionPagesQuestionTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_collect_question_pages, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: QuestionPagesQuestionTKBean.ListBean, position: Int) {
        // 试卷名称
        itemView.findViewById<TextView>(ViewIds.Item_MyQuestionCollect_Pages_Title).text = bean.sj_name
        // 收藏题数 + 时间
        itemView.findViewById<TextView>(ViewIds.Item_MyQuestionCollect_Pages_Msg).text = "收藏题数：${bean.scnum}   ${bean.zxsj}"

        // 点击条目
        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
        // 前往按钮点击
        itemView.findViewById<TextView>(ViewIds.Item_MyQuestionCollect_Pages_Go).setOnDoubleClickListener {
            listener?.onItemClick(bean, position)
        }
        // 删除按钮点击
        itemView.findViewById<ImageView>(ViewIds.Item_MyQuestionCollect_Pages_Delete).setOnDoubleClickListener {
            // Delete is bound to a tap handler but reported as onItemLongClick, so handlers for
            // this adapter must treat that callback as delete.
            listener?.onItemLongClick(bean, position)
        }
    }
}
