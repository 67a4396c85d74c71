/*
 * Binds play-record entries into item_play_record rows showing a rounded course image, the bt
 * title, kclx, kj_jd and the jd progress. A double click on a row hands the bean and its bound
 * position to the base adapter's listener.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.image.ImageLoader2
import com.sollalix.online.Bean.PlayRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import ui.adapter.BaseListAdapter

class PlayRecordAdapter(private val context: Context, list: MutableList<PlayRecordTKBean.ListBean>) : BaseListAdapter<PlayRecordTKBean.ListBean>(list) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_play_record, parent, false)
        return SimpleViewHolder(view)
    }


    override fun bindItem(convertView: View, bean: PlayRecordTKBean.ListBean, position: Int) {

        // R.dimen.dp_5 is passed as the corner-radius resource, with bg_default_course as the
        // placeholder image.
        ImageLoader2.loadRoundImage(context, bean.pic, R.dimen.dp_5, R.mipmap.bg_default_course, convertView.findViewById(ViewIds.Item_PlayRecord_Img))

        var tvCourseName:TextView = convertView.findViewById<TextView>(ViewIds.Item_PlayRecord_Title)
        tvCourseName.text = bean.bt

        var tvCourseType:TextView = convertView.findViewById<TextView>(ViewIds.Item_PlayRecord_Type)
        tvCourseType.text = bean.kclx

        var tvCourseTime:TextView = convertView.findViewById<TextView>(ViewIds.Item_PlayRecord_Time)
        tvCourseTime.text = bean.kj_jd

        var tvProgress:TextView = convertView.findViewById<TextView>(ViewIds.Item_PlayRecord_Progress)
        // jd is appended unchanged after a fixed prefix, so any unit it needs must already be part
        // of the string.
        tvProgress.text = "已看"+bean.jd

        // The listener is looked up when the double click fires, and it gets the position captured
        // at bind time.
        convertView.setOnDoubleClickListener {
            if (listener != null) {
                listener?.onItemUpdate(bean, position)
            }
        }
    }


}
