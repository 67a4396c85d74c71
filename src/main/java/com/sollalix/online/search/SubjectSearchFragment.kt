/*
 * Searches courses by keyword, course type and sub-category, and adds each page of results to a
 * vertical list. Paging follows the question search: loadData(view, …) attaches the list and
 * fetches page 1. Load-more and onUserVisible call loadData() for later pages, and replies for an
 * outdated page are dropped. Here the adapter receives results through addSearchResults. The empty
 * view appears only when the first request fails, not when it succeeds with no results.
 */
package com.sollalix.online.search

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.Bean.SubjectSearchResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.PlayAboutClassAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setVerticalManager
import com.vondear.rxtools.view.RxToast

import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

/**
 * 课程(项目)搜索结果列表
 */
@ScreenLayout(R.layout.refresh_recyclerview)
class SubjectSearchFragment : LazyFragment() {
    //    搜索关键字
    lateinit var text: String

    /**
     * Sent to the server as "kclx". This field, text and lbID must all be set before any load.
     */
    lateinit var type: String

    //    搜索填写的子类别ＩＤ
    lateinit var lbID: String

    /**
     * The next page to request. It advances only on code 100, so it stays 1 until a first page
     * succeeds.
     */
    var page = 1
    private val adapterLazy by lazy {
        PlayAboutClassAdapter(
            mActivity,
            ArrayList<HomeSubjectTKBean.ListBean>()
        )
    }

    override fun onUserVisible() {
        // Fetches only while the list is empty, so revisiting the tab keeps the loaded pages.
        // After resetSearch(), it reloads from page 1. The first load is loadData(view, …)'s, once
        // it has attached the list.
        if (adapterLazy.items.isEmpty() && rootView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter != null) {
            loadData()
        }
        Logger.debug("yxs", "变得可见：$type---$text")
    }

    override fun initData() {
        rootView.findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnLoadMoreListener {
            loadData()
            // The indicator closes after 2000 ms whatever the reply. Duplicate pulls for the same
            // page are dropped by the requestedPage check.
            it.finishLoadMore(2000)
        }
        adapterLazy.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<HomeSubjectTKBean.ListBean> {
            // Opens the player for the tapped course id, with "name" fixed to "data", and uses
            // request code 9 for the host's result handling.
            override fun onItemUpdate(bean: HomeSubjectTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID", bean.id)
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }
        })
    }

    /**
     * Attaching the adapter first lets onUserVisible's adapter check succeed on later visits.
     */
    override fun loadData(viewRoot: View?, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(ViewIds.recyclerView).setVerticalManager()
        rootView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterLazy
        loadData()
    }

    /**
     * Does not fetch; the next visible event sees the empty list and requests page 1.
     */
    fun resetSearch() {
        adapterLazy.clear()
        page = 1
    }

    fun loadData() {
        // The signature is computed from this map after all four fields are added.
        val userMap = buildUserMap()
        userMap["keyword"] = text
        userMap["kclx"] = type
        userMap["lb_id"] = lbID
        userMap["page"] = page.toString()
        val requestedPage = page
        // Updates the adapter's keyword before the request, so it changes even if the request
        // fails.
        search(text)
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.SEARCH_SUBJECT,
            userMap,
            UiHelper.md5Sign(userMap),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "项目页搜索返回：$data")
                    // A response for a page that has already been appended is ignored.
                    if (requestedPage != page) return
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        page++
                        UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                        val beanList: SubjectSearchResultTKBean = DeviceUtils.fromJson2(
                            data, SubjectSearchResultTKBean::class.java
                        ) as SubjectSearchResultTKBean
                        adapterLazy.addSearchResults(beanList.list)
                    } else {
                        // Because page only advances on success, page == 1 here means no page has
                        // loaded yet. Failures after that only show a toast.
                        if (page == 1) {
                            UiHelper.showEmptyView(
                                mActivity,
                                rootView,
                                intArrayOf(R.id.Refresh),
                                UIUtils.getString(R.string.NoSearch),
                                R.mipmap.no_search
                            )
                        }
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * Only sets the adapter's keyword; it sends no request.
     */
    fun search(text: String) {
        adapterLazy.setKeyword(text)
    }
}
