/*
 * Shows a paged list of live playback items, built the same way as the course list but sending
 * "lx" as "1" and using its own LiveNewAdapter. loadData only attaches the adapter, so the first
 * request comes from onUserVisible, which loads page 1 while the adapter is empty or when the
 * saved project id has changed. loadPlaybackList clears the list on page 1. It then appends the
 * rows and advances page on code 100, or shows the empty panel when page 1 gets any other code.
 * The load-more listener fetches the next page, and a click opens a screen chosen from the item's
 * state and zt.
 */
package com.sollalix.online.live.ui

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

@ScreenLayout(R.layout.frag_playbakc_live)
class LivePlaybackFragment : LazyFragment() {
    /**
     * Id-to-view cache, filled lazily by getCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null
    //当前的加载页码
    var page:Int =1
    //标记上次请求的项目ID，用于判断是否需要重新刷新
    private var lastProjectId:String="-1"
    //直播适配器，复用直播课程的适配器
    private val adapter:LiveNewAdapter by lazy {
        LiveNewAdapter(mActivity, ArrayList())
    }


    /**
     * Each call requests the current page. Page 1 clears the adapter first, so a reload after a
     * project change shows only the new project's rows.
     */
    private fun loadPlaybackList(){
        if(page==1){
           adapter.clear()
        }
        val mMap = AppUtils.buildUserMap()
        mMap["user_id"] = AppPrefs.getString("user_ID")
        mMap["lb_id"] = AppPrefs.getString("home_choose_project_id", "")
        mMap["lx"] = "1"
        mMap["page"] = "" + page
        // Saved when the request is sent; onUserVisible writes the same preference value again
        // after calling this.
        lastProjectId = mMap["lb_id"]!!
        Logger.d("dev", "直播页请求使用参数：" + mMap.toString())
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.LIVE_LIST, mMap, UiHelper.md5Sign(mMap), object : HttpCallback() {
            override fun onData(data: String?) {
                // After the view is destroyed, the cache has been cleared and getView returns
                // null, so this lookup gives null and the late response is dropped.
                if (getCachedView(R.id.Frag_Live_PlayBack_Refresh) == null) return
                // A code other than 100 on a later page only stops the spinner; only page 1 clears
                // prepared and shows the empty panel.
                if (DeviceUtils.parseEventCode(data) == 100) {
                    // For example, a successful page 3 sets page to 4, so the next load-more asks
                    // for page 4.
                    page++
                    // 解析成直播列表数据结构
                    val ltb = DeviceUtils.fromJson(data, LiveTKBean::class.java) as LiveTKBean
                    // 刷新控件状态
                    val refreshLayout = getCachedView(R.id.Frag_Live_PlayBack_Refresh) as SmartRefreshLayout
                    if (ViewExtensions.isLoading(refreshLayout)) {
                        (getCachedView(R.id.Frag_Live_PlayBack_Refresh) as SmartRefreshLayout).finishLoadMore(true)
                    }
                    // 隐藏空数据提示面板
                    UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Frag_Live_PlayBack_Refresh))
                    //将获取到的数据添加到适配器中
                    val liveTKBeanList = ltb.list
                    adapter.addAll(liveTKBeanList)
                    //设置为已准备好
                    prepared = true
                } else {
                    //没有数据
                    val refreshLayout = getCachedView(R.id.Frag_Live_PlayBack_Refresh) as SmartRefreshLayout
                    //停止刷新
                    if (ViewExtensions.isLoading(refreshLayout)) {
                        (getCachedView(R.id.Frag_Live_PlayBack_Refresh) as SmartRefreshLayout).finishLoadMore(false)
                    }
                    // 如果是第一页 且没有数据显示空的布局
                    if (page == 1) {
                        prepared = false
                        //没有查询到结果，显示相应的提示界面
                        UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Frag_Live_PlayBack_Refresh), "暂时没有直播，去看看其他课程吧", R.mipmap.no_play_the_history)
                    }
                }
                Logger.d("dev", "请求的直播页数据：$data")
            }
        })
    }

    override fun onUserVisible() {
        //判断当前的项目ID与上次刷新的ID是否匹配，或者数据集为空，如果是则刷新
        if (lastProjectId!= AppPrefs.getString("home_choose_project_id", "")||adapter.isEmpty()) {
            // Resetting page to 1 makes loadPlaybackList clear the adapter before it requests.
            page = 1
            loadPlaybackList()
            //更新记录的项目ID
            lastProjectId= AppPrefs.getString("home_choose_project_id", "")
        }
    }

    override fun initData() {
        // 初始化上拉下拉控件事件
        (getCachedView(R.id.Frag_Live_PlayBack_Refresh) as SmartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPlaybackList()
                // Finishes the spinner after 2000 ms even if no response arrives; a response can
                // finish it sooner.
                refreshLayout.finishLoadMore(2000)
            }
        })
        // 列表事件
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<LiveTKBean.ListBean> {
            override fun onItemUpdate(bean: LiveTKBean.ListBean, position: Int) {
                Logger.d("dev", "点击的直播课状态：" + bean.state)
                val bundle = Bundle()
                bundle.putString("id", bean.id)
                // Unlike the course list, the click passes is_yy as "state" and omits the request
                // code 8, and this fragment has no onActivityResult to update the row afterwards.
                bundle.putString("state", bean.is_yy)
                PageNavigator.startLiveByState(mActivity, bean.state, bean.zt, bundle = bundle, classID = bean.id)
            }
        })
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * No request is made here; loading is left to onUserVisible, which asks for page 1 while the
     * adapter is empty.
     */
    override fun loadData(rootView: View?, savedInstanceState: Bundle?) {
        ViewExtensions.setVerticalManager(getCachedView(R.id.Frag_Live_PlayBack_Recy) as RecyclerView)
        (getCachedView(R.id.Frag_Live_PlayBack_Recy) as RecyclerView).setAdapter(adapter)
    }

    // 按 id 缓存查找到的控件
    fun getCachedView(id: Int): View? {
        // Returns null when the fragment has no view. An id that is not found is cached as null
        // and looked up again on the next call.
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
