/*
 * Shows search results for a keyword that arrives in the intent's "bean_name" bundle, in a
 * horizontal live list and a vertical course list that pages through load-more. initParams reads
 * the keyword and binds the adapters to their RecyclerViews, initView starts the first search, and
 * initData attaches the click and load-more listeners. search posts a signed request for the
 * current page, and its callback parses the reply and passes it to showResults, which shows or
 * hides each section and fills it. The face-to-face section is hidden from the start. onNewIntent
 * clears all adapters, sets page back to 1 and searches again.
 */
package com.sollalix.online.ui.act.search.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.Bean.HomeRecommendFaceLiveTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.Bean.RecommendSearchResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.HomeRecommendFaceAdapter
import com.sollalix.online.adapter.home.PlayAboutClassAdapter
import com.sollalix.online.live.adapter.LiveListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setHorizontalManager as managerH
import com.sollalix.online.utils.ui.setVerticalManager as managerV
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_recommend_search_result)
class RecommendSearchResultTKActivity() : DownloadBaseActivity() {
    /**
     * One-based page number sent with each request. Load-more raises it before searching, and
     * showResults lowers it again when a page beyond the first fails, so the same page is asked
     * for next time: a failed page 3 sets it back to 2, and the next load-more asks for 3 again.
     */
    var page = 1
    /**
     * The adapters are created lazily with empty lists on first access, so mActivity must be
     * available by the time initParams binds them.
     */
    private val subjectAdapter by lazy { PlayAboutClassAdapter(mActivity, ArrayList<HomeSubjectTKBean.ListBean>()) }
    private val classDetailsAdapter by lazy { LiveListAdapter(mActivity, ArrayList<ClassDetailsTKBean.ZbKcBean>()) }
    private val faceLiveAdapter by lazy { HomeRecommendFaceAdapter(mActivity, ArrayList<HomeRecommendFaceLiveTKBean.MskDataBean>()) }
    lateinit var searchData: String

    /**
     * Every search passes the query to all three adapters before the request is sent.
     */
    private fun updateKeyword(query: String) {
        subjectAdapter.setKeyword(query)
        classDetailsAdapter.setKeyword(query)
        faceLiveAdapter.setKeyword(query)
    }

    /**
     * Empties all three lists so a new keyword from onNewIntent does not show the previous rows.
     */
    private fun resetAdapters() {
        classDetailsAdapter.clear()
        faceLiveAdapter.clear()
        subjectAdapter.clear()
    }

