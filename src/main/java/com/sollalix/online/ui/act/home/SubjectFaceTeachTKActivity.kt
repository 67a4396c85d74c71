/*
 * Shows a paged list of face-to-face courses for one list id, filtered by subject and sorted by a
 * two-way toggle. Each load goes through getFaceteach, which posts a signed request and appends
 * the result to courseAdapter. A subject tap, a sort tap and the first load each restart from page
 * 1, while load-more steps page forward. listGeneration, incremented on every restart, lets late
 * responses from an abandoned list be dropped. A pinned copy of the subject and sort bar appears
 * once the list header scrolls under the title bar, and it shares adapter and toggle state with
 * the main bar.
 */
package com.sollalix.online.ui.act.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.JudgeNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.youth.banner.Banner
import com.sollalix.online.Bean.FaceCourseTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.home.FaceCourseAdapter
import com.sollalix.online.adapter.home.SubjectTypeAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.isLoading as isLoadingMore
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDoubleClick
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setupBanner
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

// 科目 面授课程页面
@ScreenLayout(R.layout.act_subject_face_course)
class SubjectFaceTeachTKActivity : DownloadBaseActivity() {

    /**
     * Read from the "bean_name" bundle in initParams; getFaceteach sends it as lb_id, so
     * initParams must run before any load.
     */
    lateinit var lbId: String
    /**
     * Page to request next; set to 1 for a restart, incremented by load-more, and stepped back by
     * a failed load past page 1.
     */
    var page = 1

    /**
     * Captured by each request; a restart from page 1 increments it, so responses to earlier
     * requests no longer match and are ignored.
     */
    private var listGeneration = 0

    /**
     * Last subject and sort sent; getFaceteach uses them as defaults, so load-more and sort taps
     * keep the current subject.
     */
    private var subjectKm = ""

    private var sortOrder = "1"

    /**
     * Drives the sort toggle: read before it flips, so with true the tap sends "2" and shows
     * descending icons.
     */
    var isAscending = true

    /**
     * Set on course tap and read back in onActivityResult to find the row to update.
     */
    var itemPosition = -1

    private val api: PlayServiceBinder by lazy { PlayServiceBinder() }

    /**
     * Feeds both the main and the pinned subject RecyclerView, so they always list the same
     * subjects.
     */
    private val screenAdapter: SubjectTypeAdapter by lazy {
        SubjectTypeAdapter(mActivity, arrayListOf())
    }
    private val courseAdapter: FaceCourseAdapter by lazy {
        FaceCourseAdapter(mActivity, arrayListOf())
    }

    override fun initView() {
        // First load, using the empty default subject and sort "1".
        getFaceteach()
    }

