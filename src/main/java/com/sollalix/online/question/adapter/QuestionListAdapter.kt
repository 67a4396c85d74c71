/*
 * Binds each question-set row: title, question count, total score, a one-to-five star difficulty
 * image, an optional accuracy rate, and a button whose label and colors follow the row's utzt
 * status. onCreateViewHolder inflates rows and, on its first call only, saves the title's default
 * text colors in titleColors. bindItem restores those colors before applying the status colors,
 * because a recycled row may still have a gray title from an earlier binding. Button taps go to
 * the listener's onItemUpdate with the bean and its position.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.device.ResourceUtils
import com.sollalix.online.Bean.QuestionListTKBean.ListBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import ui.adapter.BaseListAdapter

class QuestionListAdapter(context: Context, list: List<ListBean>) : BaseListAdapter<ListBean>(list) {
        private val context: Context
        private var titleColors: ColorStateList? = null

        init {
            this.context = context
        }

        override fun bindItem(itemView: View, bean: ListBean, position: Int) {
            val title = itemView.findViewById<TextView>(ViewIds.Item_Question_Title)
            title.setText(bean.sj_name)
            val number = itemView.findViewById<TextView>(ViewIds.Item_Question_Num)
            number.text = String.format(context.getString(R.string.text_list_num), bean.num)
            val score = itemView.findViewById<TextView>(ViewIds.Item_Question_Sum)
            score.text = String.format(context.getString(R.string.text_list_sum), bean.fz)

            val levelStar = itemView.findViewById<ImageView>(ViewIds.Item_Question_Level)
            // sjnd values 2 to 5 pick the matching star image; any other value, such as 1, 0 or 7,
            // falls back to one star.
            when (bean.sjnd) {
                2 -> levelStar.setImageResource(R.mipmap.level_star_two)
                3 -> levelStar.setImageResource(R.mipmap.level_star_three)
                4 -> levelStar.setImageResource(R.mipmap.level_star_four)
                5 -> levelStar.setImageResource(R.mipmap.level_star_five)
                else -> levelStar.setImageResource(R.mipmap.level_star_one)
            }

            val rate = itemView.findViewById<TextView>(ViewIds.Item_Question_Rate)
            // An empty or null zql hides the rate view. Otherwise the view is made visible again,
            // because a recycled row may have hidden it, and a percent sign is added after
            // formatting, so zql "85" shows the formatted text followed by "%".
            if (TextUtils.isEmpty(bean.zql)) {
                ViewExtensions.setGone(rate)
            } else {
                ViewExtensions.setVisible(rate)
                rate.text = String.format(context.getString(R.string.text_list_rate), bean.zql) + "%"
            }

            // A utzt value other than empty, "1", "0" or "2" matches no branch below, so the
            // button keeps whatever text and color it already had.
            val bt = itemView.findViewById<Button>(ViewIds.Item_Question_Start)
            // Resets the title to its layout default before the status branches. Only utzt "1"
            // turns the title gray, so without this reset a row reused after a "1" row would stay
            // gray.
            titleColors?.let { title.setTextColor(it) }
            //根据答题状态 utzt 设置按钮文字和颜色
            if (TextUtils.isEmpty(bean.utzt)) {
                bt.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                bt.text = ResourceUtils.getString2(R.string.text_question_start)
            } else if (TextUtils.equals("1", bean.utzt)) {
                title.setTextColor(ResourceUtils.getColor2(R.color.black_999999))
                bt.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
                bt.text = ResourceUtils.getString2(R.string.text_question_restart)
            } else if (TextUtils.equals("0", bean.utzt) || TextUtils.equals("2", bean.utzt)) {
                bt.text = ResourceUtils.getString2(R.string.text_question_subon)
                bt.setTextColor(ResourceUtils.getColor2(R.color.gray_666666))
            }

            ViewExtensions.setOnDoubleClickListener(bt) { listener?.onItemUpdate(bean, position) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_question_list, parent, false)
            if (titleColors == null) {
                titleColors = view.findViewById<TextView>(ViewIds.Item_Question_Title).textColors
            }
            return SimpleViewHolder(view)
        }
}
