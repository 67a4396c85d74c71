/*
 * Shows one row per record with the title bt, a summary line built from z_ts, zf and df, and the
 * time add_sj. Taps go to the base adapter's listener through onItemUpdate.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.QuestionRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions as ViewUtils
import ui.adapter.BaseListAdapter

class QuestionRecordAdapter(private val context: Context, list: MutableList<QuestionRecordTKBean.ListBean>) : BaseListAdapter<QuestionRecordTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_question_record, parent, false)
        return SimpleViewHolder(itemView)
    }

    override fun bindItem(itemView: View, bean: QuestionRecordTKBean.ListBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_QuestionRecord_Title).text = bean.bt
        // The three labelled values are joined with two tabs between each pair. For example, z_ts
        // 20, zf 100 and df 85 give "总计：20\t\t满分：100\t\t本次得分：85". A null value appears as the text
        // null.
        itemView.findViewById<TextView>(ViewIds.Item_QuestionRecord_Message).text = "总计：" + bean.z_ts + "\t\t" + "满分：" + bean.zf + "\t\t" + "本次得分：" + bean.df
        itemView.findViewById<TextView>(ViewIds.Item_QuestionRecord_Time).text = bean.add_sj

        // bean and position are captured at bind time and passed to listener only when it is set.
        ViewUtils.setOnDoubleClickListener(itemView) {
            listener?.onItemUpdate(bean, position)
        }
    }
}