    override fun initData() {
        findViewById<TextView>(R.id.Act_Subject_FaceCourse_Search).onDoubleClick {
            PageNavigator.startFaceTeachSearch(mActivity, it)
        }
        // Load-more asks for the next page with the current subject and sort; finishLoadMore(2000)
        // also ends the spinner after a delay if the response never arrives.
        findViewById<SmartRefreshLayout>(R.id.Refresh).setOnLoadMoreListener {
            page++
            getFaceteach()
            it.finishLoadMore(2000)
        }
        findViewById<JudgeNestedScrollView>(R.id.scrollView).setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
            override fun onScrolled(nestedScrollView: JudgeNestedScrollView?, l: Int, t: Int, l1: Int, l2: Int) {
                val loc = IntArray(2)
                findViewById<LinearLayout>(R.id.llTop).getLocationOnScreen(loc)
                val screenY = loc[1]
                // When llTop's top edge rises above the bottom of the title bar (its height plus
                // the status bar), the pinned bar is shown and needScroll is turned off; otherwise
                // it is hidden and scrolling is handed back.
                if (screenY < findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Lin).height + DeviceUtils.getStatusBarHeight(mActivity)) {
                    findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Screen1).visible()
                    nestedScrollView!!.needScroll = false
                } else {
                    findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Screen1).gone()
                    nestedScrollView!!.needScroll = true
                }
            }
        })
        // 科目切换
        screenAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<HomeSubjectTKBean.KmzyListBean> {
            // A subject change restarts from page 1 and stores bean.id as the new default subject.
            override fun onItemUpdate(bean: HomeSubjectTKBean.KmzyListBean, position: Int) {
                page = 1
                getFaceteach(bean.id)
            }
        })
        findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Screen_Sort).onDoubleClick {
            if (isAscending) {
                findViewById<ImageView>(R.id.iv_Ordering2).setImageResource(R.mipmap.descending_order)
                findViewById<ImageView>(R.id.iv_Ordering).setImageResource(R.mipmap.descending_order)
            } else {
                findViewById<ImageView>(R.id.iv_Ordering2).setImageResource(R.mipmap.ascending)
                findViewById<ImageView>(R.id.iv_Ordering).setImageResource(R.mipmap.ascending)
            }
            // Example: starting ascending with sort "1", a tap sends "2" and flips isAscending to
            // false; the next tap sends "1" again.
            sortOrder = if (isAscending) { "2" } else { "1" }
            page = 1
            getFaceteach()
            isAscending = !isAscending
        }
        // The pinned copy of the sort button forwards to the main one, so both share one toggle
        // state; the main one's double-tap guard takes the tap, which a second guard here would drop.
        findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Screen_Sort1).setOnClickListener {
            findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Screen_Sort).performClick()
        }
        //课节列表，点击item
        courseAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<FaceCourseTKBean.ListBean> {
            // Remembers the row so a result coming back can update its booking state, then opens
            // the booking page with ms_end as the time and the course id, "lbk" type and current
            // is_yy.
            override fun onItemUpdate(bean: FaceCourseTKBean.ListBean, position: Int) {
                itemPosition = position
                val startTime = bean.ms_end
                val bundle = Bundle()
                bundle.putString("classID", bean.id)
                bundle.putString("type", "lbk")
                bundle.putString("state", bean.is_yy)
                PageNavigator.startTimedAppointment(mActivity, startTime, 9, bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        api.attach(this)
        val bundleName = intent.getBundleExtra("bean_name")
        // Throws if the intent lacks the "bean_name" bundle, because of the !! on it.
        lbId = bundleName!!.getString("lb_id").toString()
        AppHelper.setTitleWithBackDefault(
            mActivity,
            ResourceUtils.getString(R.string.face_course)
        )
        findViewById<RecyclerView>(R.id.Act_Subject_FaceCourse_Screen_Recy).apply {
            setHorizontalManager(this)
            adapter = screenAdapter
        }
        findViewById<RecyclerView>(R.id.Act_Subject_FaceCourse_Screen_Recy1).apply {
            setHorizontalManager(this)
            adapter = screenAdapter
        }
        findViewById<RecyclerView>(R.id.RecyclerView).apply {
            setVerticalManager(this)
            adapter = courseAdapter
        }

        // The banner is filled whenever the banner data arrives and does not depend on the course
        // list.
        AppApi.fetchHomeBanner(lbId) { bannerData ->
            findViewById<Banner>(R.id.Act_Subject_FaceCourse_Banner).apply {
                setupBanner(this as Banner, bannerData) {
                }
            }
        }
        // 子 View 高度 = 父布局高度 - 顶部布局高度 - 状态栏高度 - 导航栏高度
        findViewById<View>(R.id.Act_Subject_FaceCourse_View).post {
            val params = findViewById<View>(R.id.Act_Subject_FaceCourse_View).layoutParams
            Logger.debug("yxs","父布局高度："+findViewById<RelativeLayout>(R.id.Act_Subject_FaceCourse_Gen).height)
            params.height = (findViewById<RelativeLayout>(R.id.Act_Subject_FaceCourse_Gen).height) - (findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Lin).height) - DeviceUtils.getStatusBarHeight(mActivity) * 1 - DeviceUtils.getNavigationBarHeight(mActivity) * 1
            findViewById<View>(R.id.Act_Subject_FaceCourse_View).layoutParams = params
            Logger.debug("yxs","子View高度：${params.height}----${findViewById<View>(R.id.Act_Subject_FaceCourse_View).height}---${(findViewById<RelativeLayout>(R.id.Act_Subject_FaceCourse_Gen).height)- (findViewById<LinearLayout>(R.id.Act_Subject_FaceCourse_Lin).height) -DeviceUtils.getStatusBarHeight(mActivity)*1 - DeviceUtils.getNavigationBarHeight(mActivity)*1 }")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 8 carries the new booking state for the row tapped last; it replaces is_yy
        // and redraws only that row. Other results are forwarded to the play service binder.
        if (resultCode == 8) {
            val item = courseAdapter.getItems()[itemPosition]
            item.is_yy = data?.getStringExtra("state")
            courseAdapter.updateItem(itemPosition, item)
        } else {
            api.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Unbinds the play service binder before the base class tears down the activity.
        api.unbind()
        super.onDestroy()
    }

    private fun getFaceteach(km: String = subjectKm, sort: String = sortOrder) {
        // A page-1 load empties the list and starts a new generation before the request is sent,
        // so old rows and late replies cannot mix into the new list.
        if (page == 1) {
            courseAdapter.clear()
            listGeneration++
        }
        val generation = listGeneration
        // Stored so later calls that rely on the defaults repeat this filter.
        subjectKm = km
        sortOrder = sort
        val hashMap = AppUtils.buildUserMap()
        hashMap["user_id"] = AppPrefs.getString("user_ID")
        hashMap["lb_id"] = lbId // 列表 ID
        hashMap["km"] = km // 科目
        hashMap["sort"] = sort // 排序
        hashMap["page"] = page.toString() // 页码
        // The map is signed with UiHelper.md5Sign after every field is set; adding a field after
        // this point would leave it out of the signature.
        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.FACE_COURSE_LIST,
            hashMap,
            UiHelper.md5Sign(hashMap),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    // A response for a list that has since been restarted from page 1 is dropped.
                    if (generation != listGeneration) return
                    val dataList = DeviceUtils.fromJson(data, FaceCourseTKBean::class.java) as FaceCourseTKBean
                    Logger.debug("yxs","面授课返回：${data}---${screenAdapter.getItems().size<0 && dataList.kmzy_list !=null && dataList.kmzy_list.isNotEmpty()}")
                    // The subject list is filled only from the first response that carries one, so
                    // later pages and re-sorts do not add duplicate subjects.
                    if (screenAdapter.getItems().size < 1 && dataList.kmzy_list != null && dataList.kmzy_list.isNotEmpty()) {
                        screenAdapter.addFaceCourseList(dataList.kmzy_list)
                    }
                    // Event code 100 is treated as success: the empty view is removed, load-more
                    // is marked successful, and the rows are appended after whatever earlier pages
                    // already added.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        UiHelper.hideEmptyView(
                            mActivity,
                            findViewById<FrameLayout>(R.id.Act_Subject_FaceCourse_Frame),
                            intArrayOf(R.id.Refresh)
                        )
                        if (findViewById<SmartRefreshLayout>(R.id.Refresh).isLoadingMore()) {
                            findViewById<SmartRefreshLayout>(R.id.Refresh).finishLoadMore(true)
                        }
                        courseAdapter.addAll(dataList.list)
                    } else {
                        if (findViewById<SmartRefreshLayout>(R.id.Refresh).isLoadingMore()) {
                            findViewById<SmartRefreshLayout>(R.id.Refresh).finishLoadMore(false)
                        }
                        // Only a failed first page shows the empty view, because later pages leave
                        // the rows already shown in place.
                        if (page ==1 ){ UiHelper.showEmptyView(mActivity,findViewById<FrameLayout>(R.id.Act_Subject_FaceCourse_Frame),intArrayOf(R.id.Refresh),
                                ResourceUtils.getString(R.string.NoClass), R.mipmap.no_play_the_history)
                        }
                        // Steps page back so the next load-more asks for the failed page again
                        // instead of skipping it.
                        if (page > 1) page--
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }
}
