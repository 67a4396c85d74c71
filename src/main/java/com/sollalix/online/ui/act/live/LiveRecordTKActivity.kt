/*
 * Shows a live-session history as two lists, recent and earlier, filled page by page from the
 * LIVE_HISTORY endpoint. initParams creates both adapters and binds them to their RecyclerViews.
 * initView requests the first page, and initData wires load-more and item clicks. The lateinit
 * adapters must exist before loadHistory or a click handler touches them, so initParams has to run
 * first. The shared page counter drives paging: each request sends it, and only a successful
 * response advances it, so a failed page is requested again on the next load-more.
 */
package com.sollalix.online.ui.act.live

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.LiveRecordTKBean
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.live.adapter.LiveNewAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_play_record)
class LiveRecordTKActivity : DownloadBaseActivity() {
    /**
     * The 1-based number of the next page to fetch; only loadHistory advances it, and only on a
     * response with code 100.
     */
    var page = 1
    lateinit var mLiveAdapter: LiveNewAdapter
    lateinit var mOldALivedapter: LiveNewAdapter

    /**
     * Posts the user's base params plus the chosen project id and the current page, signed with
     * the MD5 of those params, then splits the returned rows between the two adapters by is_last.
     * A row whose is_last is neither "1" nor "0" is shown in neither list.
     */
    private fun loadHistory() {
        val params = AppUtils.buildUserMap()
        params["lb_id"] = AppPrefs.getString("home_choose_project_id")
        params["page"] = page.toString()
        // Captured so the callback can tell whether page moved while this request was in flight.
        // For example, if two load-more requests are both sent for page 2, the first success makes
        // page 3 and the second response is dropped.
        val requestedPage = page
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.LIVE_HISTORY, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.log("yxs", "直播历史：$data")
                // A response for a page that has already been appended is ignored.
                if (requestedPage != page) return
                // Code 100 counts as success; any other code takes the failure branch.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_PlayRecord_Refresh))
                    val recordBean = DeviceUtils.fromJson(data, LiveRecordTKBean::class.java) as LiveRecordTKBean
                    // is_last "1" goes to the recent list, "0" to the earlier list
                    val recentRecords = recordBean.list.filter { rec: LiveRecordTKBean.ListBean -> rec.is_last == "1" } as MutableList<LiveRecordTKBean.ListBean>
                    if (recentRecords.isNotEmpty()) {
                        mLiveAdapter.appendRecords(recentRecords)
                    }
                    val earlierList = recordBean.list.filter { it: LiveRecordTKBean.ListBean -> it.is_last == "0" } as MutableList<LiveRecordTKBean.ListBean>
                    if (earlierList.isNotEmpty()) mOldALivedapter.appendRecords(earlierList)
                    // Header visibility follows the items each adapter has gathered so far, not
                    // just this page, so a header stays shown once any row has landed in its list.
                    if (mLiveAdapter.getItems().isEmpty()) findViewById<TextView>(ViewIds.Act_PlayRecord_RecentlyText).setGone() else findViewById<TextView>(ViewIds.Act_PlayRecord_RecentlyText).setVisible()
                    if (mOldALivedapter.getItems().isEmpty()) findViewById<TextView>(ViewIds.Act_PlayRecord_EarlierText).setGone() else findViewById<TextView>(ViewIds.Act_PlayRecord_EarlierText).setVisible()
                    if (findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).isLoading()) findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).finishLoadMore(true)
                    page++
                } else {
                    if (findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).isLoading()) findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).finishLoadMore(false)
                    // The empty placeholder is shown only when nothing has loaded yet; a failure
                    // on a later page keeps the rows already on screen.
                    if (page == 1) UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_PlayRecord_Refresh), UIUtils.getString(R.string.NoClass), R.mipmap.no_play_the_history)
                }
            }
        })
    }

    override fun initView() {
        loadHistory()
    }

    override fun initData() {
        // Pull-to-refresh is turned off in initParams, so load-more is the only way to fetch
        // further pages.
        findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).setOnLoadMoreListener { refreshLayout ->
            loadHistory()
            // Closes the load-more indicator after 2000 ms whether or not the response has
            // arrived; onData may close it sooner.
            refreshLayout.finishLoadMore(2000)
        }
        mLiveAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<LiveTKBean.ListBean> {
            // Both lists open a session the same way: the record id and is_yy go into the bundle,
            // and state, zt and zb_id are passed to PageNavigator.startLiveByState.
            override fun onItemClick(bean: LiveTKBean.ListBean, position: Int) {
                val data = Bundle()
                data.putString("id", bean.id)
                data.putString("state", bean.is_yy)
                PageNavigator.startLiveByState(mActivity, bean.state, bean.zt, bundle = data, classID = bean.zb_id)
            }
        })
        mOldALivedapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<LiveTKBean.ListBean> {
            override fun onItemClick(bean: LiveTKBean.ListBean, position: Int) {
                val data = Bundle()
                data.putString("id", bean.id)
                data.putString("state", bean.is_yy)
                PageNavigator.startLiveByState(mActivity, bean.state, bean.zt, bundle = data, classID = bean.zb_id)
            }
        })
    }

    override fun initParams(extraData: Bundle?) {
        val toolbar = UIUtils.getString(R.string.LiveRecord)
        AppHelper.setTitleWithBackDefault(mActivity, toolbar)
        // With refresh off and page never reset, the lists only grow while this screen is open.
        findViewById<SmartRefreshLayout>(ViewIds.Act_PlayRecord_Refresh).setEnableRefresh(false)
        mLiveAdapter = LiveNewAdapter(mActivity, mutableListOf())
        mOldALivedapter = LiveNewAdapter(mActivity, mutableListOf())
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Recently).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Recently).adapter = mLiveAdapter
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Earlier).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Earlier).adapter = mOldALivedapter
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Recently).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(ViewIds.Act_PlayRecord_Earlier).isNestedScrollingEnabled = false
    }

}
