/*
 * Searches a question bank by keyword and sub-category and pages the matching question sets into a
 * vertical list. loadData(view, …) attaches the list and requests page 1. The load-more gesture
 * and onUserVisible call loadData() for more. Each response is checked against the page it asked
 * for, and page only advances on success. text and lbID are lateinit, so callers must set them
 * before the first load; resetSearch empties the list and rewinds paging without fetching.
 */
package com.sollalix.online.search

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.Bean.QuestionListTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.question.adapter.QuestionListTkAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setVerticalManager
import com.vondear.rxtools.view.RxToast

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

@ScreenLayout(R.layout.refresh_recyclerview)
class QuestionSearchFragment : LazyFragment() {
    //    搜索关键字
    lateinit var text: String
    /**
     * Only the visibility log line reads type; the search request never sends it.
     */
    lateinit var type:String
    //    搜索填写的子类别ＩＤ
    lateinit var lbID: String
    /**
     * The next page to request. It rises by one only on success code 100 and returns to 1 in
     * resetSearch.
     */
    var page = 1
    /**
     * The one adapter instance lives for the whole fragment; resetSearch clears its items rather
     * than replacing it.
     */
    private val adapterLazy by lazy { QuestionListTkAdapter(mActivity, ArrayList<QuestionListTKBean.ListBean>()) }

    override fun onUserVisible() {
        // Loads only while nothing is listed, so switching back to this tab does not refetch.
        // After resetSearch() clears the list, becoming visible requests page 1 again. The first
        // load is loadData(view, …)'s, once it has attached the list.
        if (adapterLazy.items.isEmpty() && rootView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter != null) {
            loadData()
        }
        Logger.debug("yxs", "变得可见：$type---$text")
    }

    override fun initData() {
        rootView.findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnLoadMoreListener {
            loadData()
            // The indicator closes after 2000 ms whether or not a reply has come. If two pulls
            // both send page 2, the first reply raises page to 3, and the second sees 2 != 3 and
            // is dropped.
            it.finishLoadMore(2000)
        }
        // Opens the question start screen with the clicked set's id under "shijuan_id"; position
        // is unused.
        adapterLazy.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<QuestionListTKBean.ListBean> {
            override fun onItemUpdate(bean: QuestionListTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("shijuan_id", bean.id)
                PageNavigator.startQuestionStart(mActivity, bundle)
            }
        })
    }

    /**
     * The list is attached before fetching, so onUserVisible's adapter check passes only after
     * this first load has begun.
     */
    override fun loadData(viewRoot: View?, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(ViewIds.recyclerView).setVerticalManager()
        rootView.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterLazy
        loadData()
    }

    fun resetSearch() {
        adapterLazy.clear()
        page = 1
    }

    fun loadData() {
        // md5Sign is computed over the finished map, so every field must be added before signing.
        val msg = buildUserMap()
        msg["keyword"] = text
        msg["xmlb_id"] = lbID
        msg["sj_lx"] = "0"
        msg["user_id"] = AppPrefs.getString3("user_ID")
        msg["page"] = page.toString()
        // Captured so the callback can tell which page this reply belongs to.
        val requestedPage = page
        // The adapter gets the keyword when the request is sent, even if the request later fails.
        adapterLazy.keyword = text

        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.SEARCH_QUESTION_BANK,
            msg,
            UiHelper.md5Sign(msg),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "kkk题库页搜索结果返回：$data")
                    // A response for a page that has already been appended is ignored.
                    if (requestedPage != page) return
                    // Any code other than 100 shows the server's message as a toast. page is left
                    // unchanged, so the next load asks for the same page again.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        // Read before page++ so it describes the page just received: a page-1
                        // reply gives true, then page becomes 2.
                        val isFirstPage = page == 1
                        page++
                        val beanList: QuestionListTKBean = DeviceUtils.fromJson2(
                            data, QuestionListTKBean::class.java
                        ) as QuestionListTKBean
                        // The empty view appears only for an empty first page. An empty later page
                        // still advances page and reaches setItems.
                        if (isFirstPage && beanList.list.isEmpty()) {
                            UiHelper.showEmptyView(
                                mActivity,
                                rootView,
                                intArrayOf(R.id.Refresh),
                                UIUtils.getString(R.string.NoSearch),
                                R.mipmap.no_search
                            )
                        } else {
                            UiHelper.hideEmptyView(
                                mActivity,
                                rootView,
                                intArrayOf(R.id.Refresh)
                            )
                            adapterLazy.setItems(beanList.list)
                        }

                    } else {
                        RxToast.warning(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }


}
