/*
 * Shows a screen with a horizontal subject tab strip and a paged vertical teacher list, both
 * filled from one signed POST request in loadTeachers. loadTeachers runs on start with a stored
 * project id, again with page reset to 1 when a subject tab is tapped, and on pull-up load-more
 * with the last used ids. Each successful response fills the tab strip once, appends teachers and
 * advances page. A generation counter drops responses for a list that has since been cleared.
 * Tapping a teacher remembers its position and opens a detail screen with request code 9, and that
 * screen's result updates the row's favourite flag.
 */
package com.sollalix.online.ui.act.home

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sollalix.online.R
import com.sollalix.online.Bean.SeeTeacherTKBean
import com.sollalix.online.adapter.seeteacher.SeeTeacherAdapter
import com.sollalix.online.adapter.seeteacher.SeeTeacherTabAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_learning)
class SeeTeacherTKActivity : DownloadBaseActivity() {

    /**
     * Holds the last lbId passed to loadTeachers, and subjectId below does the same for the
     * subject, so load-more asks for the next page of the current filter.
     */
    var lbId: String = ""
        private set
    var subjectId: String = ""
        private set
    /**
     * Holds the row last opened, and stays -1 until a row is tapped; onActivityResult uses it as
     * an index into the adapter's items.
     */
    var resignId: Int = -1

    private val subjectAdapter: SeeTeacherTabAdapter by lazy {
        SeeTeacherTabAdapter(mActivity, ArrayList<SeeTeacherTKBean.KmzyListBean>())
    }

    private val teacherAdapter: SeeTeacherAdapter by lazy {
        SeeTeacherAdapter(mActivity, ArrayList<SeeTeacherTKBean.ListBean>())
    }
    /**
     * Holds the next page to request, starting at 1. Only a successful response increments it, so
     * after two successful loads it is 3.
     */
    var page = 1
    // Bumped each time the list is cleared; responses from an earlier list are dropped.
    private var listGeneration = 0
    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, ResourceUtils.getString(R.string.home_recommend_teacher))

        findViewById<RecyclerView>(R.id.Act_Learning_SubjectScreening).apply {
            ViewExtensions.setHorizontalManager(this)
            adapter = subjectAdapter
        }

        findViewById<RecyclerView>(R.id.Act_Learning_Data).apply {
            ViewExtensions.setVerticalManager(this)
            adapter = teacherAdapter
        }
    }

    override fun initView() {
        val projectId = AppPrefs.getString(
            "home_choose_project_id"
        )
        // Requests the first page with an empty subject id. The first successful response also
        // fills the subject tabs.
        loadTeachers(projectId, "")
    }

    override fun initData() {
        subjectAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<SeeTeacherTKBean.KmzyListBean> {
            override fun onItemUpdate(bean: SeeTeacherTKBean.KmzyListBean, position: Int) {
                // Resetting to 1 before the call makes loadTeachers clear the rows and start a new
                // generation, so a late response for the old subject is ignored.
                page = 1
                loadTeachers(lbId, bean.id)
            }
        })

        findViewById<SmartRefreshLayout>(R.id.Act_Learning_Refresh).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadTeachers(lbId, subjectId)
                // Ends the load-more indicator after 2000 ms even if no response arrives. A
                // successful or failed response finishes it earlier through finishLoadMore(true).
                refreshLayout.finishLoadMore(2000)
            }
        })

        teacherAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<SeeTeacherTKBean.ListBean> {
            override fun onItemUpdate(bean: SeeTeacherTKBean.ListBean, position: Int) {
                // 设置点击的position
                resignId=position
                val args = Bundle()
                args.putSerializable("bean", bean)
                args.putString("lb_id", lbId)
                args.putString("type", "0")
                // Request code 9 must match the check in onActivityResult.
                PageNavigator.startSubjectFamousTeacherDetails(
                    mActivity,
                    9,
                    args
                )
            }
        })
    }

    /**
     * 加载教师列表
     */
    private fun loadTeachers(lbId: String, subjectId: String) {
        // Clearing and incrementing happen together. If a request is sent in generation 1 and the
        // user switches subject before it returns, listGeneration becomes 2 and the old reply
        // fails the check in onData.
        if (page == 1) {
            teacherAdapter.clear()
            listGeneration++
        }
        val generation = listGeneration
        val map = AppUtils.buildUserMap()
        map["lb_id"] = lbId
        map["kmzy"] = subjectId
        map["page"] = page.toString()  // 当前页码
        // Stored only after the map is built, so a later load-more reuses exactly these filter
        // values.
        this.lbId = lbId
        this.subjectId = subjectId

        // The signature is computed over the same map that is sent, so every field must be set
        // before this call.
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.TEACHER_LIST,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "看名师返回：$data")
                    if (generation != listGeneration) return
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        val beans = DeviceUtils.fromJson(
                            data,
                            SeeTeacherTKBean::class.java
                        ) as SeeTeacherTKBean
                        // Tabs are filled only while empty, so later pages or subject changes do
                        // not reset the strip; the first tab is marked selected.
                        if (subjectAdapter.getItems().size < 1 && beans.kmzy_list.size > 0) {
                            subjectAdapter.replaceAll(beans.kmzy_list)
                            subjectAdapter.selectItem(0)
                        }
                        // Advanced only on success, so a failed load-more retries the same page
                        // next time.
                        page++
                        teacherAdapter.addAll(beans.list)
                        if (ViewExtensions.isLoading(findViewById<SmartRefreshLayout>(R.id.Act_Learning_Refresh))) {
                            findViewById<SmartRefreshLayout>(R.id.Act_Learning_Refresh).finishLoadMore(true)
                        }
                        UiHelper.hideEmptyView(
                            mActivity,
                            findViewById<RelativeLayout>(R.id.Act_Learning_Rel),
                            intArrayOf(R.id.Act_Learning_Refresh)
                        )
                    } else {
                        if (ViewExtensions.isLoading(findViewById<SmartRefreshLayout>(R.id.Act_Learning_Refresh))) {
                            findViewById<SmartRefreshLayout>(R.id.Act_Learning_Refresh).finishLoadMore(true)
                        }

                        // A failure while page is still 1 means no page of the current list has
                        // loaded, so the empty view is shown. A failure on a later page keeps the
                        // rows already shown.
                        if (page == 1) {
                            UiHelper.showEmptyView(
                                mActivity,
                                findViewById<RelativeLayout>(R.id.Act_Learning_Rel),
                                intArrayOf(R.id.Act_Learning_Refresh),
                                "暂时没有老师",
                                R.mipmap.no_teacher
                            )
                        }
                    }
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On result 999 with a "collect" extra, the remembered row's is_favor is overwritten and
        // only that row is refreshed.
        if (requestCode == 9 && resultCode == 999) {
            // 999: 收藏
            val  mcollect =data?.getStringExtra("collect")
            // 当前选中项
            if (mcollect != null&&resignId!=-1) {
                    val beans= teacherAdapter.getItems()[resignId] as SeeTeacherTKBean.ListBean
                beans.is_favor = mcollect
                teacherAdapter.updateItem(resignId, beans)
            }
        }
    }

    override fun initExtra() {
        ResourceUtils.setStatusBar(mActivity, 3, R.color.white)
    }


}
