/*
 * Binds rows of a daily question ranking: avatar, name, score, a VIP badge, and either a medal
 * image for ranks 1 to 3 or the rank number as text for the rest. bindItem styles a row in two
 * passes. The first pass uses the rank mc to choose the medal, score color and background. The
 * second compares user_id with the stored "user_ID" and, for the signed-in user, replaces the
 * score color and background with highlight colors. Rows are recycled, so each branch sets
 * visibility and colors explicitly instead of relying on layout defaults.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.ResourceUtils
import app.device.AppPrefs
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.TodayQuestionRankTKBean.ListBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import ui.adapter.BaseListAdapter

class TodayQuestionRankAdapter(context: Context, list: List<ListBean>) : BaseListAdapter<ListBean>(list) {
    private val context: Context

    init {
        this.context = context
    }

    override fun bindItem(itemView: View, bean: ListBean, position: Int) {
        val ivStatus = itemView.findViewById<ImageView>(ViewIds.Item_QuestionRank_Ranking_Img)
        // Made visible first so that a recycled row whose medal was hidden for a rank above 3
        // shows its medal again; the else branch below hides it when needed.
        ViewExtensions.setVisible(ivStatus)
        val vpIvHead = itemView.findViewById<ImageView>(ViewIds.Item_QuestionRank_Avatar)
        ImageLoader2.loadImage(context, bean.user_pic, R.mipmap.the_default_avatar, vpIvHead)
        val tvName = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_UserName)
        tvName.text = bean.user_name
        val tvScore = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_Score)
        tvScore.text = bean.zdf
        val color: Int
        // Ranks 1, 2 and 3 differ only in medal image and background tint, each with a red score.
        // Any other mc, including 0, hides the medal and writes the number into the rank text, so
        // mc 12 shows "12" on white.
        when (bean.mc) {
            1 -> {
                itemView.findViewById<ImageView>(ViewIds.Item_QuestionRank_Ranking_Img).setImageResource(R.mipmap.first_name)
                color = Color.parseColor("#FFFCF1")
                tvScore.setTextColor(Color.parseColor("#FD6565"))
            }
            2 -> {
                itemView.findViewById<ImageView>(ViewIds.Item_QuestionRank_Ranking_Img).setImageResource(R.mipmap.second_name)
                color = Color.parseColor("#FFFBFB")
                tvScore.setTextColor(Color.parseColor("#FD6565"))
            }
            3 -> {
                ivStatus.setImageResource(R.mipmap.third_name)
                color = Color.parseColor("#FCFCFC")
                tvScore.setTextColor(Color.parseColor("#FD6565"))
            }
            else -> {
                ViewExtensions.setGone(ivStatus)
                tvScore.setTextColor(ResourceUtils.getColor2(R.color.gray_666666))
                val tvSort = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_Ranking_Text)
                tvSort.text = bean.mc.toString()
                color = ResourceUtils.getColor2(R.color.white)
            }
        }
        // This background is replaced below when the row belongs to the current user, which is why
        // the rank styling has to run first.
        itemView.setBackgroundColor(color)

        //是否是vip
        val ivVip = itemView.findViewById<ImageView>(ViewIds.Item_Question_Vip)
        if (bean.zszt == 0) {
            ViewExtensions.setGone(ivVip)
        } else {
            ViewExtensions.setVisible(ivVip)
        }
        val tvSort = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_Ranking_Text)
        //判断自己
        if (bean.user_id == AppPrefs.getString("user_ID")) {
            // For the signed-in user, these colors and the light blue background replace the ones
            // chosen by rank, including the red score of a top-three row.
            tvSort.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            tvScore.setTextColor(ResourceUtils.getColor2(R.color.yellow_f64c0f))
            tvName.setTextColor(Color.parseColor("#68B1E7"))
            val tvMe = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_UserRank)
            ViewExtensions.setVisible(tvMe)
            itemView.setBackgroundColor(Color.parseColor("#EFF8FE"))
        } else {
            // Other rows reset the rank and name colors that a recycled row of the current user
            // may have changed; the score keeps the color the rank branch gave it.
            tvSort.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
            val tvMe = itemView.findViewById<TextView>(ViewIds.Item_QuestionRank_UserRank)
            ViewExtensions.setGone(tvMe)
            tvName.setTextColor(ResourceUtils.getColor2(R.color.color_333333))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_today_question_rank, parent, false)
        return SimpleViewHolder(view)
    }
}
