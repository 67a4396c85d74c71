/*
 * Shows system notices as a plain list: each row gets the notice body from nr and its timestamp
 * from add_sj, with no click handling.
 */
package com.sollalix.online.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollalix.online.Bean.SystemNoticeTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import ui.adapter.BaseListAdapter

class SystemNoticeAdapter(private val context: Context, data: List<SystemNoticeTKBean.DataBean>) : BaseListAdapter<SystemNoticeTKBean.DataBean>(data) {


    override fun bindItem(itemView: View, bean: SystemNoticeTKBean.DataBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_SystemNotice_Message).text = bean.nr
        itemView.findViewById<TextView>(ViewIds.Item_SystemNotice_Time).text = bean.add_sj
    }


    /**
     * Inflating with the parent but attachToRoot false gives the row the parent's layout params
     * while leaving attachment to the list itself.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): SimpleViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_notice, p0, false))
    }
}
