/*
 * Shows a horizontal row of majors above a vertically paged list of classes, filled through the
 * public methods showMajorList and loadClasses. loadClasses posts a signed request for one page
 * and appends the parsed classes when the response code is 100. Choosing a major resets paging to
 * page 1, scrolls the row and reloads, while pull-up load-more requests the next page with the
 * stored ids. A generation counter is raised whenever page 1 clears the list, so responses that
 * belong to an earlier list are dropped. Looked-up views are cached per id, and the cache is
 * emptied when the view is destroyed.
 */
package com.sollalix.online.course.directory

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.ClassDirectionTKBean
import com.sollalix.online.Bean.ClassToClassTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.adapter.home.PlayAboutClassAdapter
import com.sollalix.online.adapter.home.SubjectTypeAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.UiHelper as AppHelper
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger
import java.util.ArrayList
import java.util.HashMap

/**
 * 班级方向
 */
@ScreenLayout(R.layout.frag_class_direction)
class ClassDirectionFragment : BaseContentViewFragment() {
    /**
     * Lazily created map from view id to the result of findViewById, so repeated lookups skip
     * searching the view tree.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // getOrPut only reuses non-null entries, so an id that is not found yet is stored as null
        // and searched again on the next call; after clearCachedViews every id is looked up
        // afresh, and views from a destroyed layout are never returned.
        return viewCache!!.getOrPut(resId) { view?.findViewById(resId) }
    }

    private val classAdapter by lazy {
        PlayAboutClassAdapter(mActivity, ArrayList<HomeSubjectTKBean.ListBean>())
    }
    private val kmzyAdapter by lazy {
        SubjectTypeAdapter(mActivity, ArrayList<HomeSubjectTKBean.KmzyListBean>())
    }
    /**
     * Next page to request; it is set back to 1 when a major is picked and raised only after a
     * successful response.
     */
    private var page = 1
    private var classId = "" // 当前页面上显示的classId
    /**
     * Major currently filtered on; load-more reuses it so later pages keep the same filter.
     */
    private var majorId = ""
    // Bumped each time the list is cleared; responses from an earlier list are dropped.
    private var listGeneration = 0

    override fun initView() {
    }

    override fun initData() {
        (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout).setOnLoadMoreListener(object :
            com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            // Load-more fetches page `page` with the stored ids; finishLoadMore(2000) ends the
            // footer within 2000 ms even if no reply comes, and onData may end it sooner.
            override fun onLoadMore(it: RefreshLayout) {
                loadClasses(classId, majorId)
                it.finishLoadMore(2000)
            }
        })
        kmzyAdapter.setOnItemClickListener(object :
            ui.adapter.BaseListAdapter.ItemClickListener<HomeSubjectTKBean.KmzyListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.KmzyListBean, position: Int) {
                // 按已滚动的距离横向平滑滚动
                val directionRecycler = getCachedView(ViewIds.Frag_ClassDirection_Recy) as androidx.recyclerview.widget.RecyclerView
                val linearLayoutManager = (getCachedView(ViewIds.Frag_ClassDirection_Recy) as androidx.recyclerview.widget.RecyclerView).layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                val firstItemOffset = getFirstItemOffset(linearLayoutManager)
                directionRecycler.smoothScrollBy(firstItemOffset, 0)
                // Resetting page to 1 before loadClasses makes it clear the class list and raise
                // listGeneration, so replies still pending for the previous major are ignored.
                page = 1
                majorId = bean.id
                loadClasses(classId, bean.id)
            }
        })
        classAdapter.setOnItemClickListener(object :
            ui.adapter.BaseListAdapter.ItemClickListener<HomeSubjectTKBean.ListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.ListBean, position: Int) {
                val bundle = Bundle().apply {
                    putString("name", "data")
                    putString("classID", bean.id)
                }
                // Opens the class page with request code 9, passing the clicked class id under
                // "classID".
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }
        })
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        val directionRecycler = getCachedView(ViewIds.Frag_ClassDirection_Recy) as androidx.recyclerview.widget.RecyclerView
        setHorizontalManager(directionRecycler)
        (getCachedView(ViewIds.Frag_ClassDirection_Recy) as androidx.recyclerview.widget.RecyclerView).setAdapter(kmzyAdapter)
        val classRecycler = getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView
        setVerticalManager(classRecycler)
        (getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView).setAdapter(classAdapter)
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理缓存
        clearCachedViews()
    }

    /**
     * Estimates the row's scroll distance by assuming every item has the first visible item's
     * width, e.g. width 200, first visible position 3 and left -50 give 200*3 - (-50) = 650. At
     * least one item must be visible: with none, findViewByPosition returns null and the !!
     * throws.
     */
    fun getFirstItemOffset(linearLayoutManager: LinearLayoutManager): Int {
        val findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val view = linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition)!!
        return view.width * findFirstVisibleItemPosition - view.left
    }

    /**
     * Requests page `page` of classes. id only takes effect while classId is still empty, so later
     * calls always send the stored classId, and subject is sent as major_id.
     */
    fun loadClasses(id: String, subject: String) {
        if (page == 1) {
            classAdapter.clear()
            listGeneration++
        }
        // Captured per request so the callback can tell whether the list was cleared after this
        // request was sent.
        val generation = listGeneration
        if (classId.isEmpty()) {
            classId = id
        }
        val params: MutableMap<String, String> = buildUserMap()
        params["class_id"] = classId
        params["major_id"] = subject
        params["page"] = page.toString()
        Logger.debug("yxs", "报班课课程请求使用参数：" + params.toString())
        // The params are signed with AppHelper.md5Sign, and the signature is posted alongside
        // them.
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.CLASS_COURSES, params, AppHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("yxs", "报班课课程返回：$data")
                // Stale reply, e.g. major A's page-1 request is pending when major B is chosen:
                // its generation 1 no longer equals listGeneration 2, so A's classes are not
                // appended to B's list.
                if (generation != listGeneration) {
                    return
                }
                val parseEventCode = JsonUtils.parseEventCode(data)
                // Code 100 is the success case; page advances only here, so a failed page is
                // requested again by the next load-more.
                if (parseEventCode == 100) {
                    AppHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                    val classListTBK = JsonUtils.fromJson(
                        data,
                        ClassDirectionTKBean::class.java
                    ) as ClassDirectionTKBean
                    val bean = classListTBK.list
                    classAdapter.addClassDirections(bean)
                    page++
                    isLoaded = true
                } else if (page == 1) {
                    // A failure on the first page shows the no-class empty view over the refresh
                    // layout; on later pages the existing list stays as it is.
                    AppHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoClass), R.mipmap.no_class)
                }
                // Ends the load-more footer as soon as the reply arrives, if it is still loading,
                // instead of waiting out the 2000 ms set in onLoadMore.
                if (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout? != null) {
                    if (isLoading(getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout)) {
                        (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout?)!!.finishLoadMore()
                    }
                }
            }
        })
    }

    /**
     * Appends the given major_list to the horizontal row; it neither clears the row nor loads
     * classes.
     */
    fun showMajorList(bean: ClassToClassTKBean.DataBean) {
        // 专业课推荐
        val kmzyBean = bean.major_list
        kmzyAdapter.addMajorList(kmzyBean)
    }
}
