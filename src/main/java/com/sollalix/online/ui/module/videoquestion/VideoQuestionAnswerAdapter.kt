/*
 * Shows one row per answer option, with the option's label and text. Once an option has been
 * picked and the bean carries a correct answer, it restyles every row to show the result.
 * selectedAnswer is state shared with the owning code: that code sets it and calls
 * notifyDataSetChanged, and bindItem reads it on every rebind. A double click reaches the item
 * listener only while selectedAnswer is empty, so the first pick locks the list.
 */
package com.sollalix.online.ui.module.videoquestion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.Bean.QuestionChoiceTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setTextStyle
import com.sollalix.online.utils.ui.setVisible
import ui.adapter.BaseListAdapter

/**
 * 问题选项的适配器
 */
class VideoQuestionAnswerAdapter(private val context: Context, list: MutableList<QuestionChoiceTKBean>) : BaseListAdapter<QuestionChoiceTKBean>(list) {

    /**
     * 设置列表适配器标识
     */
    var selectedAnswer = "" //保存选中的

    override fun bindItem(itemView: View, bean: QuestionChoiceTKBean, position: Int) {
        val asked = itemView.findViewById<TextView>(R.id.Item_Video_Question_Word)
        asked.text = bean.asked
        val text = itemView.findViewById<TextView>(R.id.Item_Video_Question_Answer)
        // The full-width colon makes the row read as label, colon, text.
        text.text = "："+bean.text

        // Until both a pick and a correct answer exist, the result styling, result icon and
        // background are not touched.
        if (selectedAnswer.isNotEmpty() && bean.successAnswer != null && bean.successAnswer.isNotEmpty()) {
            //判断是否是正确选项和已选中
            if (bean.asked == selectedAnswer || bean.asked == bean.successAnswer) {
                asked.setTextStyle(R.style.text_16sp_colorWhite)
                text.setTextStyle(R.style.text_14sp_colorWhite)
            } else {
                itemView.findViewById<TextView>(R.id.Item_Video_Question_Word).setTextStyle(R.style.text_16sp_color3)
                itemView.findViewById<TextView>(R.id.Item_Video_Question_Answer).setTextStyle(R.style.text_14sp_color3)
            }

            val imgResult = itemView.findViewById<ImageView>(R.id.Item_Video_Question_Img)
            if (bean.successAnswer == bean.asked) imgResult.setVisible()
            else imgResult.setGone()

            // The correct row wins and is green even when it was also picked. A picked wrong row
            // is red and every other row is light. With correct "B" and picked "C", B is green, C
            // is red and the rest are light.
            itemView.setBackgroundResource(if (bean.successAnswer==bean.asked) R.drawable.radius_10_green else if (bean.asked == selectedAnswer) R.drawable.radius_10_red else R.drawable.radius_10_ebf5fd)
        }

        itemView.setOnDoubleClickListener {
            // The empty check stops a second pick after the first one has set selectedAnswer.
            if (listener != null && selectedAnswer.isEmpty()) {
                listener?.onItemUpdate(bean, position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_question_answer, parent, false))
    }

}
