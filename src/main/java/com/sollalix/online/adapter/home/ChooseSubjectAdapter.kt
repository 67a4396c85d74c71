/*
 * Renders each top-level subject as a titled card holding a two-column nested grid of its child
 * tabs, built by a fresh HomeTabAdapter on every bind. A tap on a child tab reaches the outer
 * listener and, only when that listener exists, stores the child's label and id in AppPrefs under
 * the home_choose_project keys.
 */
package com.sollalix.online.adapter.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollalix.online.Bean.AllSubjectTKBean
import com.sollalix.online.Bean.HomeTabTitleTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SimpleViewHolder
import com.sollalix.online.utils.ui.ViewExtensions
import app.device.AppPrefs
import ui.adapter.BaseListAdapter

class ChooseSubjectAdapter(
    private val context: Context,
    list: List<AllSubjectTKBean.DataBean>
) : BaseListAdapter<AllSubjectTKBean.DataBean>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_choose_subject_recycler, parent, false)
        return SimpleViewHolder(view)
    }

    override fun bindItem(itemView: View, parentBean: AllSubjectTKBean.DataBean, position: Int) {
        itemView.findViewById<TextView>(ViewIds.Item_ChooseTab_Title).text = parentBean.title
        val recyclerView = itemView.findViewById<RecyclerView>(ViewIds.Item_ChooseTab_Recycler)
        ViewExtensions.setGridManager(recyclerView, 2)

        // A new inner adapter is created per bind rather than reused, so a recycled row never
        // shows the previous subject's children.
        val homeTabAdapter = HomeTabAdapter(context, ArrayList())
        itemView.findViewById<RecyclerView>(ViewIds.Item_ChooseTab_Recycler).adapter = homeTabAdapter
        homeTabAdapter.addChildTabs(parentBean.children)

        homeTabAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeTabTitleTKBean.DataBean> {
            override fun onItemUpdate(tabBean: HomeTabTitleTKBean.DataBean,pos: Int) {
                // 仅在外层设置了监听时才保存所选项目
                if (listener != null) {
                    // The outer listener gets the parent bean but the child's position within the
                    // nested grid, not this row's position.
                    listener?.onItemUpdate(parentBean, pos)
                    AppPrefs.instance.apply {
                        putString2("home_choose_project_name", tabBean.lb)
                        putString2("home_choose_project_id", tabBean.id)
                    }
                }
            }
        })
    }
}
