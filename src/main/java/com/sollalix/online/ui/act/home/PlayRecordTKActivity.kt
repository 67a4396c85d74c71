/*
 * Shows the user's play history as two lists, recent and earlier, filled page by page from a
 * signed POST request. initParams creates both adapters and wires each to its RecyclerView.
 * initView requests the first page, and initData attaches the pull-to-refresh and item-click
 * listeners. Each pull asks for the next page and appends its items. On a failed response the page
 * counter is stepped back, and an empty page is shown only when the first page fails.
 */
package com.sollalix.online.ui.act.home

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.Bean.PlayRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.PlayRecordAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

/**
 * 播放记录页面：按“最近”和“更早”两组展示
 */
@ScreenLayout(R.layout.act_play_record)
class PlayRecordTKActivity : DownloadBaseActivity() {

    /**
     * Created lazily on first use: attached in initParams, given activity results, and unbound in
     * onDestroy.
     */
    private val lazyPresenter: PlayServiceBinder by lazy { PlayServiceBinder() }
    /**
     * Both adapters are set in initParams, so initData and the response callback must run after
     * it, or the lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var mRecentlyAdapter: PlayRecordAdapter
    lateinit var mOldAdapter: PlayRecordAdapter
    /**
     * 1-based page number sent with every request; a pull raises it and a failed load lowers it
     * again.
     */
    var page: Int = 1


    override fun initView() {

        loadRecords()
    }

    override fun initData() {
        val smartRefreshLayout: SmartRefreshLayout = findViewById(R.id.Act_PlayRecord_Refresh)
        // The page is raised before the request, so each pull appends the next page rather than
        // reloading. For example, after the first load (page 1), the first pull requests page 2.
        smartRefreshLayout.setOnRefreshListener { refreshLayout ->
            //请求下一页
            page += 1

            loadRecords()
            // Ends the refresh animation after a 2000 ms delay whatever the outcome; the response
            // callback may also finish it earlier.
            refreshLayout.finishRefresh(2000)

        }


        // Both lists open the player the same way, with the record's kc_id as classID; 9 and false
        // are passed as they stand.
        mRecentlyAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<PlayRecordTKBean.ListBean> {
            override fun onItemUpdate(bean: PlayRecordTKBean.ListBean, position: Int) {

                val host = mActivity
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID", bean.kc_id)
                PageNavigator.startPlayWithTransition(
                    host,
                    null,
                    9,
                    bundle, false
                )
            }
        })

        mOldAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<PlayRecordTKBean.ListBean> {
            override fun onItemUpdate(bean: PlayRecordTKBean.ListBean, position: Int) {

                val host = mActivity
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID", bean.kc_id)
                PageNavigator.startPlayWithTransition(
                    host,
                    null,
                    9,
                    bundle, false
                )
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        lazyPresenter.attach(this)

        AppHelper.setTitleWithBackDefault(mActivity, ResourceUtils.getString2(R.string.play_record))

        // Load-more is off, so pull-down refresh is the only way to fetch further pages.
        findViewById<SmartRefreshLayout>(R.id.Act_PlayRecord_Refresh).setEnableLoadMore(false)



        mRecentlyAdapter = PlayRecordAdapter(mActivity, ArrayList());
        mOldAdapter = PlayRecordAdapter(mActivity, ArrayList());
        val recentlyRecycler: RecyclerView = findViewById(R.id.Act_PlayRecord_Recently)
        ViewExtensions.verticalManager(recentlyRecycler)
        recentlyRecycler.adapter = mRecentlyAdapter

        val oldRecycler: RecyclerView = findViewById(R.id.Act_PlayRecord_Earlier)
        ViewExtensions.verticalManager(oldRecycler)
        oldRecycler.adapter = mOldAdapter

        // With nested scrolling off, neither list sends nested scroll events to a scrolling
        // parent.
        recentlyRecycler.isNestedScrollingEnabled = false
        oldRecycler.isNestedScrollingEnabled = false



    }

    override fun initExtra() {
        ResourceUtils.setStatusBar(mActivity, 3, R.color.white)
    }


    private fun loadRecords() {
        val map = AppUtils.buildUserMap()
        //目前存的是ID
        map["lb_id"] = AppPrefs.getString3("home_choose_project_id")
        map["page"] = page.toString()
        Logger.debug("dev", "请求使用参数：" + map.toString())
        // The signature is the md5 of this same map, so every parameter must be in the map before
        // signing.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.PLAY_RECORD_LIST, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("dev", "播放记录返回：" + data)
                val eventCode = DeviceUtils.parseEventCode(data)
                // Only event code 100 counts as success; any other code takes the failure branch.
                if (eventCode == 100) {
                    val activity = mActivity
                    UiHelper.hideEmptyPage(activity, intArrayOf(R.id.Act_PlayRecord_Refresh))

                    val parseObject = DeviceUtils.fromJson2(data, PlayRecordTKBean::class.java) as PlayRecordTKBean

                    // Records are split by is_last: "1" goes to the recent list and "0" to the
                    // earlier list. Any other value lands in neither. Empty groups are skipped,
                    // and addAll appends to what earlier pages loaded.
                    val recentList = parseObject.list.filter { bean -> bean.is_last == "1" }
                    if (recentList.isNotEmpty()) {
                        mRecentlyAdapter.addAll(recentList.toMutableList())
                    }

                    val oldList = parseObject.list.filter { bean -> bean.is_last == "0" }
                    if (oldList.isNotEmpty()) {
                        mOldAdapter.addAll(oldList.toMutableList())
                    }

                    // Header visibility depends on everything in the adapter, not just this page,
                    // so a header stays visible once any page has given it items.
                    if (mRecentlyAdapter.items.isEmpty()) {
                        ViewExtensions.setGone(findViewById<TextView>(R.id.Act_PlayRecord_RecentlyText))
                    } else {
                        ViewExtensions.setVisible(findViewById<TextView>(R.id.Act_PlayRecord_RecentlyText))
                    }

                    if (mOldAdapter.items.isEmpty()) {
                        ViewExtensions.setGone(findViewById<TextView>(R.id.Act_PlayRecord_EarlierText))
                    } else {
                        ViewExtensions.setVisible(findViewById<TextView>(R.id.Act_PlayRecord_EarlierText))
                    }

                    val smartRefreshLayout: SmartRefreshLayout = findViewById(R.id.Act_PlayRecord_Refresh)
                    // The refresh is finished only while the layout is visible.
                    if (ViewExtensions.isVisible(smartRefreshLayout)) {
                        smartRefreshLayout.finishRefresh(true)
                    }

                } else {

                    val smartRefreshLayout: SmartRefreshLayout = findViewById(R.id.Act_PlayRecord_Refresh)
                    if (ViewExtensions.isVisible(smartRefreshLayout)) {
                        smartRefreshLayout.finishRefresh(false)
                    }

                    // An empty page is shown only when the first page fails; a failure on a later
                    // page keeps the lists already shown.
                    if (page == 1) {
                        UiHelper.showEmptyPage(
                            mActivity,
                            intArrayOf(R.id.Act_PlayRecord_Refresh),
                            ResourceUtils.getString2(R.string.NoClass),
                            R.mipmap.no_play_the_history
                        )
                    }

                    // The failed page is requested again on the next refresh.
                    if (page > 1) {
                        // For example, if page 3 fails, page returns to 2, and the next pull asks
                        // for 3 again. On page 1 the counter stays at 1.
                        page -= 1
                    }
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed on to the binder after the base class has handled them.
        lazyPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        lazyPresenter?.unbind()
    }

}
