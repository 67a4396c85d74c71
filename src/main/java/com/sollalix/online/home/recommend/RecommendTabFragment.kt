/*
 * Shows a banner, up to four category images and a paged two-column grid of courses, all fetched
 * from the server once LazyFragment calls loadData. loadData reads projectId from preferences and
 * the title bar height and kmzy from the arguments, then requests the banner, the first course
 * page and the category list. Two mirrored radio groups set kindType, keep each other's checked
 * button in step and restart paging at page 1. A scroll listener shows the floating copy of the
 * group once the category title slides under the title bar, and pull-to-refresh and load-more
 * reuse the same pageNumber, kindType, subjectType and projectId state.
 */
package com.sollalix.online.home.recommend

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.baseutils.view.JudgeNestedScrollView
import com.example.baseutils.view.RedPointRadioButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.sollalix.online.Bean.HomeBannerTKBean
import com.sollalix.online.Bean.HomeSubjectTKBean
import com.sollalix.online.Bean.SubjectClassTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.home.PlayHdClassAdapter
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.isLoading as isLoadingMore
import com.sollalix.online.utils.ui.setBannerList
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import com.sollalix.online.utils.ui.setupBanner

import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.image.ImageLoader2 as ImageLoader
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

/**
 * The layout comes from the ScreenLayout annotation, and views are looked up on rootView, which
 * this class uses but does not declare.
 */
@ScreenLayout(R.layout.frag_home_tab_yj)
class RecommendTabFragment : LazyFragment() {

