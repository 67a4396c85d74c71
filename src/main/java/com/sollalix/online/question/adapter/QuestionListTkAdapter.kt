/*
 * Shows paper rows with a title, a total question count and a score, and can color the first
 * keyword match in each title. setItems turns on search mode and appends trimmed copies of the
 * given beans. A double tap on a row reports the bean and its position to the base adapter's
 * listener.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ResourceUtils
import ui.adapter.BaseListAdapter
import com.sollalix.online.R
import com.sollalix.online.Bean.QuestionListTKBean
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDouble
import kotlinx.android.synthetic.main.item_question_new.view.*

class QuestionListTkAdapter(
    private val context: Context,
    list: MutableList<QuestionListTKBean.ListBean>,
) :
    BaseListAdapter<QuestionListTKBean.ListBean>(list) {

    // Matched ignoring case; an empty keyword turns highlighting off even in search mode.
    var keyword: String = ""

    // Starts false and is set by setItems; nothing in this class sets it back, so every bind after
    // the first setItems call highlights.
    private var search = false

    // Only the first match is colored, e.g. keyword "ab" in "xAbyab" colors indexes 1 to 3. With
    // no match the text is still replaced by an uncolored spannable. When highlighting is off, the
    // text the caller set stays.
    private fun highlightKeyword(textView: TextView, text: String) {
        if (keyword.isNotEmpty() && search) {
            val spannableString = SpannableStringBuilder(text)
            val highlightColor = ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_f64c0f))
            val index = text.indexOf(keyword, ignoreCase = true) // 忽略大小写
            if (index != -1) {
                spannableString.setSpan(
                    highlightColor, index, index + keyword.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            textView.text = spannableString
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_new, parent, false)
        return SimpleViewHolder(view)
    }


    // Each copy gets only the listed fields, and any other field keeps the ListBean default. The
    // copies are appended with addItem, so the caller must empty the list first to show only fresh
    // results.
    fun setItems(listBean: MutableList<QuestionListTKBean.ListBean>) {
        search = true
        for (listBean in listBean) {
            val list = QuestionListTKBean.ListBean()
            list.id = listBean.id
            list.sjnd = listBean.sjnd
            list.fz = listBean.fz
            list.num = listBean.num
            list.sj_name = listBean.sj_name
            list.add_sj = listBean.add_sj
            list.id = listBean.id
            list.utzt = listBean.utzt
            list.zql = listBean.zql
            addItem(list)
        }

    }

    override fun bindItem(itemView: View, bean: QuestionListTKBean.ListBean, position: Int) {
        itemView.Item_NewQuestion_Title.text = bean.sj_name
        // This must follow the plain assignment above, because highlightKeyword writes the text
        // only in search mode.
        highlightKeyword(itemView.Item_NewQuestion_Title, bean.sj_name)
        itemView.Item_NewQuestion_Total.text = "总计：" + bean.num + "道"
        itemView.Item_NewQuestion_FullMark.text = "分值" + bean.fz + "分"
        itemView.onDouble {
            listener?.onItemUpdate(bean, position)
        }
    }

}
