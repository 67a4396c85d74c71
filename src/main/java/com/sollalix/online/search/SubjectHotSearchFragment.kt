/*
 * Shows hot search terms as a two-column grid and starts a search on the host activity when one is
 * tapped. initWidgets builds the terms from the children of recommendItem, or of subjectItem when
 * recommendItem is null. The click handler uses the same test to choose which activity type
 * mActivity is cast to.
 */
package com.sollalix.online.search

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sollalix.online.Bean.SearchTabRecommendTKBean
import com.sollalix.online.Bean.SubjectSearchHotTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.search.adapter.HotRecommendAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.search.RecommendSearchTKActivity
import com.sollalix.online.ui.act.search.SubjectSearchTKActivity
import com.sollalix.online.utils.ui.setGridManager

import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import ui.adapter.BaseListAdapter

/**
 * 热门搜索fragment
 */
@ScreenLayout(R.layout.refresh_recyclerview)
class SubjectHotSearchFragment : BaseContentViewFragment() {
    /**
     * Setting this field decides where the terms come from and which host activity a tap calls.
     */
    var recommendItem: SearchTabRecommendTKBean.ListBean? = null
    var subjectItem: SubjectSearchHotTKBean.DatasBean? = null

    val adapterLazy by lazy { HotRecommendAdapter(mActivity, ArrayList<IdName>()) }
    /**
     * A reused buffer that is cleared, refilled and handed to replaceAll on each initWidgets.
     */
    private val items: MutableList<IdName> = ArrayList()
    override fun initView() {
    }

    override fun initData() {
        adapterLazy.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<IdName> {
            override fun onItemUpdate(bean: IdName, position: Int) {
                // If recommendItem is set, the host must be RecommendSearchTKActivity; otherwise
                // it must be SubjectSearchTKActivity, or the cast throws. Both calls pass the
                // tapped label and true.
                if (recommendItem != null) {
                    (mActivity as RecommendSearchTKActivity).doSearch(bean.string, true)
                } else {
                    (mActivity as SubjectSearchTKActivity).search(bean.string, true)
                }
            }
        })

    }

    override fun initWidgets(viewRoot: View, savedInstanceState: Bundle?) {
        viewRoot.findViewById<RecyclerView>(ViewIds.recyclerView).setGridManager(2)
        viewRoot.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterLazy
        // recommendItem takes precedence over subjectItem. Both must be set before initWidgets
        // runs to have any effect. If both are null, the list is left empty.
        items.clear()
        if (recommendItem != null) {
            recommendItem?.child?.let {
                for (kj in it) {
                    // Each child becomes an IdName built from its id converted with toInt and its
                    // lb label.
                    items.add(IdName(kj.id.toInt(), kj.lb))
                }
            }
        } else {
            subjectItem?.child?.let {
                for (kj in it) {
                    items.add(IdName(kj.id.toInt(), kj.lb))
                }
            }
        }
        adapterLazy.replaceAll(items)
    }
}