    companion object {
        /**
         * 实例化页面
         */
        fun newInstance(titleBar: Int): RecommendTabFragment {
            // The title bar height is stored under "height" and read back in loadData; kmzy is not
            // set here, so subjectType stays empty unless the caller adds it to the arguments.
            val fragment = RecommendTabFragment()
            val bundle = Bundle()
            bundle.putInt("height", titleBar)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is 0 until loadData reads the argument, and the scroll listener compares it against
     * screen y positions.
     */
    private var titleBar = 0
    /**
     * Because this is fixed at 0, the scroll threshold is just titleBar plus the status bar
     * height.
     */
    private val extraOffset = 0 // 额外的偏移量

    // 定义一个标志变量
    private var classListLoaded: Boolean = false
    // 分类
    private val classIds: MutableList<String> = mutableListOf()

    /**
     * The adapter is created on first access with an empty list; loadData attaches it to the grid,
     * and loadCourses clears it or appends to it.
     */
    private val lazyAdapter by lazy {
        PlayHdClassAdapter(mActivity, ArrayList())
    }

    // 当前页码
    private var pageNumber = 1
    /**
     * kindType is the only filter the radio groups change. subjectType is the tab's professional
     * id (argument "kmzy"), sent as kmzy.
     */
    private var kindType = ""
    private var subjectType = ""
    /**
     * This is empty until loadData reads it from preferences; it is sent as lb_id and passed to
     * the banner and category fetches.
     */
    private var projectId = ""
    /**
     * Requests the page held in pageNumber with the given filters. A response code of 100 advances
     * the page and appends the rows. Any other code leaves pageNumber where it was. If pageNumber
     * is still 1 afterwards, no page has loaded, so the empty view is shown; for example, a failed
     * first request leaves it at 1 and shows the empty view.
     */
    private fun loadCourses(kclx: String, kmzy: String, sort: String) {
        // Page 1 starts a new list, so a filter change or refresh replaces the rows instead of
        // adding to them.
        if (pageNumber == 1) {
            lazyAdapter.clear()
        }
        // The signature passed below is computed from this map at call time, so every key must be
        // added before the request line.
        val map = buildUserMap()
        map["lb_id"] = projectId
        //课程类型
        map["kclx"] = kclx
        //学科id
        map["kmzy"] = kmzy
        map["sort"] = sort
        // pageNumber is only advanced on success, so a failed page is requested again on the next
        // load-more.
        map["page"] = "$pageNumber"
        HttpManager.instance.postWithSign(
            mActivity,
            ApiUrls.homeCourseList,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(result: String) {
                    when (DeviceUtils.parseEventCode(result)) {
                        100 -> {
                            // This is incremented before the rows are appended, so the check below
                            // sees 2 after a successful first page, even one with an empty list.
                            ++pageNumber
                            val bean = DeviceUtils.fromJson(result, HomeSubjectTKBean::class.java) as HomeSubjectTKBean
                            UiHelper.hideEmptyView(
                                mActivity, rootView.findViewById<FrameLayout>(ViewIds.Frag_Tab_Recommend_Rel_2),
                                R.id.Frag_Tab_Recommend_DataRecy
                            )
                            // The footer is closed here only while a load-more is running;
                            // onLoadMore also schedules its own close.
                            if (rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh)
                                    .isLoadingMore()
                            ) {
                                rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh)
                                    .finishLoadMore(true)
                            }
                            lazyAdapter.addAll(bean.list)
                        }

                        else -> {
                            // A failed request also closes a running load-more so the footer does
                            // not stay open.
                            if (rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh)
                                    .isLoadingMore()
                            ) {
                                rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh)
                                    .finishLoadMore(true)
                            }
                        }
                    }
                    // This runs after both branches, so the empty view appears only when no page
                    // has succeeded yet.
                    if (pageNumber == 1) {
                        //这里要判断是否显示为空的状态
                        UiHelper.showEmptyView(
                            mActivity, rootView.findViewById<FrameLayout>(ViewIds.Frag_Tab_Recommend_Rel_2),
                            intArrayOf(R.id.Frag_Tab_Recommend_DataRecy),
                            UIUtils.getString(R.string.NoClass),
                            R.mipmap.no_play_the_history
                        )
                    }
                }
            })
    }

    /**
     * This returns the backing list itself, so the caller sees later additions.
     */
    fun getClassIdsList(): List<String> {
        return classIds
    }

    fun setKind(value: String) {
        kindType = value
    }

    fun getKind(): String {
        return kindType
    }

    fun getProjectId(): String {
        return projectId
    }

    fun getExtraOffset(): Int {
        return extraOffset
    }

    fun getTitleBar(): Int {
        return titleBar
    }

    /**
     * Setting this to false lets the next loadClassList fetch the categories again.
     */
    fun setClassListLoaded(state: Boolean) {
        classListLoaded = state
    }

    private var pageLoading = false
    /**
     * This is the same flag the radio listeners toggle to keep one tap from sending two requests.
     */
    fun setPageLoading(state: Boolean) {
        pageLoading = state
    }

    fun isPageLoading(): Boolean {
        return pageLoading
    }

    /**
     * Fetches the categories once per load. A null result hides the row. Otherwise the row is
     * shown, each id is recorded in classIds, and class_name is passed as the image source for the
     * images at indexes 0 to 3; items past index 3 are recorded but get no image.
     */
    private fun loadClassList() {
        if (classListLoaded) {
            return
        }
        // The callback writes to rootView and classIds, which initData's double-click handlers
        // read by index.
        AppHelper.fetchSubjectClasses(projectId) { classes: List<SubjectClassTKBean.ListBean>? ->
            if (classes == null) {
                rootView.findViewById<LinearLayout>(ViewIds.Frag_Tab_Recommend_Level).setGone()
                return@fetchSubjectClasses
            }

            // The flag is set only for a non-null result, so after a null the next refresh tries
            // again.
            classListLoaded = true
            rootView.findViewById<LinearLayout>(ViewIds.Frag_Tab_Recommend_Level).setVisible()
            classes.forEachIndexed { index, item ->
                val c_id = item.id
                val name = item.class_name
                classIds.add(c_id)
                when (index) {
                    0 -> {
                        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level0).setVisible()
                        ImageLoader.loadImage(
                            mActivity, name, R.mipmap.bg_default_course,
                            rootView.findViewById(ViewIds.Frag_Tab_Recommend_Level0)
                        )
                    }

                    1 -> {
                        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level1).setVisible()
                        ImageLoader.loadImage(
                            mActivity, name, R.mipmap.bg_default_course,
                            rootView.findViewById(ViewIds.Frag_Tab_Recommend_Level1)
                        )
                    }

                    2 -> {
                        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level2).setVisible()
                        ImageLoader.loadImage(
                            mActivity, name, R.mipmap.bg_default_course,
                            rootView.findViewById(ViewIds.Frag_Tab_Recommend_Level2)
                        )
                    }

                    3 -> {
                        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level3).setVisible()
                        ImageLoader.loadImage(
                            mActivity, name, R.mipmap.bg_default_course,
                            rootView.findViewById(ViewIds.Frag_Tab_Recommend_Level3)
                        )
                    }
                }
            }
        }
    }

    /**
     * Wires the handlers for the category images, the scroll, both radio groups, refresh,
     * load-more and item clicks; the data itself is loaded by loadData.
     */
    override fun initData() {
        // A double click on image n opens the class page with classIds[n] under the key "id".
        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level0).setOnDoubleClickListener {
            if (classIds.isNotEmpty()) {
                val intent = Bundle()
                intent.putString("id", classIds[0])
                PageNavigator.startClassToClass(mActivity, intent)
            }
        }
        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level1).setOnDoubleClickListener {
            if (classIds.isNotEmpty()) {
                val intent = Bundle()
                intent.putString("id", classIds[1])
                PageNavigator.startClassToClass(mActivity, intent)
            }
        }
        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level2).setOnDoubleClickListener {
            if (classIds.isNotEmpty()) {
                val intent = Bundle()
                intent.putString("id", classIds[2])
                PageNavigator.startClassToClass(mActivity, intent)
            }
        }
        rootView.findViewById<ImageView>(ViewIds.Frag_Tab_Recommend_Level3).setOnDoubleClickListener {
            if (classIds.isNotEmpty()) {
                val intent = Bundle()
                intent.putString("id", classIds[3])
                PageNavigator.startClassToClass(mActivity, intent)
            }
        }
        // The floating title and group copy are shown while the inline title sits above the title
        // bar, and hidden again when it scrolls back down.
        rootView.findViewById<JudgeNestedScrollView>(ViewIds.Frag_Tab_Recommend_Scroll)
            .setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
                override fun onScrolled(
                    judgeNestedScrollView: JudgeNestedScrollView, x: Int,
                    scrollY: Int, oldX: Int, oldY: Int
                ) {
                    // Index 1 receives the view's top y on screen.
                    val location = IntArray(2)
                    rootView.findViewById<TextView>(ViewIds.Frag_Tab_Recommend_Text).getLocationOnScreen(location)
                    // 分类标题滚到标题栏下方时显示悬浮的分类栏，并停止嵌套滚动
                    if (location[1] < titleBar + DeviceUtils.getStatusBarHeight(mActivity) + extraOffset) {
                        rootView.findViewById<TextView>(ViewIds.Frag_Tab_Recommend_Text_1).setVisible()
                        rootView.findViewById<RadioGroup>(ViewIds.Frag_Tab_Recommend_Group_1).setVisible()
                        judgeNestedScrollView.setNeedScroll(false)
                    } else {
                        rootView.findViewById<TextView>(ViewIds.Frag_Tab_Recommend_Text_1).setGone()
                        rootView.findViewById<RadioGroup>(ViewIds.Frag_Tab_Recommend_Group_1).setGone()
                        judgeNestedScrollView.setNeedScroll(true)
                    }
                }
            })
        /**
         * 设置上部的单选框监听
         */
        rootView.findViewById<RadioGroup>(ViewIds.Frag_Tab_Recommend_Group).setOnCheckedChangeListener { _, checkedId: Int ->
            Logger.log("home_tab", "触发了上部单选框")
            when (checkedId) {
                R.id.Frag_Tab_Recommend_Rad_Hot -> {
                    kindType = ""
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_Hot_1).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_BK -> {
                    kindType = "174"
                    rootView.findViewById<RedPointRadioButton>(ViewIds.Frag_Tab_Recommend_Rad_BK_1)
                        .isChecked = true
                }

                R.id.Frag_Tab_Recommend_Rad_CJ -> {
                    kindType = "176"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_CJ_1).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_JC -> {
                    kindType = "175"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_JC_1).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_ZT -> {
                    kindType = "177"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_ZT_1).isChecked =
                        true
                }

                else -> kindType = ""
            }
            // Checking the mirror button fires the other group's listener before this one
            // continues. If that button was not already checked and the flag starts false, the
            // inner listener loads and sets the flag, and this outer one then sees true and clears
            // it, so one tap sends one request.
            if (!pageLoading) {
                pageNumber = 1
                loadCourses(kindType, subjectType, "2")
                pageLoading = true
            } else {
                pageLoading = false
            }
        }
        /**
         * 设置下部的单选框监听事件
         */
        rootView.findViewById<RadioGroup>(ViewIds.Frag_Tab_Recommend_Group_1).setOnCheckedChangeListener { _, checkedId: Int ->
            Logger.log("home_tab", "触发了下部单选框")
            when (checkedId) {
                R.id.Frag_Tab_Recommend_Rad_Hot_1 -> {
                    kindType = ""
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_Hot).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_BK_1 -> {
                    kindType = "174"
                    rootView.findViewById<RedPointRadioButton>(ViewIds.Frag_Tab_Recommend_Rad_BK)
                        .isChecked = true
                }

                R.id.Frag_Tab_Recommend_Rad_CJ_1 -> {
                    kindType = "176"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_CJ).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_JC_1 -> {
                    kindType = "175"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_JC).isChecked =
                        true
                }

                R.id.Frag_Tab_Recommend_Rad_ZT_1 -> {
                    kindType = "177"
                    rootView.findViewById<RadioButton>(ViewIds.Frag_Tab_Recommend_Rad_ZT).isChecked =
                        true
                }

                else -> kindType = ""
            }
            if (!pageLoading) {
                pageNumber = 1
                loadCourses(kindType, subjectType, "2")
                pageLoading = true
            } else {
                pageLoading = false
            }
        }
        // Load-more requests whatever pageNumber the last success left; finishLoadMore(2000) ends
        // the footer after a delay whether or not the response has arrived.
        rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh).setOnLoadMoreListener(
            object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadCourses(kindType, subjectType, "2")
                    refreshLayout.finishLoadMore(2000)
                }
            })
        // A refresh resets to page 1 and reloads the banner, first page and categories. The
        // categories are skipped once classListLoaded is true, and the indicator is closed after a
        // delay rather than on response.
        rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Tab_Recommend_Refresh).setOnRefreshListener(
            object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumber = 1
                    // A refresh uses setBannerList, whereas the first load uses setupBanner.
                    AppApi.fetchHomeBanner(projectId) { banner: HomeBannerTKBean ->
                        rootView.findViewById<Banner>(ViewIds.Frag_Tab_Recommend_Banner).setBannerList(banner)
                    }
                    loadCourses(kindType, subjectType, "2")
                    loadClassList()
                    refreshLayout.finishRefresh(2000)
                }
            })
        // A tapped course opens the player with its id under "classID" and request code 9.
        lazyAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<HomeSubjectTKBean.ListBean> {
            override fun onItemUpdate(bean: HomeSubjectTKBean.ListBean, position: Int) {
                val intent = Bundle()
                intent.putString("name", "data")
                intent.putString("classID", bean.id)
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = intent)
            }
        })
    }

    /**
     * The adapter is attached and projectId, titleBar and subjectType are read before the first
     * loadCourses, since that request and the scroll check both use them.
     */
    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_DataRecy).setGridManager(2)
        rootView.findViewById<RecyclerView>(ViewIds.Frag_Tab_Recommend_DataRecy).adapter = lazyAdapter
        projectId = AppPrefs.getString("home_choose_project_id")
        titleBar = getIntArgument("height")
        subjectType = arguments?.getString("kmzy") ?: ""
        AppApi.fetchHomeBanner(projectId) { banner: HomeBannerTKBean ->
            rootView.findViewById<Banner>(ViewIds.Frag_Tab_Recommend_Banner).setupBanner(banner) { }
        }

        // Posting waits for layout, so the heights are measured; for example, a header of 600
        // minus a title of 50 and a group of 80 sets this view to 470.
        rootView.findViewById<View>(ViewIds.Frag_Tab_Recommend_View).post {
            //获取布局参数
            val params = rootView.findViewById<View>(ViewIds.Frag_Tab_Recommend_View).layoutParams
            //头部高度减去标题文字和单选框的高度
            val hs = rootView.findViewById<RelativeLayout>(ViewIds.Frag_Tab_Recommend_Gen).height -
                    rootView.findViewById<TextView>(ViewIds.Frag_Tab_Recommend_Text).height -
                    rootView.findViewById<RadioGroup>(ViewIds.Frag_Tab_Recommend_Group).height
            //设置高度的距离
            params.height = hs
            rootView.findViewById<View>(ViewIds.Frag_Tab_Recommend_View).layoutParams = params
        }
        // The first page uses the default kindType of "" and sort "2", the same sort every course
        // request here sends.
        loadCourses(kindType, subjectType, "2")
        loadClassList()
    }

    /**
     * Clearing on view destruction drops cached views that belong to the old view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * 清除数据
     */
    override fun clearCache() {
        // clear() empties the map in place, and while cachedViews is null the call is skipped.
        cachedViews?.clear()
    }

    private var cachedViews: HashMap<Int, View>? = null
}
