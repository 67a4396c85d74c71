/*
 * Shows the courses of the teacher chosen in the host SubjectFamousTeacherDetailsTKActivity as a
 * list that grows as the user pulls to load more. loadData sends the first request and attaches
 * the lazy adapter. Each load-more pull calls loadCourses again, which posts the teacher id, lbId
 * and the page counter. A successful response appends kc_list and advances page, which is the only
 * state shared between requests. A failed first page shows an empty view instead. Tapping a course
 * opens the player with that course's id.
 */
package com.sollalix.online.famousteacher.leavemessage

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sollalix.online.Bean.HomeSubjectTKBean.ListBean
import com.sollalix.online.Bean.TeacherCourseTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.PlayAboutClassAdapter
import com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.isLoading as isLoadingState
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class FamousTeacherCoursesFragment : LazyFragment() {
    /**
     * Built on first access with an empty list. addTeacherCourses appends every page to this one
     * instance, so the RecyclerView attached in loadData shows each page in turn.
     */
    private val adapter: PlayAboutClassAdapter by lazy{
        val list:MutableList<ListBean> = ArrayList()
        PlayAboutClassAdapter(mActivity,list)
    }

    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.Refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadCourses()
                // Ends the load-more animation after 2000 ms whether or not the request has
                // answered; the response can end it sooner through finishLoadMore(true).
                it.finishLoadMore(2000)
            }
        })
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ListBean>{
            override fun onItemUpdate(bean: ListBean, position: Int) {
                // Request code 9 and the classID extra carry the tapped course's id to the player
                // screen.
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = Bundle().apply {
                    putString("name","data")
                    putString("classID", bean.id)
                })
            }
        })
    }

    override fun clearCache() {
    }

    override fun loadData(view: View?, bundle: Bundle?) {
        loadCourses()
        requireView().findViewById<RecyclerView>(R.id.RecyclerView).setVerticalManager()
        requireView().findViewById<RecyclerView>(R.id.RecyclerView).adapter = adapter
    }
    /**
     * Next page to request, starting at 1; the failure branch also reads it to tell whether the
     * list is still empty.
     */
    var page=1
    // Requests the current page; the page number only advances after a successful response
    private fun loadCourses(){
        val map = AppUtils.buildUserMap()
        // Both ids come from the host activity, so the fragment must sit inside
        // SubjectFamousTeacherDetailsTKActivity or the cast throws ClassCastException.
        map["ls_id"]=(mActivity as SubjectFamousTeacherDetailsTKActivity).bean.id
        map["lb_id"]=(mActivity as SubjectFamousTeacherDetailsTKActivity).lbId
        map["page"]=page.toString()
        // Records which page this request asks for. Example: two quick pulls both send page 1. The
        // first success moves page to 2, so the second response finds 1 != 2 and is dropped
        // instead of appending the same courses twice.
        val requestedPage = page
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.TEACHER_COURSES,
            map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(jsonStr: String?) {
                    Logger.debug("yxs", "名师主讲课程返回：$jsonStr")
                    // A response for a page that has already been appended is ignored.
                    if (requestedPage != page) return
                    if (DeviceUtils.parseEventCode(jsonStr) == 100) { //100是正确
                        page +=1
                        val bean = DeviceUtils.fromJson2(
                            jsonStr,
                            TeacherCourseTKBean::class.java
                        ) as TeacherCourseTKBean
                        if(requireView().findViewById<SmartRefreshLayout>(R.id.Refresh).isLoadingState()){
                            requireView().findViewById<SmartRefreshLayout>(R.id.Refresh).finishLoadMore(true)
                        }
                        adapter.addTeacherCourses(bean.kc_list)
                        UiHelper.hideEmptyView(mActivity,rootView,intArrayOf(R.id.Refresh))
                    }else{
                        if(requireView().findViewById<SmartRefreshLayout>(R.id.Refresh).isLoadingState()){
                            requireView().findViewById<SmartRefreshLayout>(R.id.Refresh).finishLoadMore(true)
                        }
                        // Only a failed first page shows the no-class view; a failed later page
                        // leaves the courses already shown in place.
                        if(page==1){
                            UiHelper.showEmptyView(mActivity,rootView,intArrayOf(R.id.Refresh),UIUtils.getString(R.string.NoClass_Teacher),R.mipmap.no_play_the_history)
                        }
                    }
                }
            })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
