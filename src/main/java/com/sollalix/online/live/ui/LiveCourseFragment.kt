/*
 * Shows a paged list of live courses for the project id saved in preferences, sending "lx" as "0"
 * in each signed request. loadData attaches the adapter and asks for the first page. After that,
 * onUserVisible reloads from page 1 when the saved project id has changed or the list is empty,
 * and the load-more listener fetches the next page. Each call to loadCourseList clears the list on
 * page 1. It then appends the rows and advances page when the response code is 100, or shows an
 * empty panel when page 1 gets any other code. All views are found through a per-id cache that is
 * emptied when the view is destroyed.
 */
package com.sollalix.online.live.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sollalix.online.Bean.LiveTKBean
import com.sollalix.online.R
import com.sollalix.online.live.adapter.LiveNewAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.lazyfragment.LazyFragment
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.frag_new_live)
class LiveCourseFragment : LazyFragment() {
    /**
     * Maps view ids to findViewById results. It is created on the first lookup and cleared in
     * onDestroyView, so views from a destroyed layout are not reused.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Next page to request, starting at 1. It only grows after a response with code 100, so a page
     * that fails is asked for again on the next load-more.
     */
    var page = 1
        private set
    //标记上次请求的项目ID，用于判断是否需要重新刷新
    private var lastProjectId:String="-1"
    // 适配器
    private val adapter:LiveNewAdapter by lazy {

        LiveNewAdapter(mActivity, ArrayList())

    }

    /**
     * Row of the last clicked item, read in onActivityResult to update that row; it stays -1 until
     * the first click.
     */
    private var selectedPosition=-1


    /**
     * On page 1 the old rows are removed before the request is sent, so a reload replaces the list
     * instead of adding to it.
     */
    private fun loadCourseList() {
        if (page == 1) {

            adapter.clear()
        }
        val mMap = AppUtils.buildUserMap()
        mMap["user_id"] = AppPrefs.getString("user_ID")
        mMap["lb_id"] = AppPrefs.getString("home_choose_project_id", "")
        mMap["lx"] = "0"
        mMap["page"] = "" + page
        // Saved when the request is sent, so onUserVisible compares against the project id of the
        // last request, not of the last successful one.
        lastProjectId= mMap["lb_id"]!!
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.LIVE_LIST, mMap, UiHelper.md5Sign(mMap), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.json("dev直播课程列表返回",data)
                // The response can arrive after the fragment's view is gone; returning here leaves
                // the refresh layout and empty panel of a destroyed view alone.
                if (this@LiveCourseFragment.view == null) return
                // Any code other than 100 goes to the else branch. On a later page that branch
                // only stops the load-more spinner; on page 1 it clears prepared and shows the
                // empty panel.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    // For example, after page 1 loads, page becomes 2 and the next load-more asks
                    // for page 2.
                    page++
                    // 解析成直播列表数据结构
                    val ltb = DeviceUtils.fromJson(data, LiveTKBean::class.java) as LiveTKBean
                    // 刷新控件状态
                    val refreshLayout = getCachedView(R.id.Frag_Live_New_Refresh) as SmartRefreshLayout
                    if (ViewExtensions.isLoading(refreshLayout)) {
                        (getCachedView(R.id.Frag_Live_New_Refresh) as SmartRefreshLayout).finishLoadMore(true)
                    }
                    // 隐藏空数据提示面板
                    UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Frag_Live_New_Refresh))
                    //将获取到的数据添加到适配器中
                    val liveTKBeanList = ltb.list
                    adapter.addAll(liveTKBeanList)
                    //设置为已准备好
                    prepared = true

                } else {
                    //没有数据
                    val refreshLayout = getCachedView(R.id.Frag_Live_New_Refresh) as SmartRefreshLayout
                    //停止刷新
                    if (ViewExtensions.isLoading(refreshLayout)) {
                        (getCachedView(R.id.Frag_Live_New_Refresh) as SmartRefreshLayout).finishLoadMore(false)
                    }
                    // 如果是第一页 且没有数据显示空的布局
                    if (page == 1) {
                        prepared = false

                        //没有查询到结果，显示相应的提示界面
                        UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Frag_Live_New_Refresh), "暂时没有直播，去看看其他课程吧", R.mipmap.no_play_the_history)
                    }
                }
                Logger.d("dev", "请求的直播页数据：$data")
            }
        })
    }

    override fun onUserVisible() {
        Logger.d("dev", "子类看到了canLoadData")
        // Reloads from page 1 when the saved project id differs from the one last requested, or
        // when nothing has been loaded yet; otherwise the current rows stay.
        if (lastProjectId!= AppPrefs.getString("home_choose_project_id", "")||adapter.isEmpty()) {
            page = 1
            loadCourseList()
        }
    }

    override fun initData() {
        // 初始化上拉下拉控件事件
        (getCachedView(R.id.Frag_Live_New_Refresh) as SmartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCourseList()
                // The spinner is told to finish after 2000 ms in any case, so it does not stay up
                // if no response comes; the callback may finish it sooner.
                refreshLayout.finishLoadMore(2000)
            }
        })
        // 列表事件
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<LiveTKBean.ListBean> {
            override fun onItemUpdate(bean: LiveTKBean.ListBean, position: Int) {
                selectedPosition = position
                val bundle = Bundle()
                bundle.putString("id", bean.id)
                // Request code 8 is the value onActivityResult checks to recognise the return from
                // this screen.
                PageNavigator.startLiveByState(mActivity, bean.state, bean.zt, 8, bundle, bean.id)
            }
        })
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun loadData(rootView: View?, savedInstanceState: Bundle?) {
        ViewExtensions.setVerticalManager(getCachedView(R.id.Frag_Live_New_Recy) as RecyclerView)
        (getCachedView(R.id.Frag_Live_New_Recy) as RecyclerView).setAdapter(adapter)
        loadCourseList()
    }

    // 按 id 缓存查找到的控件
    fun getCachedView(id: Int): View? {
        // Returns null only when the fragment has no view. An id that is not found is stored as
        // null and is looked up again on the next call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 999 for request 8 changes a row: the returned "state" extra is copied into
        // is_yy of the item at selectedPosition, and that row is redrawn.
        if (requestCode == 8 && resultCode == 999) {
            val bean = adapter.items[selectedPosition]
            bean.is_yy = data?.getStringExtra("state")
            adapter.updateItem(selectedPosition, bean)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
