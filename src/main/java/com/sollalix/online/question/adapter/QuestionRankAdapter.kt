/*
 * Lists ranking entries by loading each user's avatar from user_pic and showing a tag image only
 * on the first row. Taps are forwarded to the base adapter's listener through onItemUpdate with
 * the bean and position.
 */
package com.sollalix.online.question.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.QuestionRankTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions as ViewUtils
import ui.adapter.BaseListAdapter

class QuestionRankAdapter(private val context: Context, list: MutableList<QuestionRankTKBean.ListBean>) : BaseListAdapter<QuestionRankTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_question_rank, parent, false)
        return SimpleViewHolder(itemView)
    }

    override fun bindItem(itemView: View, bean: QuestionRankTKBean.ListBean, position: Int) {
        ImageLoader2.loadAvatar(context, bean.user_pic, itemView.findViewById(ViewIds.Item_Rank_Avatar))
        // Both branches set visibility so that a recycled row drops the tag it had at position 0.
        // Only position 0 shows the tag, whatever the bean holds.
        itemView.findViewById<ImageView>(ViewIds.Item_Rank_Tag).run {
            if (position == 0) {
                ViewUtils.setVisible(this)
            } else {
                ViewUtils.setGone(this)
            }
        }

        // listener comes from BaseListAdapter. If it is unset, the tap does nothing.
        ViewUtils.setOnDoubleClickListener(itemView) {
            listener?.onItemUpdate(bean, position)
        }
    }
}
