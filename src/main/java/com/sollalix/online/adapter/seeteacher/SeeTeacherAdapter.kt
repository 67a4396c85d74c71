/*
 * Binds teacher entries to item_see_teacher rows, loading the photo with a default placeholder and
 * filling in the teacher and ls_jj text. A double tap on a row passes the item and its position to
 * the adapter's listener. With no listener set, the tap does nothing.
 */
package com.sollalix.online.adapter.seeteacher

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.SeeTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import app.device.image.ImageLoader2
import ui.adapter.BaseListAdapter

class SeeTeacherAdapter(
    private val context: Context,
    list: List<SeeTeacherTKBean.ListBean>
) : BaseListAdapter<SeeTeacherTKBean.ListBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_see_teacher, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, bean: SeeTeacherTKBean.ListBean, position: Int) {
        // 图片加载
        ImageLoader2.loadPhoto(
            context,
            bean.pic,
            R.mipmap.default_teacher_photo,
            itemView.findViewById(ViewIds.itemSeeTeacherImage)
        )

        // 教师信息设置
        val nameView = itemView.findViewById<TextView>(ViewIds.itemSeeTeacherName)
        nameView.text = bean.teacher

        val messageView = itemView.findViewById<TextView>(ViewIds.itemSeeTeacherMessage)
        messageView.text = bean.ls_jj
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives taps.
        itemView.setOnDoubleClickListener{
            listener?.onItemUpdate(bean,position)
        }
    }

}
