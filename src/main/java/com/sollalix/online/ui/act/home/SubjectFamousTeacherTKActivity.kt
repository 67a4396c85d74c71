/*
 * Lists the famous teachers for one lb_id, page by page, in a RecyclerView inside a
 * SmartRefreshLayout. loadTeachers posts a signed request for the current pageNum and appends the
 * returned list to the adapter. A pull-to-refresh advances pageNum and appends the next page
 * instead of reloading the first. Tapping a row opens the detail screen with REQUEST_CODE and
 * remembers the row's position. When that screen returns 999 with a "collect" extra, only that
 * row's is_favor is updated in place.
 */
package com.sollalix.online.ui.act.home

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.FamousTeacherTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.FamousTeacherAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.isLoading as isLoadingMore
import com.sollalix.online.utils.ui.setVerticalManager
import ui.adapter.BaseListAdapter
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger

@ScreenLayout(R.layout.act_subject_famous_teacher)
class SubjectFamousTeacherTKActivity : DownloadBaseActivity() {
    /**
     * Pages start at 1. Page 1 clears the list first, and a failed later page is stepped back so
     * it can be requested again.
     */
    var pageNum = 1
    var lbId: String = ""
        private set

    /**
     * -1 means no row has been opened, and onActivityResult then ignores results.
     */
    var clickedPosition: Int = -1  // 记录点击的位置

    private val adapterLazy = lazy {
        FamousTeacherAdapter(activity, arrayListOf<FamousTeacherTKBean.ListBean>())
    }
    val adapter by adapterLazy


    override fun initView() {
        // The request carries lbId, so initParams must already have set it.
        loadTeachers()
    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(ViewIds.Act_FamousTeacher_Refresh)
            .setOnRefreshListener { layout ->
                pageNum++
                loadTeachers()
                // Closes the refresh header after 2000 ms, whatever the response turns out to be.
                layout.finishRefresh(2000)
            }

        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<FamousTeacherTKBean.ListBean> {
            override fun onItemUpdate(item: FamousTeacherTKBean.ListBean, position: Int) {
                clickedPosition = position  // 记录被点击的position
                Bundle().apply {
                    putSerializable("bean", item)
                    putString("lb_id", lbId)
                    // "1" makes the detail screen cast the bean directly, with no conversion.
                    putString("type", "1")
                }.also { bundle ->
                    PageNavigator.startSubjectFamousTeacherDetails(
                        activity,
                        REQUEST_CODE,
                        bundle
                    )
                }
            }

        })
    }

    override fun initParams(bundle: Bundle?) {
        // toString() on a missing value gives the text "null", not an empty string.
        lbId = intent.getBundleExtra("bean_name")!!.getString("lb_id").toString()

        // Load-more is disabled, so new pages arrive only through pull-to-refresh.
        findViewById<SmartRefreshLayout>(ViewIds.Act_FamousTeacher_Refresh).setEnableLoadMore(false)

        AppHelper.setTitleWithBackDefault(activity, UIUtils.getString(R.string.hom_recommend_famous_teacher))
        findViewById<RecyclerView>(ViewIds.Act_FamousTeacher_Recy).apply {
            setVerticalManager()
            adapter = this@SubjectFamousTeacherTKActivity.adapter
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(activity, 3, R.color.white)
    }

    // 接收返回数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the detail screen's 999 must match, so other results are
        // ignored.
        if (requestCode == REQUEST_CODE && resultCode == 999) {
            val collectResult = data?.getStringExtra("collect")
            // A missing extra, or no remembered row, leaves the list untouched.
            if (collectResult != null && clickedPosition != -1) {
                // 更新对应位置的is_favor状态
                val item = adapter.items[clickedPosition]
                item.is_favor = collectResult
                adapter.updateItem(clickedPosition, item)
            }
        }
    }

    fun loadTeachers() {
        // The list is cleared before the response arrives, so a failed first page leaves it empty
        // with the empty view shown.
        if (pageNum == 1) {
            adapter.clear()
        }

        val params = AppUtils.buildUserMap().apply {
            put("lb_id", lbId)
            put("page", pageNum.toString())
        }
        Logger.log("applog", "看名师使用参数：" + params.toString())
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance().postWithSign(activity, ApiUrls.FAMOUS_TEACHER_LIST, params, sign,
            object : HttpCallback() {
                override fun onData(result: String?) {
                    Logger.log("applog", "项目页看名师返回：" + result)
                    if (DeviceUtils.parseEventCode(result) == 100) {
                        UiHelper.hideEmptyPage(activity, intArrayOf(R.id.Act_FamousTeacher_Refresh))
                        val dto = DeviceUtils.fromJson(result, FamousTeacherTKBean::class.java) as FamousTeacherTKBean
                        adapter.addAll(dto.list)
                        findViewById<SmartRefreshLayout>(ViewIds.Act_FamousTeacher_Refresh).apply {
                            // finishRefresh is called only while the extension reports a loading
                            // state.
                            if (isLoadingMore()) finishRefresh(true)
                        }
                    } else {
                        findViewById<SmartRefreshLayout>(ViewIds.Act_FamousTeacher_Refresh).apply {
                            if (isLoadingMore()) finishRefresh(false)
                        }
                        // The empty-page view appears only when the first page fails; later
                        // failures keep the rows already shown.
                        if (pageNum == 1) {
                            UiHelper.showEmptyPage(
                                activity,
                                intArrayOf(R.id.Act_FamousTeacher_Refresh),
                                UIUtils.getString(R.string.NoTeacher),
                                R.mipmap.no_teacher
                            )
                        }
                        // Example: if page 3 fails, pageNum goes back to 2, so the next pull asks
                        // for page 3 again.
                        if (pageNum > 1) pageNum--
                        RxToast.error(DeviceUtils.getJsonMsg(result))
                    }
                }
            })
    }

    companion object {
        /**
         * Links onActivityResult to rows opened from this list.
         */
        private const val REQUEST_CODE = 9  // 定义请求码常量
    }
}
