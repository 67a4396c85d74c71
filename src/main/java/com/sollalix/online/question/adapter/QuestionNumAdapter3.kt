/*
 * Shows answer-card cells: each cell's label comes from the item at its position, but its color
 * and click payload come from the item that answers points to. fillAnswers must run before
 * binding, because it loads the index list and the beans together.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.device.ResourceUtils
import com.sollalix.online.Bean.ScoreReportTKBean.ListBean.DatikaBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.vondear.rxtools.view.RxToast
import ui.adapter.BaseListAdapter

class QuestionNumAdapter3 : BaseListAdapter<DatikaBean> {
    private val context: Context

    // 每个位置对应题目的序号（从1开始）
    private var answers: MutableList<String> = ArrayList()

    constructor(context: Context, list: List<DatikaBean>) : super(list) {
        this.context = context
    }

    override fun bindItem(itemView: View, bean: DatikaBean, position: Int) {

        // answers holds positions that start at 1, so "3" selects items[2]; with answers "3,1,2",
        // the cell at position 0 is colored by the third bean. A non-numeric entry makes toInt
        // throw, and a value larger than the item count is out of bounds.
        val datika = items[answers[position].toInt() - 1 ]

        val tvNum = itemView.findViewById<TextView>(ViewIds.Item_Question_Num_Text)
        tvNum.text = bean.xh
        // Blue for "对" or "待定", red for "错", gray for empty or null; any other dct value leaves
        // the existing background.
        if ("对" == datika.dct || "待定" == datika.dct) tvNum.background = ResourceUtils.getDrawable2(R.drawable.radius_30_blue) else if ("错" == datika.dct) tvNum.background = ResourceUtils.getDrawable2(R.drawable.radius_30_red) else if ("" ==  datika.dct || null == datika.dct) tvNum.background = ResourceUtils.getDrawable2(R.drawable.radius_30_gray)

        tvNum.setTextColor(ResourceUtils.getColor2(R.color.white))
        itemView.findViewById<LinearLayout>(ViewIds.Item_Question_Num).setOnClickListener(View.OnClickListener {
            if (listener != null) listener!!.onItemUpdate(datika, position)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_num, parent, false)
        return SimpleViewHolder(view)
    }
    fun fillAnswers(correct: String,ll:List<DatikaBean>) {
        val aa = correct.split(",").toTypedArray()
        var list = ArrayList<String>()
        for (a in aa) {
            if (a.length>0){
                //确保内容有效
                list.add(a)
            }
        }
        // Empty pieces from doubled or trailing commas have been dropped, so "1,,2," counts as
        // two; if the counts don't match, an error toast is shown and neither list changes.
        if (list.size!=ll.size){
            RxToast.error(ResourceUtils.getString2(R.string.UnKnown_error))
            return
        }
        answers.addAll(list)
        addAll(ll)
    }

}
