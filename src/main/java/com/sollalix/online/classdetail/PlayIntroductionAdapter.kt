/*
 * Binds the course introduction rows. For each ClassDetailsTKBean, the teacher photo, name and
 * rank, and the course and teacher descriptions from kc_info fill a single item_play_introduction
 * view.
 */
package com.sollalix.online.classdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import ui.adapter.BaseListAdapter

//播放介绍Adapter
class PlayIntroductionAdapter(private val context: Context, list: List<ClassDetailsTKBean>) : BaseListAdapter<ClassDetailsTKBean>(list) {

    /**
     * Every field is read through bean.kc_info. The photo loads from teacher_pic, with
     * default_teacher_photo passed to the loader as the fallback image.
     */
    override fun bindItem(itemView: View, bean: ClassDetailsTKBean, position: Int) {
        ImageLoader2.load(context,bean.kc_info.teacher_pic,R.mipmap.default_teacher_photo,itemView.findViewById<ImageView>(ViewIds.Item_Play_Introduction_TeacherPhoto))
        itemView.findViewById<TextView>(ViewIds.Item_Play_Introduction_ClassMessage).text=bean.kc_info.kc_jj
        itemView.findViewById<TextView>(ViewIds.Item_Play_Introduction_TeacherName).text=bean.kc_info.teacher
        itemView.findViewById<TextView>(ViewIds.Item_Play_Introduction_TeacherType).text=bean.kc_info.rank
        itemView.findViewById<TextView>(ViewIds.Item_Play_Introduction_TeacherMessage).text=bean.kc_info.ls_jj
    }

    /**
     * There is a single view type, so the layout is the same whatever viewType is.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_play_introduction, parent, false)
        return SimpleViewHolder(view)
    }

}
