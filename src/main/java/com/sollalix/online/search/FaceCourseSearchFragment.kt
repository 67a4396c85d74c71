/*
 * Shows paged search results for face courses in a refreshable list. loadData(view, …) attaches a
 * vertical layout manager and the adapter, then calls the no-argument loadData, which posts a
 * signed request built from keyword, lb_id, kmzy, user_id and page. A successful response appends
 * the parsed list and advances page; the load-more listener then asks for the next page. type,
 * text and lbID must be assigned before the first load, and refresh() resets the list and page so
 * that the next visible or load-more call starts over.
 */
package com.sollalix.online.search

import android.os.Bundle
import android.view.View
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.FaceCourseTKBean
import com.sollalix.online.Bean.SearchFaceTeachResultTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.FaceCourseAdapter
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
class FaceCourseSearchFragment : LazyFragment() {
    // Sent as kmzy; as lateinit, reading it before assignment throws
    // UninitializedPropertyAccessException, and text and lbID below behave the same.
    public lateinit var type: String
    public lateinit var text: String
    public lateinit var lbID: String

    // Created on first access and then reused, so loaded items stay for as long as this fragment
    // instance lives.
    private val adapter: FaceCourseAdapter by lazy {
        FaceCourseAdapter(
            mActivity,
            mutableListOf<FaceCourseTKBean.ListBean>()
        )
    }
    // 1-based number of the next page to request; for example, after two successful loads it is 3,
    // and refresh() sets it back to 1.
    var page = 1
    override fun onUserVisible() {
        // Loads only when the list is empty, so returning to this tab keeps earlier results. After
        // refresh() empties it, the next visit starts again from page 1. The first load is
        // loadData(view, …)'s, once it has attached the list.
        if (adapter.items.isEmpty() && RecyclerView.adapter != null) {
            loadData()
        }
        Logger.log("search", "变得可见：" + type + "---" + text)
    }

    override fun initData() {
        // Each pull requests the current page; finishLoadMore(2000) is called right away, so
        // closing the indicator does not wait for the response.
        Refresh.setOnLoadMoreListener {
            loadData()
            it.finishLoadMore(2000)
        }
        adapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<FaceCourseTKBean.ListBean> {
            override fun onItemUpdate(data: FaceCourseTKBean.ListBean, position: Int) {
                // classID and type "lbk" go to the player screen, which is started with request
                // code 9 for matching its result.
                var bundle = Bundle().apply {
                    putString("classID", data.id)
                    putString("type", "lbk")
                }
                PageNavigator.startPlayWithTransition(
                    mActivity,
                    requestCode = 9,
                    bundle = bundle
                )

            }
        })
    }

    // Attaching the adapter here, before the first request, is what makes the adapter check in
    // onUserVisible pass on later visits.
    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        val recyclerView = RecyclerView
        ViewExtensions.setVerticalManager(recyclerView)
        recyclerView.adapter = adapter
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Sends no request; the next onUserVisible or load-more call fetches page 1 again.
    public fun refresh() {
        adapter.clear()
        page = 1
    }

    // Requests the current page of results; the page only advances after a successful response.
    fun loadData() {
        var url = ApiUrls.FACE_COURSE_SEARCH
        var map = AppUtils.buildUserMap()
        map["keyword"] = text
        map["lb_id"] = lbID
        map["kmzy"] = type
        map["user_id"] = AppPrefs.getString("user_ID")
        map["page"] = (page).toString()
        // Captured so the callback can compare it with page when the response arrives; for
        // example, if two load-more requests both go out for page 2, the first success moves page
        // to 3 and the second response is dropped.
        val requestedPage = page
        adapter.setKeyword(text)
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
                    // Only event code 100 counts as success; any other code goes to the else
                    // branch.
                    if (DeviceUtils.parseEventCode(json) == 100) {
                        page++
                        UiHelper.hideEmptyView(mActivity, rootView, R.id.Refresh)
                        val searchView = DeviceUtils.fromJson2(
                            json,
                            SearchFaceTeachResultTKBean::class.java
                        ) as SearchFaceTeachResultTKBean
                        var list = searchView.list
                        adapter.addSearchResults(list)
                    } else {
                        // The empty view appears only when nothing has loaded yet; a failure on a
                        // later page keeps the existing rows and only shows the toast.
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
