/*
 * Lists famous teachers for one class in a vertical, paged list and opens a teacher's detail page
 * on tap. loadTeachers posts a signed request for the current page and appends the parsed teachers
 * when the response code is 100; pull-up load-more calls it again with the stored class id. The
 * tapped position is remembered, so a result from the detail page with request code 9 and result
 * code 999 can write the returned collect value back into that row. Looked-up views are cached per
 * id and cleared when the view is destroyed.
 */
package com.sollalix.online.course.directory

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.FamousTeacherTKBean
import com.sollalix.online.adapter.home.FamousTeacherAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.UiHelper as AppHelper
import app.device.AppPrefs
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger
import java.util.ArrayList
import java.util.HashMap

/**
 * 看名师
 */
@ScreenLayout(R.layout.refresh_recyclerview)
class FamousTeacherFragment : BaseContentViewFragment() {
    private var viewCache: HashMap<Int, View?>? = null

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(resId) { view?.findViewById(resId) }
    }

    private val teacherAdapter by lazy {
        FamousTeacherAdapter(mActivity, ArrayList<FamousTeacherTKBean.ListBean>())
    }
    /**
     * Row of the last tapped teacher, -1 until one is tapped; onActivityResult updates this row.
     */
    private var selectedPosition = -1
    private var classId = ""
    /**
     * Next page to request; it is raised only after a successful response and is never set back to
     * 1 here.
     */
    private var page = 1
    override fun initView() {}

    override fun initData() {
        (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout).setOnLoadMoreListener(object :
            com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadTeachers(classId)
                // finishLoadMore(2000) ends the footer within 2000 ms even if no reply comes;
                // onData may end it earlier.
                it.finishLoadMore(2000)
            }
        })
        teacherAdapter.setOnItemClickListener(object:
            ui.adapter.BaseListAdapter.ItemClickListener<FamousTeacherTKBean.ListBean> {
            override fun onItemUpdate(bean: FamousTeacherTKBean.ListBean, position: Int) {
                selectedPosition = position
                val bundle = Bundle().apply {
                    putSerializable("bean", bean)
                    // Passes the project id stored under home_choose_project_id, together with the
                    // teacher bean and type "1".
                    val lb_id = AppPrefs.getString("home_choose_project_id")
                    putString("lb_id", lb_id)
                    putString("type", "1")
                }
                PageNavigator.startSubjectFamousTeacherDetails(mActivity, 9, bundle)
            }
        })
    }

    override fun initWidgets(view: View, savedInstanceState: Bundle?) {
        val teacherRecycler = getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView
        setVerticalManager(teacherRecycler)
        (getCachedView(ViewIds.RecyclerView) as androidx.recyclerview.widget.RecyclerView).adapter = teacherAdapter
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9 matches the one used to open the detail page; only result 999 with a
        // non-null collect extra is acted on.
        if (requestCode == 9 && resultCode == 999) {
            val collect = data?.getStringExtra("collect")
            if (collect != null) {
                if (selectedPosition != -1) {
                    // The bean at the remembered row gets is_favor set to collect, and updateItem
                    // then refreshes that row.
                    val bean = teacherAdapter.items[selectedPosition]
                    bean.is_favor = collect
                    teacherAdapter.updateItem(selectedPosition, bean)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理缓存
        clearCachedViews()
    }

    /**
     * id is used only while classId is still empty, so later calls always send the stored classId.
     */
    fun loadTeachers(id: String) {
        if (classId.isEmpty()) {
            classId = id
        }
        val params = buildUserMap()
        params["class_id"] = classId
        params["page"] = page.toString()
        // Captured so the reply can be matched against the page it asked for.
        val requestedPage = page
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.CLASS_TEACHERS, params, AppHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("yxs", "报班课看名师返回：$data")
                // A response for a page that has already been appended is ignored.
                if (requestedPage != page) return
                // For example, if two load-mores both ask for page 2, the first success appends
                // and raises page to 3, so the second reply (requestedPage 2) is dropped instead
                // of appending the same teachers twice.
                if (JsonUtils.parseEventCode(data) == 100) {
                    val tBK = JsonUtils.fromJson(data, FamousTeacherTKBean::class.java) as FamousTeacherTKBean
                    val list = tBK.list
                    teacherAdapter.addAll(list)
                    isLoaded = true
                    // page advances only on success, so a failed page is asked for again on the
                    // next load-more.
                    page++
                } else if (page == 1) {
                    // A failed first page shows the no-teacher empty view over the refresh layout;
                    // later failures leave the list as it is.
                    AppHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoTeacher), R.mipmap.no_teacher)
                }
                // Ends the load-more footer as soon as the reply arrives, if it is still loading.
                if (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout? != null) {
                    if (isLoading(getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout)) {
                        (getCachedView(ViewIds.Refresh) as com.scwang.smartrefresh.layout.SmartRefreshLayout?)!!.finishLoadMore()
                    }
                }
            }
        })
    }
}
