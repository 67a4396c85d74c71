/*
 * Shows a class detail screen with a header image, prices and a title, then a tab pager of intro,
 * course and teacher pages, plus buy and service buttons. initParams reads the class id from the
 * launching intent and wires two tab indicators and the pager. initView posts a signed request,
 * and bindBean passes its reply into the text views, the shared ClassPayDialog and each page.
 * While the nested scroll view moves, the header height saved in topOffset decides whether the
 * fixed copy of the tab bar shows. Activity results either reset the dialog or go to the page on
 * display.
 */
package com.sollalix.online.ui.act.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.baseutils.view.JudgeNestedScrollView
import com.vondear.rxtools.RxTextTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ClassToClassTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.course.directory.ClassDirectionFragment
import com.sollalix.online.course.directory.CourseIntroFragment
import com.sollalix.online.course.directory.FamousTeacherFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.dialog.ClassPayDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.PhoneUtils
import app.device.UiHelper as SignUtils
import app.device.image.ImageLoader2
import lib.log.core.Logger
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 类 描 述：报班课
 */
@ScreenLayout(R.layout.act_class_class)
class ClassToClassTKActivity : DownloadBaseActivity() {
    /**
     * Header image height in pixels, stored once the header has been laid out. It stays 0 until
     * then.
     */
    var topOffset = 0

    /**
     * Set from the intent extras in initParams, then sent with the info request and passed to the
     * dialog and the pages.
     */
    private var classId = ""

    /**
     * One dialog instance serves the whole screen, so the data, id and selection mode set in
     * bindBean are still there when the buy button opens it.
     */
    val buyDialog: ClassPayDialog by lazy {
        ClassPayDialog.newInstance()
    }

    private val titles: List<String> by lazy {
        listOf("简介", "课程", "名师")
    }

    /**
     * The order must match titles and the casts in bindBean: index 0 is the intro, 1 the course
     * direction and 2 the teachers.
     */
    private val fragments: List<Fragment> by lazy {
        listOf<Fragment>(CourseIntroFragment(), ClassDirectionFragment(), FamousTeacherFragment())
    }

    private fun initPager() {
        // Posted so that the sizes read below come from a finished layout; read right away, they
        // would still be 0.
        findViewById<View>(ViewIds.Activity_ClassView).post {
            val height = findViewById<ImageView>(ViewIds.Activity_ClassView).height
            topOffset = height
            val layoutParams = findViewById<ViewPager>(ViewIds.Act_Class_Page).layoutParams
            // The pager fills the scroll view minus the tab bar and the extra view, plus one
            // pixel. For example, 1800 - 120 - 150 + 1 = 1531, so once scrolled the pages take the
            // whole visible area.
            layoutParams.height = (findViewById<JudgeNestedScrollView>(ViewIds.Act_Class_Nested).height
                    - findViewById<MagicIndicator>(ViewIds.Act_Class_Tab).height) - findViewById<View>(ViewIds.Act_Class_View).height + 1
            findViewById<ViewPager>(ViewIds.Act_Class_Page).layoutParams = layoutParams
        }

        findViewById<ViewPager>(ViewIds.Act_Class_Page).adapter = FragmentListAdapter(supportFragmentManager, fragments, titles)
        // A limit above the three pages keeps every page alive, so data pushed into them by
        // bindBean is not dropped when switching tabs.
        findViewById<ViewPager>(ViewIds.Act_Class_Page).offscreenPageLimit = 4
    }

    /**
     * 初始化指示器
     */
    private fun initIndicators() {
        // Both indicators drive the same pager. The first scrolls with the content; the second is
        // the pinned copy toggled in the scroll listener.
        AppUtils.setupIndicator(activity, findViewById(ViewIds.Act_Class_Tab), fragments, titles, findViewById(ViewIds.Act_Class_Page), true)
        AppUtils.setupIndicator(activity, findViewById(ViewIds.Act_Class_FixedTab), fragments, titles, findViewById(ViewIds.Act_Class_Page), true)
    }

    @SuppressLint("SetTextI18n")
    private fun bindBean(bean: ClassToClassTKBean) {
        //标题图
        ImageLoader2.load(activity, bean.data.pic, R.mipmap.bg_default_course, findViewById<ImageView>(ViewIds.Activity_ClassView))
        //真实价格
        findViewById<TextView>(ViewIds.Act_Class_NowMoney).text = "￥" + bean.data.total_price
        findViewById<TextView>(ViewIds.Act_Class_BottomMoney).text = "￥" + bean.data.total_price
        //市场价格
        findViewById<TextView>(ViewIds.Act_Class_OldMoney).text = RxTextTool.getBuilder("￥" + bean.data.y_price)
            .setStrikethrough().create()
        //标题
        findViewById<TextView>(ViewIds.Act_Class_Title).text = bean.data.title
        // Only the exact string "1" turns on multi-select. Any other value, null included, gives
        // single select.
        if (bean.data.mult_check == "1"){
            buyDialog.setMultiSelect(true)
        } else {
            buyDialog.setMultiSelect(false)
        }
        buyDialog.setDataBean(bean.data)
        buyDialog.setClassId(classId)
        // The casts below rely on fragments holding the three pages in the order declared above.
        if (fragments.isNotEmpty()) {
            val courseIntroFragment = fragments[0] as CourseIntroFragment//课程简介碎片
            courseIntroFragment.showIntro(
                bean.data.brief,
                bean.data.tc_brief
            )
            val classFragment = fragments[1] as ClassDirectionFragment
            classFragment.showMajorList(bean.data)//显示方向集合
            // Only the first major's classes are requested up front. With an empty major list, no
            // class request is made.
            if (bean.data.major_list.isNotEmpty()) {
                classFragment.loadClasses(classId, bean.data.major_list[0].id)//加载当前课程
            }
            val tearcherFragment = fragments[2] as FamousTeacherFragment
            tearcherFragment.loadTeachers(classId)//加载名老师信息
        }
    }

