/*
 * Shows the user's bought courses for one category in three stacked sections (HD courses, live
 * records and face records), each backed by its own VodAdapter and kept in step with a TabLayout.
 * loadCourses posts a category id to MY_COURSES, splits the returned vods by vod_lx "1", "2" and
 * "3" into the three adapters, rebuilds the tabs and, after layout, stores each section's top
 * offset. Tabs and scrolling drive each other: picking a tab smooth-scrolls to the stored offset,
 * and scrolling selects the tab of the first visible section; the shared isScrolling flag keeps
 * the two from feeding back into each other. A popup list of categories reloads the page, and a
 * course click in any section opens the player, whose result is passed on to playBinder.
 */
package com.sollalix.online.ui.act.my

import android.view.View
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.baseutils.view.JudgeNestedScrollView
import com.google.android.material.tabs.TabLayout
import com.sollalix.online.Bean.AlreadyBoughtCourseTKBean
import com.sollalix.online.Bean.AlreadyBoughtCourseTKBean.VodsBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.SelectableTextAdapter
import com.sollalix.online.adapter2.VodAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import com.sollalix.online.utils.ui.setVisible
import com.sollalix.online.utils.ui.setGone as shrinkToZero
import com.sollalix.online.view.RecyclerPopup
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

@ScreenLayout(R.layout.act_already_bought_course)
class AlreadyBoughtCourseTKActivity : DownloadBaseActivity() {
    /**
     * Mirrors whether the category popup is open, which decides the right title icon; the click
     * handler flips it and the popup's dismiss listener sets it back to false.
     */
    var isExpanded:Boolean=false
    val hdAdapter:VodAdapter by lazy { VodAdapter(mActivity, ArrayList()) }
    /**
     * Current category label, first read from the saved "lb_text" preference; it is shown as the
     * title and passed as "lb" to the details page.
     */
    var lbText=AppPrefs.getString3("lb_text")
    /**
     * Vertical offsets of the three sections inside the scroll view, used as tab scroll targets;
     * they stay 0 until the post at the end of a successful load measures them.
     */
    var hdTop = 0;
    var recordTop = 0;
    var faceTop = 0;
    /**
     * Category id of the last request, "-1" until loadCourses runs; only loadCourses writes it,
     * and the details page gets it as "lb_id".
     */
    var lb_id="-1"
        private set
    val recordAdapter:VodAdapter by lazy { VodAdapter(mActivity, ArrayList()) }
    val faceAdapter:VodAdapter by lazy { VodAdapter(mActivity, ArrayList()) }

