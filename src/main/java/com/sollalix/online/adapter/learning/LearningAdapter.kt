/*
 * Binds course entries to item_learning rows: a rounded cover image with a default placeholder,
 * the course name, the teacher and the price. A double tap on a row is passed to the adapter's
 * listener with the item and its position.
 */
package com.sollalix.online.adapter.learning

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.LearningTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class LearningAdapter(
    private val context: Context,
    list: List<LearningTKBean.ListBean>
) : BaseListAdapter<LearningTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_learning, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: LearningTKBean.ListBean, position: Int) {
        // 图片加载
        ImageLoader2.loadRounded(
            context,
            bean.pic,
            R.dimen.dp_5,
            R.mipmap.bg_default_course,
            itemView.findViewById(ViewIds.itemLearningImage)
        )

        // 课程名称
        val nameView = itemView.findViewById<TextView>(ViewIds.itemLearningName)
        nameView.text = bean.bt

        // 讲师信息
        val messageView = itemView.findViewById<TextView>(ViewIds.itemLearningMessage)
        messageView.text = bean.teacher

        // 价格
        val priceView = itemView.findViewById<TextView>(ViewIds.tvPric)
        // The escape is the fullwidth yen sign, placed before the price text as given.
        priceView.text = "\uFFE5${bean.price}"

        // 设置标签背景透明度
        val boughtView = itemView.findViewById<TextView>(ViewIds.tvBought)
        val drawable = boughtView.background
        // Alpha runs from 0 to 255, so 100 leaves the tag background about 40 percent opaque. This
        // needs the tvBought view to have a background, because a null one would throw here.
        drawable.alpha = 100

        itemView.setOnDoubleClickListener {
            listener?.onItemUpdate(bean, position)
        }
    }

}