    /**
     * 加载数据
     */
    override fun initView() {
        // The reply is handed to the pages, which the pager adds on its first layout.
        findViewById<View>(ViewIds.Act_Class_Page).post { requestClassData() }
    }

    private fun requestClassData() {
        val map = AppUtils.buildUserMap()
        // Both keys are added before signing, since md5Sign is computed over this same map.
        map["lb_id"] = AppPrefs.getString("home_choose_project_id")
        map["class_id"] = classId
        Logger.log("dev", "请求报班课参数：" + map.toString())
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.CLASS_INFO,
            map,
            SignUtils.md5Sign(map),
            object : HttpCallback() {
                override fun onData(s: String?) {
                    Logger.log("dev", "请求的报班课数据：$s")
                    val code = DeviceUtils.parseEventCode(s)
                    // Only code 100 is bound to the views. Any other code shows the reply's
                    // message as an error toast and leaves the screen unchanged.
                    if (code == 100) {
                        val classToClassBean = DeviceUtils.fromJson2(s,
                            ClassToClassTKBean::class.java) as ClassToClassTKBean
                        bindBean(classToClassBean)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(s))
                    }
                }
            })
    }

    /**
     * 初始化点击事件监听
     */
    override fun initData() {
        findViewById<ImageView>(ViewIds.Activity_Class_Back).setOnDoubleClickListener {
            PageNavigator.finishActivity(activity)
        }
        findViewById<JudgeNestedScrollView>(ViewIds.Act_Class_Nested).setScrollViewListener(
            object : JudgeNestedScrollView.ScrollListener {
                override fun onScrolled(view: JudgeNestedScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                    Logger.log("dev", "触发了NestedScrollView滑动")
                    //判断滑动的位置
                    val location1 = IntArray(2)
                    findViewById<MagicIndicator>(ViewIds.Act_Class_Tab).getLocationOnScreen(location1)
                    // The tab bar's screen y drops under topOffset once the content has scrolled
                    // about a header height. For example, with a 600 px header the tab is pinned
                    // when its top passes y = 600.
                    if (location1[1] < topOffset) {
                        //如果滑动的位置超出轮播图的高度
                        val fragmentT = fragments[findViewById<ViewPager>(ViewIds.Act_Class_Page).currentItem]
                        // Every page must extend BaseContentViewFragment for this cast to hold.
                        val baseFragmentT = fragmentT as BaseContentViewFragment
                        // The tab is pinned and outer scrolling is turned off only after the
                        // current page has its data. Otherwise the outer view keeps scrolling and
                        // the fixed tab stays hidden.
                        if (baseFragmentT.isLoaded) {
                            //如果数据真的请求到数据再设置
                            findViewById<MagicIndicator>(ViewIds.Act_Class_FixedTab).setVisible()
                            findViewById<JudgeNestedScrollView>(ViewIds.Act_Class_Nested).setNeedScroll(false)
                        } else {
                            findViewById<MagicIndicator>(ViewIds.Act_Class_FixedTab).setGone()
                            findViewById<JudgeNestedScrollView>(ViewIds.Act_Class_Nested).setNeedScroll(true)
                        }
                    } else {
                        findViewById<MagicIndicator>(ViewIds.Act_Class_FixedTab).setGone()
                        findViewById<JudgeNestedScrollView>(ViewIds.Act_Class_Nested).setNeedScroll(true)
                    }
                }
            }
        )

        findViewById<TextView>(ViewIds.Act_Class_Service).setOnDoubleClickListener {
            PhoneUtils.dial(activity, "4001234567")
        }
        findViewById<TextView>(ViewIds.Act_Class_Buy).setOnDoubleClickListener {
            buyDialog.show(supportFragmentManager,"ClassToClassActivity")
        }
    }

    /**
     * 初始化Bundle数据
     */
    override fun initParams(bundle: Bundle?) {
        // Both the bundle and its "id" are asserted non-null, so starting without them throws
        // here.
        val b = intent.getBundleExtra("bean_name")!!
        classId = b.getString("id")!!
        initIndicators()
        initPager()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 9 with result 7 clears the dialog's selection and is not forwarded. Every other
        // result goes to the page now shown.
        if (requestCode == 9 && resultCode == 7){
            buyDialog.resetSelection()
        } else if (fragments.isNotEmpty()) {
            fragments[findViewById<ViewPager>(ViewIds.Act_Class_Page).currentItem].onActivityResult(requestCode, resultCode, data)
        }
    }

}