    /**
     * The dialog is shown only for page 1; later pages use the refresh layout's load-more footer
     * instead.
     */
    fun search(query: String) {
        if (page == 1) {
            loadingDialog.showDialog()
        }
        updateKeyword(query)

        // The signature is computed after every entry has been put, so it covers keyword, user_id
        // and page; adding a parameter after md5Sign would leave it out of the signature.
        val params = AppUtils.buildUserMap().apply {
            put("keyword", query)
            put("user_id", AppPrefs.instance["user_ID"])
            put("page", page.toString())
        }

        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.RECOMMEND_SEARCH, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.log("devlog", "推荐搜索成功：$data")
                // Runs for every reply, including pages after the first where no dialog was shown.
                loadingDialog.dismiss()
                val bean = DeviceUtils.fromJson2(data, RecommendSearchResultTKBean::class.java) as RecommendSearchResultTKBean
                showResults(bean)
            }
        })
    }
    fun showResults(bean: RecommendSearchResultTKBean) {
        // The reply's event code is a string; text that is not a number makes parseInt throw
        // NumberFormatException. Only 100 counts as success.
        val event = Integer.parseInt(bean.event)

        if (event == 100) {
            // 搜索成功，移除空白页
            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Frag_Tab_Recommend_SmartRefresh))

            // 直播结果
            if (bean.zb_vods.isNullOrEmpty()) {
                gone(findViewById(ViewIds.Frag_Tab_Recommend_LiveInclude))
                gone(findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_Live))
            } else {
                visible(findViewById(ViewIds.Frag_Tab_Recommend_LiveInclude))
                visible(findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_Live))
                // Live rows are added only while the adapter is empty, so load-more pages do not
                // add them again; the first non-empty batch stays until resetAdapters clears it.
                if (classDetailsAdapter.items.isNullOrEmpty()) {
                    classDetailsAdapter.addSearchResults(bean.zb_vods)
                }
            }

            // 课程结果
            if (bean.vods.isNullOrEmpty() && subjectAdapter.items.isNullOrEmpty()) {
                gone(findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_SmartRefresh))
                gone(findViewById(ViewIds.Frag_Tab_Recommend_NetInclude))
            } else {
                visible(findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_SmartRefresh))
                visible(findViewById(ViewIds.Frag_Tab_Recommend_NetInclude))
                subjectAdapter.addRecommendResults(bean.vods)
            }

        } else {
            // 搜索为空，仅第一页时显示空白页
            if (page == 1) {
                Logger.log("devlog", "搜索为空")
                UiHelper.showEmptyPage(
                    mActivity,
                    intArrayOf(R.id.Frag_Tab_Recommend_SmartRefresh),
                    UIUtils.getString(R.string.NoSearch), R.mipmap.no_search
                )
            }
            // Undoes the increment made by load-more, so the failed page number is requested
            // again.
            if (page > 1) page--
        }
    }

    /**
     * Uses searchData, which initParams must already have set because it is lateinit.
     */
    override fun initView() {
        search(searchData)
    }

    override fun initData() {
        // 搜索框点击事件
        click(findViewById<TextView>(ViewIds.Act_SearchResult_Edit)) {
            // Opens the search screen with the current keyword prefilled under "text".
            PageNavigator.instance.startRecommendSearch(mActivity, findViewById<TextView>(ViewIds.Act_SearchResult_Edit), Bundle().apply {
                putString("text", searchData)
            });
        }
        // 取消搜索框按钮点击事件
        click(findViewById<TextView>(ViewIds.Act_SearchResult_Cancel)) {
            PageNavigator.instance.finishActivity(mActivity)
        }
        findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_SmartRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                search(searchData)
                // Closes the footer after a 2000 ms delay whether or not the reply has arrived,
                // since search returns before the response.
                findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_SmartRefresh).finishLoadMore(2000)
            }

        })
        subjectAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeSubjectTKBean.ListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.ListBean, position: Int) {
                //点击跳转详情页
                PageNavigator.instance.startPlayWithTransition(mActivity
                    , requestCode = 9
                    , bundle = Bundle().apply {
                        putString("name", "data")
                        putString("classID", bean.id)
                    })
            }

        })
        faceLiveAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeRecommendFaceLiveTKBean.MskDataBean> {
            override fun onItemUpdate(bean: HomeRecommendFaceLiveTKBean.MskDataBean, position: Int) {
                PageNavigator.instance.startPlayWithTransition(mActivity, requestCode = 9, bundle = Bundle().apply {
                    putString("classID", bean.id)
                    putString("type", "lbk")
                })
            }

        })
        classDetailsAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsTKBean.ZbKcBean> {
            override fun onItemUpdate(bean: ClassDetailsTKBean.ZbKcBean, position: Int) {
                // Live rows are routed by their state and zt values, with the id passed both in
                // the bundle and as classID.
                PageNavigator.instance.startLiveByState(mActivity, bean.state, bean.zt, bundle = Bundle().apply {
                    putString("id", bean.id)
                }, classID = bean.id)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        // Throws NullPointerException if the "bean_name" bundle or its "text" entry is missing.
        searchData = intent.getBundleExtra("bean_name")!!.getString("text")!!
        findViewById<TextView>(ViewIds.Act_SearchResult_Edit).text = searchData
        findViewById<View>(ViewIds.Frag_Tab_Recommend_LiveInclude).findViewById<TextView>(ViewIds.Include_Point_Text).setText("最近直播")
        findViewById<View>(ViewIds.Frag_Tab_Recommend_FaceInclude).findViewById<TextView>(ViewIds.Include_Point_Text).setText("最热面授")
        findViewById<View>(ViewIds.Frag_Tab_Recommend_NetInclude).findViewById<TextView>(ViewIds.Include_Point_Text).setText("高清网课")
        // Horizontal layout for live rows; the course list below uses a vertical one.
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_Live).managerH()
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_Live).adapter = classDetailsAdapter

        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_FaceClass).managerH()
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_FaceClass).adapter = faceLiveAdapter
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_NetHDClass).managerV()
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_NetHDClass).adapter = subjectAdapter
        // With nested scrolling off, the course list scrolls together with the refresh layout,
        // whose load-more triggers paging.
        findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_NetHDClass).setNestedScrollingEnabled(false)
        // Pull-to-refresh is off, so only load-more is available.
        findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_SmartRefresh).setEnableRefresh(false)

        // 隐藏面授板块
        gone(findViewById<View>(ViewIds.Frag_Tab_Recommend_FaceInclude))
        gone(findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_FaceClass))

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clearing first matters: with an empty live adapter showResults fills it again, and with
        // page set to 1 the loading dialog appears.
        resetAdapters()
        page = 1
        // Unlike initParams this uses safe calls, so a missing extra becomes the string "null"
        // through toString(), and that string is then searched.
        searchData = intent?.getBundleExtra("bean_name")?.getString("text").toString()
        findViewById<TextView>(ViewIds.Act_SearchResult_Edit).text = searchData
        search(searchData)
    }
}
