/*
 * Shows paged live-session search results in a refreshable list. loadData(view, …) sets a vertical
 * layout manager, attaches the adapter and starts the first request. The no-argument loadData
 * posts a signed map of keyword, lb_id, kmzy, user_id and page, and logs that map. On success the
 * parsed list is appended and page moves forward; pull-to-load-more requests the following page.
 * type, text and lbID must be set before any load, and refresh() empties the list and rewinds page
 * for a fresh search.
 */
package com.sollalix.online.search

import android.os.Bundle
import android.view.View
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.Bean.SearchLiveResultTKBean
import com.sollalix.online.R
import com.sollalix.online.live.adapter.LiveNewAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import kotlinx.android.synthetic.main.refresh_recyclerview.*

@ScreenLayout(R.layout.refresh_recyclerview)
class LiveSearchFragment : LazyFragment() {
    // Sent as kmzy; being lateinit, it throws if it is read before it is assigned, and text and
    // lbID below behave the same.
    public lateinit var type: String
    public lateinit var text: String
    public lateinit var lbID: String

    // Built once on first use and kept, so results survive for as long as the fragment object
    // does.
    private val adapter: LiveNewAdapter by lazy {
        LiveNewAdapter(
            mActivity,
            mutableListOf<LiveTKBean.ListBean>()
        )
    }
    // Next 1-based page to request; it starts at 1, rises by one per successful response and
    // returns to 1 in refresh().
    var page = 1
    override fun onUserVisible() {
        // Skips the request when results are already shown. An emptied list, for example after
        // refresh(), triggers a fresh load from page 1. The first load is loadData(view, …)'s, once
        // it has attached the list.
        if (adapter.items.isEmpty() && RecyclerView.adapter != null) {
            loadData()
        }
        Logger.log("search", "变得可见：" + type + "---" + text)
    }

    override fun initData() {
        // Closing the load-more indicator via finishLoadMore(2000) is not tied to the request's
        // outcome.
        Refresh.setOnLoadMoreListener {
            loadData()
            it.finishLoadMore(2000)
        }
        adapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<LiveTKBean.ListBean> {
            // The live screen is chosen by state and zt, while the bundle carries id and, under
            // the key "state", the is_yy value instead of state.
            override fun onItemUpdate(data: LiveTKBean.ListBean, position: Int) {
                val state = data.state
                val zt = data.zt
                var id = data.id
                var bundle = Bundle()
                bundle.putString("id", data.id)
                bundle.putString("state", data.is_yy)
                PageNavigator.startLiveByState(mActivity, state, zt, bundle = bundle, classID = id)
            }
        })
    }

    // The adapter is set before the first request, which the adapter check in onUserVisible relies
    // on.
    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        val recyclerView = RecyclerView
        ViewExtensions.setVerticalManager(recyclerView)
        recyclerView.adapter = adapter
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Only resets local state; loading happens on the next visible or load-more call.
    public fun refresh() {
        adapter.clear()
        page = 1
    }

    // Requests the current page of results; the page only advances after a successful response.
    fun loadData() {
        var url = ApiUrls.LIVE_SEARCH
        var map = AppUtils.buildUserMap()
        map["keyword"] = text
        map["lb_id"] = lbID
        map["kmzy"] = type
        map["user_id"] = AppPrefs.getString("user_ID")
        map["page"] = (page).toString()
        // Lets the callback drop a response whose page was already consumed; for example, with two
        // page-2 requests, the first success advances page to 3 and the other is ignored.
        val requestedPage = page
        adapter.setKeyword(text)
        Logger.log("search", "直播搜索页Fragment使用参数：" + map.toString())
        HttpManager.getInstance().postWithSign(
            mActivity,
            url,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(json: String?) {
                    Logger.log("search", "项目页搜索返回：" + json)
                    // A response for a page that has already been appended is ignored.
                    if (requestedPage != page) return
                    // Event code 100 is treated as success; every other code is a failure.
                    if (DeviceUtils.parseEventCode(json) == 100) {
                        page++
                        UiHelper.hideEmptyView(mActivity, rootView, R.id.Refresh)
                        val searchView = DeviceUtils.fromJson2(
                            json,
                            SearchLiveResultTKBean::class.java
                        ) as SearchLiveResultTKBean
                        var list = searchView.list
                        adapter.appendSearchResults(list)
                    } else {
                        // On failure, the empty view replaces the list only on the first page, and
                        // the toast with the server message always follows.
                        if (page == 1) UiHelper.showEmptyView(
                            mActivity,
                            rootView,
                            intArrayOf(R.id.Refresh),
                            UIUtils.getString(R.string.NoSearch),
                            R.mipmap.no_search
                        )

                        RxToast.warning(DeviceUtils.getJsonMsg(json))
                    }
                }
            })

    }
}