    /**
     * True while scroll events are arriving and for 100 ms after the last one, so onTabSelected
     * can ignore selections made by selectTabWithText.
     */
    var isScrolling:Boolean=false
    /**
     * Popup of categories anchored to the title bar; its list is filled through categoryAdapter.
     */
    val titleBar: RecyclerPopup by lazy {
        RecyclerPopup(mActivity, findViewById<AutoRelativeLayout>(ViewIds.yxstitle_Gen))
    }
    val categoryAdapter: SelectableTextAdapter by lazy { SelectableTextAdapter(mActivity, ArrayList()) }
    /**
     * Loads with the saved "lb_id" preference through the default argument of loadCourses.
     */
    override fun initView() {
        loadCourses()
    }
    override fun initData() {
        // Keeps the arrow icon and isExpanded right when the popup closes by some path other than
        // the icon click.
        titleBar.setDismissListener {
            isExpanded = false
            findViewById<ImageView>(ViewIds.yxstitle_RightImage).setImageResource(R.mipmap.course_down)
        }

        findViewById<JudgeNestedScrollView>(ViewIds.Act_MyCourse_Scroll).setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
            override fun onScrolled(
                nestedScrollView: JudgeNestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int, oldScrollY: Int
            ) {

                // Set before selectTabWithText so the tab selection it triggers does not start a
                // scroll of its own.
                isScrolling = true
                // 检查哪个区域在屏幕内
                if (findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelHD).getGlobalVisibleRect(Rect())) {
                    // 高清课程区域在屏幕内，选择高清课程 tab
                    selectTabWithText(ResourceUtils.getString2(R.string.HD_Course))
                } else if (findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelRecord).getGlobalVisibleRect(Rect())) {
                    // 直播回放区域在屏幕内，选择直播回放 tab
                    selectTabWithText(ResourceUtils.getString2(R.string.Live_Record))
                } else if (findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).getGlobalVisibleRect(Rect())) {
                    // 面授回放区域在屏幕内，选择面授回放 tab
                    selectTabWithText(ResourceUtils.getString2(R.string.Face_Record))
                }

                // Debounce: each scroll event pushes the reset back, so isScrolling turns false
                // only 100 ms after scrolling stops.
                AppManager.getHandler().removeCallbacks(scrollResetTask)
                AppManager.getHandler().postDelayed(scrollResetTask, 100)

            }

        })

        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            // Maps the tab's text to the matching stored offset and scrolls there; text that
            // matches none of the three labels scrolls to 0.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Skips selections made during scrolling, which came from selectTabWithText rather
                // than from the user.
                if (isScrolling) {
                    return
                }
                val position =
                    if (tab?.text == ResourceUtils.getString2(R.string.HD_Course)) hdTop else if (tab?.text == ResourceUtils.getString2(
                            R.string.Live_Record
                        )
                    ) recordTop else if (tab?.text == ResourceUtils.getString2(R.string.Face_Record)) faceTop else 0


                // 滚动到指定位置
                val nestedScrollView=findViewById<JudgeNestedScrollView>(ViewIds.Act_MyCourse_Scroll)
                // 先滚一点
                nestedScrollView.scrollBy(0, 1)
                nestedScrollView.fling(position)
                nestedScrollView.smoothScrollTo(0, position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The "type" values 1, 2 and 3 on the three sections match the vod_lx values each section
        // is filtered by in loadCourses.
        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelHD).setOnDoubleClickListener {
            val navigator = PageNavigator
            val bundle = Bundle()
            bundle.putString("type", "1")
            bundle.putString("lb", lbText)
            bundle.putString("lb_id", lb_id)
            navigator.startAlreadyBoughtCourseDetails(mActivity, bundle)
        }

        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelRecord).setOnDoubleClickListener {
            val navigator = PageNavigator
            val bundle = Bundle()
            bundle.putString("type", "2")
            bundle.putString("lb", lbText)
            bundle.putString("lb_id", lb_id)
            navigator.startAlreadyBoughtCourseDetails(mActivity, bundle)
        }

        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).setOnDoubleClickListener {
            val navigator = PageNavigator
            val bundle = Bundle()
            bundle.putString("type", "3")
            bundle.putString("lb", lbText)
            bundle.putString("lb_id", lb_id)
            navigator.startAlreadyBoughtCourseDetails(mActivity, bundle)
        }

        // Reloads only when a different label is picked, so choosing the current one just closes
        // the popup; the label becomes the new title and its id is sent to loadCourses.
        categoryAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<IdName> {
            override fun onItemUpdate(bean: IdName, position: Int) {
                if (lbText != bean.string) {
                    lbText = bean.string
                    AppHelper.setTitleStyle(mActivity, lbText)
                    loadCourses(bean.id.toString())
                }
                titleBar.toggle()
            }
        })

        // HD and record clicks are forwarded to the face adapter's listener, so all three lists
        // open the player the same way; the listener is looked up at click time, so registering
        // the face one after these works.
        hdAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<VodsBean> {
            override fun onItemUpdate(bean: VodsBean, position: Int) {
                faceAdapter.listener?.onItemUpdate(bean, position)
            }
        })

        recordAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<VodsBean> {
            override fun onItemUpdate(bean: VodsBean, position: Int) {
                faceAdapter.listener?.onItemUpdate(bean, position)
            }
        })

        faceAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<VodsBean> {
            // Opens the player with request code 9; its result comes back through onActivityResult
            // to playBinder.
            override fun onItemUpdate(bean: VodsBean, position: Int) {
                val navigator = PageNavigator
                val bundle = Bundle()
                bundle.putString("classID", bean.id)
                bundle.putString("name", "data")
                navigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }
        })
    }


    override fun initParams(parms: Bundle?) {
        // Attaches the binder here and releases it in onDestroy.
        playBinder.attach(this)
        AppHelper.setTitleWithBack(mActivity, lbText)
        // The right icon shows course_back while the popup is open and course_down while it is
        // closed; it is swapped before toggling, based on the old isExpanded value.
        AppHelper.setRightImageWithClick(
            mActivity,
            R.mipmap.course_down
        ) { view: ImageView? ->
            if (isExpanded) {
                view?.setImageResource(R.mipmap.course_down)
            } else {
                view?.setImageResource(R.mipmap.course_back)
            }
            titleBar.toggle()
            isExpanded = !isExpanded
        }

        (findViewById<View?>(ViewIds.Act_PlayRecord_HD) as RecyclerView).setVerticalManager()
        (findViewById<View?>(ViewIds.Act_PlayRecord_Record) as RecyclerView).setVerticalManager()
        (findViewById<View?>(ViewIds.Act_PlayRecord_Face) as RecyclerView).setVerticalManager()

        (findViewById<View?>(ViewIds.Act_PlayRecord_HD) as RecyclerView).setNestedScrollingEnabled(false)
        (findViewById<View?>(ViewIds.Act_PlayRecord_Record) as RecyclerView).setNestedScrollingEnabled(false)
        (findViewById<View?>(ViewIds.Act_PlayRecord_Face) as RecyclerView).setNestedScrollingEnabled(false)

        (findViewById<View?>(ViewIds.Act_PlayRecord_HD) as RecyclerView).setAdapter(hdAdapter)
        (findViewById<View?>(ViewIds.Act_PlayRecord_Record) as RecyclerView).setAdapter(recordAdapter)
        (findViewById<View?>(ViewIds.Act_PlayRecord_Face) as RecyclerView).setAdapter(faceAdapter)

        titleBar.getRecyclerView().setVerticalManager()
        titleBar.getRecyclerView().setAdapter(categoryAdapter)
    }

    override fun initExtra() {
        ResourceUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    /**
     * Records the id in this.lb_id before the request, so the details pages get the id that was
     * asked for even if the request does not succeed.
     */
    private fun loadCourses(lb_id: String = AppPrefs.getString3("lb_id")) {
        val userMap = AppUtils.buildUserMap()
        userMap["lb_id"] = lb_id
        this.lb_id = lb_id
        HttpManager.getInstance().post(mActivity, ApiUrls.MY_COURSES, userMap, UiHelper.signParams(userMap), object : HttpCallback() {
            override fun onData(raw: String?) {
                Logger.debug("yxs", "我的课程返回：" + raw)
                val apiBean = JsonUtils.fromJson2(
                    raw,
                    AlreadyBoughtCourseTKBean::class.java
                ) as AlreadyBoughtCourseTKBean

                // The category list is filled only once, from the first response whose lb_arr is
                // non-empty; later reloads leave the list and its selection alone.
                if (categoryAdapter.getItems().isEmpty() && apiBean.lb_arr != null && !apiBean.lb_arr.isEmpty()) {
                    categoryAdapter.addBoughtCourses(apiBean.lb_arr)

                    // 只有在第一次加载时恢复选中状态
                    if (categoryAdapter.getPreviousPosition() == -1 && categoryAdapter.getSelectedPosition() == -1) {
                        categoryAdapter.selectByLabel(
                            AppPrefs.getString3(
                                "lb_text"
                            )
                        )
                    }
                }

                // Only code 100 fills the sections; any other code shows the NoClass empty page
                // over the tabs and scroll view.
                if (JsonUtils.parseCode(raw) == 100) {
                    // Tabs are rebuilt from scratch on every successful load, so a section left
                    // empty by the new category gets no tab.
                    findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.removeAllTabs()
                    UiHelper.hideEmptyPage(
                        mActivity,
                        intArrayOf(R.id.Act_MyCourse_Tab, R.id.Act_MyCourse_Scroll)
                    )

                    // filter returns an ArrayList, so the later casts to MutableList succeed.
                    val filteredHdList = apiBean.vods
                        .filter { course: VodsBean -> course.vod_lx == "1" }
                    // An empty section has shrinkToZero called on it and its adapter cleared, so
                    // items from the previous category do not stay behind.
                    if (filteredHdList.isEmpty()) {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelHD).shrinkToZero()
                        hdAdapter.clear()
                    } else {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelHD).setVisible()
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.addTab(
                            findViewById<TabLayout>(
                                ViewIds.Act_MyCourse_Tab
                            )!!.newTab().also { tab ->
                                tab.setText(ResourceUtils.getString2(R.string.HD_Course))
                                // Only the HD tab is selected explicitly; when there are no HD
                                // courses, the first tab added is selected by the TabLayout
                                // itself.
                                tab.select()
                            }
                        )
                        hdAdapter.replaceAll(filteredHdList as MutableList<VodsBean>)
                    }

                    val filteredRecordList = apiBean.vods.filter { course: VodsBean -> course.vod_lx == "2" }
                    if (filteredRecordList.isEmpty()) {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelRecord).shrinkToZero()
                        recordAdapter.clear()
                    } else {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelRecord).setVisible()
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.addTab(
                            findViewById<TabLayout>(
                                ViewIds.Act_MyCourse_Tab
                            )!!.newTab().setText(ResourceUtils.getString2(R.string.Live_Record))!!
                        )
                        recordAdapter.replaceAll(filteredRecordList as MutableList<VodsBean>)
                    }

                    val filteredFaceList = apiBean.vods.filter { course: VodsBean -> course.vod_lx == "3" }
                    if (filteredFaceList.isEmpty()) {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).shrinkToZero()
                        faceAdapter.clear()
                    } else {
                        findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).setVisible()
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.addTab(
                            findViewById<TabLayout>(
                                ViewIds.Act_MyCourse_Tab
                            )!!.newTab().setText(ResourceUtils.getString2(R.string.Face_Record))!!
                        )
                        faceAdapter.replaceAll(filteredFaceList as MutableList<VodsBean>)
                    }
                    // One tab would be pointless, so with fewer than two the tabs are removed and
                    // the layout shrunk: for example, a category with only vod_lx "2" courses adds
                    // one tab, which is then removed.
                    if (findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.getTabCount() < 2) {
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.removeAllTabs()
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.shrinkToZero()
                    } else {
                        findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)!!.setVisible()
                    }

                    // Deferred with post so the offsets are read after the new visibility has been
                    // laid out; reading them right away would give the old positions.
                    findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).post(Runnable {
                        hdTop=findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelHD).getTop()
                        recordTop=findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelRecord).getTop()
                        faceTop=findViewById<RelativeLayout>(ViewIds.Act_MyCourse_RelFace).getTop()
                    })
                } else {
                    UiHelper.showEmptyPage(
                        mActivity,
                        intArrayOf(R.id.Act_MyCourse_Tab, R.id.Act_MyCourse_Scroll),
                        ResourceUtils.getString2(R.string.NoClass),
                        R.mipmap.no_class
                    )
                }
            }
        })
    }

    /**
     * Created lazily on first use, which is the attach call in initParams.
     */
    private val playBinder by lazy { PlayServiceBinder() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on, including request code 9 from the player.
        playBinder.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, while the activity is still alive.
        playBinder.unbind()
        super.onDestroy()
    }

    private val scrollResetTask =
        Runnable { isScrolling = false }

    /**
     * Linear search over the current tabs by text: selects the first match unless it is already
     * selected, and does nothing when none matches, for example when the tabs were removed because
     * fewer than two sections had courses.
     */
    private fun selectTabWithText(text: String) {
        val tabLayout = findViewById<TabLayout>(ViewIds.Act_MyCourse_Tab)
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            if (tab != null && tab.text == text) {
                if (!tab.isSelected) tab.select()
                return
            }
        }
    }
}
