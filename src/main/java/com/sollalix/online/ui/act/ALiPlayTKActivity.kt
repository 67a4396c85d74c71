/*
 * Shows a course's video player with a four-tab details area below it, plus buttons for buying or
 * joining the course, marking it as a favorite, and commenting. initView reads the "bean_name"
 * bundle and chooses how to fetch course details; for local or downloaded lessons it may start
 * playback first. Each fetch result is stored in viewModel.classDetails, whose observer calls
 * bindClassDetails. That method fills the header and buy button and then builds the fragments,
 * tabs and pager. viewModel is assigned in initParams, and every callback that reads it needs that
 * done first. Callbacks find pages by index: fragments[0] is the directory and the last page holds
 * the comments.
 */
package com.sollalix.online.ui.act

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.example.baseutils.view.JudgeNestedScrollView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.ClassDetailsCommentsTKBean
import com.sollalix.online.Bean.ClassDetailsDirectionTKBean
import com.sollalix.online.Bean.ClassDetailsTKBean
import com.sollalix.online.Bean.DownLoadTwoTKBean
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.live.adapter.LiveListAdapter
import com.sollalix.online.database.DownloadDao
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.listener.PlayCompleteListener
import com.sollalix.online.base.BaseContentViewFragment as BaseCoreFragment
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.fragment.play.CommentsFragment as PlayDetailsCommentsTKFragment
import com.sollalix.online.fragment.play.PlayDirectionFragment as PlayDetailsDirectionTKFragment
import com.sollalix.online.fragment.play.PlayIntroductionFragment
import com.sollalix.online.fragment.play.RelatedClassFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ali.dialog.AliyunScreenTKMode
import com.sollalix.online.utils.ali.playview.AliTKPlayView
import com.sollalix.online.utils.api.CourseActions
import com.sollalix.online.utils.dialog.CommandDialog.SendCommandTKDialog
import com.sollalix.online.utils.dialog.ServiceMaturityTKDialog
import com.sollalix.online.utils.floatplayer.FloatPlayWindow
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import com.sollalix.online.view.CommentPopup
import com.sollalix.online.viewmodel.ClassDetailsViewModel as ClassDetailsTKModel
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

@ScreenLayout(R.layout.act_ali_play)
class ALiPlayTKActivity : DownloadBaseActivity() {
    /**
     * Used only by showTip, when the course state code is "2".
     */
    private val maturityDialog by lazy { ServiceMaturityTKDialog(mActivity) }
    /**
     * Starts empty; bindClassDetails fills it with bean.zb_kc, and item clicks open the live page
     * for that item.
     */
    private val liveAdapter by lazy { LiveListAdapter(mActivity, arrayListOf()) }
    private val commandDialog by lazy { SendCommandTKDialog(mActivity) }
    /**
     * Filled by initFragments in this order: directory, introduction, related, comments. Callbacks
     * cast fragments[0] and the last entry by position, so the order must match tabTitles. The
     * list is empty until details are first bound, so every reader checks its size first.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Attached in initParams and unbound in onDestroy before the player is released.
     */
    private val playBinder: PlayServiceBinder by lazy { PlayServiceBinder() }
    /**
     * Starts as the bundle's "classID" and is replaced by kc_info.id in bindClassDetails;
     * toggleFavorite and postComment send it as "kc_id".
     */
    private var classId = ""
    /**
     * Player height in pixels, measured in initViewPager's posted block. The scroll listener pins
     * the tab when the tab's screen y is below this value, so the value stays 0 until that block
     * has run.
     */
    var videoHeight = 0
    private lateinit var mPopup: CommentPopup
    /**
     * Set to true only on the "down" route.
     */
    var fromDownload = false
        private set
    /**
     * Titles by position, matching the order of fragments.
     */
    private val tabTitles by lazy {
        listOf("目录", "简介", "相关", "答疑")
    }

    lateinit var viewModel: ClassDetailsTKModel
    /**
     * Set from the bundle ("vid", "kj_id" or the download bean); if still empty, bindClassDetails
     * takes kc_info.url.
     */
    var videoId = ""
    /**
     * Current lesson id. When non-empty, a favorite toggle applies to the lesson ("kj_id") rather
     * than the whole course.
     */
    var chapterId = ""
        private set


    override fun initView() {
        // With no "bean_name" bundle, nothing is fetched and setAbout is not called.
        val bundle = intent.getBundleExtra("bean_name")
        if (bundle != null) {
            classId = bundle.getString("classID") ?: ""
            // A "type" extra sends the request to the live or face-to-face details call, with
            // "zbk" used when the value is null. The "name" switch is skipped in that case.
            if (bundle.getString("type") != null) {//直播或录播课
                Logger.debug("yxs", "请求的直播或录播课：${bundle.getString("type")}")
                CourseActions.fetchLiveOrFaceDetails(classId, bundle.getString("type") ?: "zbk")
                { viewModel.classDetails?.value = it }
            } else {
                // An unknown or missing "name" fetches nothing, but setAbout below still runs.
                when (bundle.getString("name")) {
                    "main" -> {
                        videoId = bundle.getString("vid") ?: ""
                        if (videoId.isNotEmpty()) {
                            Logger.debug("yxs", "获取的VID：$videoId")
                            // getInt returns 0 when "time" is absent, so playback then starts from
                            // the beginning.
                            val time = bundle.getInt("time")
                            val formatTime = findViewById<AliTKPlayView>(R.id.Activity_PlayView)
                                .apply { setPlayTime(time) }
                            // If a downloaded record exists for this video, it plays locally and
                            // its kjID becomes the current lesson. The details fetch below runs in
                            // either case.
                            val audioSavePath = DownloadTwoDao.getInstance(mActivity).findByBelongTo(videoId)
                            if (audioSavePath != null) {
                                chapterId = audioSavePath.kjID
                                formatTime.playLocalVideo(audioSavePath)
                            }
                        }
                        CourseActions.fetchVideoDetails(classId)
                        { viewModel.classDetails?.value = it }
                    }

                    "data" -> {
                        Logger.debug("yxs", "使用ClassID：$classId")
                        CourseActions.fetchVideoDetails(classId)
                        { viewModel.classDetails?.value = it }
                    }

                    "down" -> {//来自下载
                        // Uses the bean's own classID for the fetch rather than the bundle's
                        // "classID".
                        val bean = bundle.getSerializable("bean") as DownLoadTwoTKBean?
                        if (bean != null) {
                            videoId = bean.videoID
                            fromDownload = true
                            CourseActions.fetchVideoDetails(bean.classID)
                            { viewModel.classDetails?.value = it }
                            chapterId = bean.kjID
                            findViewById<AliTKPlayView>(R.id.Activity_PlayView).playLocalVideo(bean)
                        }
                    }

                    "collect" -> {//来自收藏
                        videoId = bundle.getString("kj_id") ?: ""
                        Logger.debug("yxs", "收藏进入ClassID：${classId}----节ID：${videoId}")
                        CourseActions.fetchVideoDetails(classId)
                        { viewModel.classDetails?.value = it }
                    }
                }
            }
            // Passes true only when "Related" equals "related"; a missing value becomes an empty
            // string and gives false.
            findViewById<AliTKPlayView>(R.id.Activity_PlayView)
                ?.setAbout((bundle.getString("Related") ?: "") == "related")
        }
    }

    /**
     * Installs listeners and LiveData observers; nothing here fetches data.
     */
    override fun initData() {
        // 1. 播放完成监听
        findViewById<AliTKPlayView>(R.id.Activity_PlayView)
            .setPlayCompleteListener(object : PlayCompleteListener {
                // When a video ends, the directory page chooses and plays the next lesson.
                override fun onCompletion() {
                    if (fragments.isNotEmpty()) {
                        (fragments[0] as PlayDetailsDirectionTKFragment).playNext()
                    }
                }
            })

        // 2. 滚动监听，切换悬浮 Tab 与嵌套滑动
        findViewById<JudgeNestedScrollView>(R.id.Act_Play_Nested).apply {
            setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
                // Pins a second tab strip once the inline strip scrolls up past the player. The
                // outer scroll is then stopped so the page content scrolls instead. Example: with
                // videoHeight 600, a strip at screen y 580 on a loaded page pins the strip and
                // sets needScroll to false. At y 700 the fixed strip is hidden and needScroll
                // becomes true.
                override fun onScrolled(self: JudgeNestedScrollView, x: Int, y: Int, ox: Int, oy: Int) {
                    if (fragments.isEmpty()) {
                        return
                    }
                    val indicatorLocation = IntArray(2)
                    findViewById<MagicIndicator>(R.id.Act_Play_Tab).getLocationOnScreen(indicatorLocation)
                    // 指示器移到播放器区域以上，并且当前页满足条件时固定 Tab
                    if (indicatorLocation[1] < videoHeight) {
                        val currentFragment =
                            (fragments[findViewById<ViewPager>(R.id.Act_Play_Page).currentItem]) as BaseCoreFragment
                        if (currentFragment.isLoaded) {
                            this@ALiPlayTKActivity.findViewById<MagicIndicator>(R.id.Act_Play_FixedTab).setVisible()
                            this@ALiPlayTKActivity.findViewById<View>(R.id.Act_Play_FixedView).setVisible()
                            this@apply.needScroll = false
                            Logger.debug("yxs", "Nested不需要滑动")
                            return
                        }
                    }
                    this@ALiPlayTKActivity.findViewById<MagicIndicator>(R.id.Act_Play_FixedTab).setGone()
                    this@ALiPlayTKActivity.findViewById<View>(R.id.Act_Play_FixedView).setGone()
                    this@apply.needScroll = true
                    Logger.debug("yxs", "Nested在滑动")
                }
            })
        }
        // 3. 评论按钮，登录后弹出输入框
        findViewById<TextView>(R.id.Act_Play_BottomMenu_Comments)
            .setOnDoubleClickListener {
                // The input dialog opens only after the login check passes.
                if (PageNavigator.ensureLoggedIn(mActivity)) {
                    commandDialog.show()
                }
            }
        // 4. 发送评论
        commandDialog.setListener(object : SendCommandTKDialog.SendCommandListener {
            override fun onSend(content: String) {
                postComment(content)
            }
        })

        // 5. 评论数点击弹窗
        findViewById<TextView>(R.id.Act_Play_BottomMenu_Comments_Nums)
            .setOnDoubleClickListener { mPopup.toggle() }
        // 6. ViewModel 观察

        viewModel.progress.observe(this) {
            findViewById<TextView>(R.id.Act_Play_BottomMenu_Comments_Nums).text = it
        }
        // classDetails is nullable; when it is null, no observer is added and bindClassDetails
        // never runs from here.
        viewModel.classDetails?.observe(this) { data -> bindClassDetails(data) }
        viewModel.selectedIndex.observe(this) {
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).selectCoursePosition(it)
        }
        // Comments always go to the last page.
        viewModel.comments.observe(this) { list: MutableList<ClassDetailsCommentsTKBean.KcChatBean> ->
            // 将数据传递给 Fragment 展示
            if (fragments.isNotEmpty()) {
                val commentFragment = fragments[fragments.size - 1] as PlayDetailsCommentsTKFragment
                commentFragment.showComments(list)
            }
        }
        // Passes the lesson list to the player for its landscape course list.
        viewModel.directions.observe(this) {
            Logger.debug("yxs", "横屏接收到变化")
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).updateCourseList(it)
        }
        // 7. 收藏 / 购买 / 直播列表点击
        findViewById<ImageView>(R.id.Act_Play_BottomMenu_Collects)
            .setOnDoubleClickListener {
                if (PageNavigator.ensureLoggedIn(mActivity)) {
                    toggleFavorite()
                }
            }
        findViewById<Button>(R.id.Act_Play_ToBuy)
            .setOnDoubleClickListener {
                if (PageNavigator.ensureLoggedIn(mActivity)) {
                    // 点击购买/加入/已购
                    checkPurchase()
                }

            }
        // Opens the live page chosen by state and zt. The bundle carries the item id, and also
        // carries is_yy under the key "state".
        liveAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<ClassDetailsTKBean.ZbKcBean> {
            override fun onItemUpdate(bean: ClassDetailsTKBean.ZbKcBean, adapterPosition: Int) {
                val state = bean.state
                val zt = bean.zt

                val bundle = Bundle().apply {
                    putString("id", bean.id)
                    putString("state", bean.is_yy)
                }
                PageNavigator.startLiveByState(mActivity, state, zt, bundle = bundle, classID = bean.id)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        // Once the service is bound, the previous item is played through the binder.
        playBinder.attach(this)
        playBinder.setListener(object : PlayServiceBinder.BindListener {
            override fun onBound(service: PlayServiceBinder) {
                playBinder.playPrevious()
            }
        })
        FloatPlayWindow.getInstance(mActivity).hide()
        // 直播列表初始化
        findViewById<RecyclerView>(R.id.Act_Play_LiveRecy).setHorizontalManager()
        findViewById<RecyclerView>(R.id.Act_Play_LiveRecy).adapter = liveAdapter
        // ViewModel 初始化
        viewModel = ViewModelProvider(mActivity)[ClassDetailsTKModel::class.java]
        // mPopup is lateinit, so this must run before bindClassDetails or a tap on the comment
        // count.
        initPopup()
    }

    override fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun initExtra() {
        // The navigation bar color is set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceUtils.setNavigationBarColor2(mActivity, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result where both codes are 7 reloads the directory and marks the course as bought
        // with the button disabled; nothing happens before fragments exist.
        if (requestCode == 7 && resultCode == 7) {
            if (fragments.isNotEmpty()) {
                val fragment = fragments[0] as PlayDetailsDirectionTKFragment
                fragment.reloadCourse()
                updateBuyButton("已购买", "#77797A", R.drawable.play_to_already_buy, false)
            }
        }
    }

    /**
     * After the base handling, a finished download is played through the directory page by its
     * vid. This happens only once fragments hold more than one page and the info is non-null.
     */
    override fun onCompletion(aliyunDownloadMediaInfo: AliyunDownloadMediaInfo?) {
        Logger.debug("yxs", "下载完成监听")
        super.onCompletion(aliyunDownloadMediaInfo)
        if (fragments.size > 1) {
            if (aliyunDownloadMediaInfo != null) {
                val fragment = fragments[0] as PlayDetailsDirectionTKFragment
                fragment.playVideo(aliyunDownloadMediaInfo.vid)
            }
        }
    }

    /**
     * Landscape makes the player full screen and hides the bottom menu. Portrait restores the
     * stable layout, the small player and the menu.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).updateLayoutHeight(AliyunScreenTKMode.Full)
            findViewById<LinearLayout>(R.id.Act_Play_BottomMenu).setGone()
        } else {
            DeviceUtils.setLayoutStable(mActivity)
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).updateLayoutHeight(AliyunScreenTKMode.Small)
            findViewById<LinearLayout>(R.id.Act_Play_BottomMenu).setVisible()
        }
    }

    override fun onDestroy() {
        // The binder is unbound and the players are released before super.onDestroy.
        playBinder.unbind()
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).releasePlayers()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is handed to the player view, and its return value decides whether the key is
        // consumed; other keys use the default.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).handleBack()
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).onHostResumed()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26, orientation requests are dropped while the window is translucent, because the
        // platform rejects them in that state.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /** 点击购买/加入/已购按钮 */
    private fun checkPurchase() {
        // Paid course (is_sy "1") not yet bought leads to purchase; free course not yet joined
        // leads to join; otherwise nothing happens. With no details loaded, both fields are null,
        // so the join branch runs, and joinClass then stops because the id is null.
        if (viewModel.classDetails?.value?.kc_info?.is_sy == "1" && viewModel.classDetails?.value?.kc_info?.is_pay != "1") {
            purchaseClass()
        } else if (viewModel.classDetails?.value?.kc_info?.is_sy != "1" && viewModel.classDetails?.value?.kc_info?.is_join != "1") {
            joinClass()
        }
    }

    /** 购买课程 */
    private fun purchaseClass() {
        Logger.debug("yxs", "买课")
        // Runs only when the course id is present; after the order call the player is paused via
        // resetPlayer.
        viewModel.classDetails?.value?.kc_info?.id?.let { classId ->
            CourseActions.createCourseOrder(mActivity, classId, "true") {
                resetPlayer()
            }
        }
    }

    /** 加入课程 */
    private fun joinClass() {
        Logger.debug("yxs", "加入")
        viewModel.classDetails?.value?.kc_info?.id?.let { classId ->
            CourseActions.joinCourse(classId) {
                updateBuyButton("已加入", "#77797A", R.drawable.play_to_already_buy, false)
            }
        }
    }

    /** 重置播放器状态 */
    fun resetPlayer() {
        // Pauses playback through the player's host-paused hook.
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).onHostPaused()
    }

    /** 收藏／取消收藏 */
    private fun toggleFavorite() {
        // Builds the signed request from the user map plus "kc_id", and adds "kj_id" only when a
        // lesson is current. Code 100 means success. The new state is read from "kj_favor" for a
        // lesson or "is_favor" for the course, and "1" shows the favorited icon.
        val params = AppUtils.buildUserMap().apply {
            put("kc_id", classId)
            if (chapterId.isNotEmpty()) put("kj_id", chapterId)
        }
        Logger.debug("yxs", "收藏传递参数：${params.toString()}")
        val httpSign = UiHelper.md5Sign(params)
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.FAVORITE, params, httpSign, object : HttpCallback() {
                override fun onData(response: String?) {
                    if (DeviceUtils.parseEventCode(response) == 100) {
                        val state = DeviceUtils.getJsonString(
                            response,
                            if (chapterId.isNotEmpty()) "kj_favor" else "is_favor"
                        )
                        if ("1" == state) {
                            findViewById<ImageView>(R.id.Act_Play_BottomMenu_Collects).setImageResource(R.mipmap.on_collection)
                            DeviceUtils.showToast(ResourceUtils.getString2(R.string.CollectSuccess))
                        } else {
                            findViewById<ImageView>(R.id.Act_Play_BottomMenu_Collects).setImageResource(R.mipmap.collection)
                            DeviceUtils.showToast(ResourceUtils.getString2(R.string.CancelCollectSuccess))
                        }
                        // A lesson-level change is also passed to the directory page so its icon
                        // matches.
                        if (chapterId.isNotEmpty()) {
                            // 更新目录页收藏 icon
                            if (fragments.isNotEmpty()) {
                                (fragments[0] as PlayDetailsDirectionTKFragment).onPlayStateChanged(state)

                            }
                        }
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(response))
                    }
                }
            })
    }

    /** 初始化 Tab 标题 & 内容 */
    private fun initTabIndicators() {
        // The inline strip and the pinned strip are bound to the same pager and titles, so both
        // show the same current tab.
        val indicator = findViewById<MagicIndicator>(R.id.Act_Play_Tab)
        val viewPager = findViewById<ViewPager>(R.id.Act_Play_Page)

        AppUtils.setupIndicator(mActivity, indicator, fragments, tabTitles, viewPager, true)
        val hoverIndicator = findViewById<MagicIndicator>(R.id.Act_Play_FixedTab)
        AppUtils.setupIndicator(
            mActivity,
            hoverIndicator,
            fragments,
            tabTitles,
            findViewById<ViewPager>(R.id.Act_Play_Page),
            true
        )
    }

    /** 初始化 ViewPager 高度和适配器 */
    private fun initViewPager() {
        // 先等视频布局测量完毕
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).post {
            // Runs after layout, once the player, scroll view and tab strip report real heights.
            Logger.debug("yxs", "获取刘海屏高度：${DeviceUtils.getNotchHeight(mActivity)}")
            videoHeight = findViewById<AliTKPlayView>(R.id.Activity_PlayView).height
            val pagerParams = findViewById<ViewPager>(R.id.Act_Play_Page).layoutParams
            val totalHeight =
                findViewById<JudgeNestedScrollView>(R.id.Act_Play_Nested).height + DeviceUtils.getNotchHeight(
                    mActivity
                )
            // Sizes the pager so it fills the scroll view below the tab strip. Example: a 1800
            // scroll view plus an 80 notch, minus a 120 strip and a 600 view, plus 1, gives 1161.
            pagerParams.height = totalHeight -
                    findViewById<MagicIndicator>(R.id.Act_Play_Tab).height -
                    findViewById<View>(R.id.Act_Play_View)
                        .height + 1
            findViewById<ViewPager>(R.id.Act_Play_Page).layoutParams = pagerParams
        }
        // 绑定 adapter
        findViewById<ViewPager>(R.id.Act_Play_Page).adapter =
            FragmentListAdapter(supportFragmentManager, fragments, tabTitles)
        // With four pages, a limit of 4 keeps every page alive once it has been created.
        findViewById<ViewPager>(R.id.Act_Play_Page).offscreenPageLimit = 4
    }

    /** 课程状态提示 */
    private fun showTip(code: String, msg: String, content: String) {
        // An empty or unknown code shows nothing. bindClassDetails passes tip_bt as msg and
        // tip_msg as content.
        when (code) {
            "" -> {}
            "2" -> {
                maturityDialog.showContent(msg, content)
            }

            "3" -> {
                RxToast.info(content)
            }
        }
    }

    /** 更新购买按钮状态 */
    private fun updateBuyButton(text: String, color: String, bg: Int, enabled: Boolean) {
        // color must be a string Color.parseColor accepts, such as "#77797A", or it throws
        // IllegalArgumentException.
        val btn = findViewById<Button>(R.id.Act_Play_ToBuy)
        btn.text = text
        btn.setTextColor(Color.parseColor(color))
        btn.setBackgroundResource(bg)
        btn.isEnabled = enabled
    }

    /** 更新收藏图标状态 */
    private fun updateFavoriteIcon(isFavor: String) {
        // 仅在有当前课节时更新
        if (chapterId.isNotEmpty()) {
            // Changes the icon only when a lesson is current; otherwise the course icon set by
            // bindClassDetails stays.
            findViewById<ImageView>(R.id.Act_Play_BottomMenu_Collects).setImageResource(
                if ("1" == isFavor) R.mipmap.on_collection else R.mipmap.collection
            )
        }
    }

    /** 初始化弹窗 */
    private fun initPopup() {
        mPopup = CommentPopup(mActivity, findViewById<AliTKPlayView>(R.id.Activity_PlayView))
    }

    /**
     * Appends the four pages in tab order, then sets up both indicators and the pager. Each call
     * adds four more entries.
     */
    private fun initFragments(bean: ClassDetailsTKBean) {
        val c = PlayDetailsDirectionTKFragment.newInstance(bean)
        val d = PlayIntroductionFragment.newInstance(bean)
        val e = RelatedClassFragment.newInstance(bean)
        val f = PlayDetailsCommentsTKFragment.newInstance(bean)
        fragments.add(c)        // 目录
        fragments.add(d)    // 简介
        fragments.add(e)       // 相关
        fragments.add(f)       // 答疑
        initTabIndicators()
        initViewPager()
    }

    /** 发布评论 */
    private fun postComment(content: String) {
        // Signs the user map with "kc_id" and the text "chat_nr". On code 100, the returned
        // comment is parsed, inserted at the head of the list and the count is raised by one, so
        // "12" becomes "13".
        val params = AppUtils.buildUserMap().apply {
            put("kc_id", classId)
            put("chat_nr", content)
        }
        val sign = UiHelper.md5Sign(params)
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.ADD_COMMENT, params, sign, object : HttpCallback() {
                override fun onData(response: String?) {
                    Logger.debug("yxs", "评论内容：${response.toString()}")
                    if (DeviceUtils.parseEventCode(response) == 100) {
                        val newComment =
                            DeviceUtils.fromJson2(DeviceUtils.getJsonData(response), ClassDetailsCommentsTKBean.KcChatBean::class.java)
                                    as ClassDetailsCommentsTKBean.KcChatBean

                        val list = viewModel.comments.value
                        list?.add(0, newComment)
                        // Assigning the list back, even the same instance, notifies the observers
                        // so the comments page is redrawn.
                        viewModel.comments.value = list
                        viewModel.progress.value = (viewModel.progress.value?.toInt()!! + 1).toString()
                        RxToast.success("评论成功！")
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(response))
                    }
                }
            })
    }

    /**
     * Called with the lesson chosen in the directory. The start time is reset to 0 so a resume
     * time from the bundle is not reused. Then the lesson is played, it becomes the current
     * lesson, and the favorite icon follows its kj_favor.
     */
    fun onDirectionSelected(bean: ClassDetailsDirectionTKBean.KcmlBean, position: Int) {
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).setPlayTime(0)
        // 切换播放、更新收藏图标
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).playCourse(bean, position)
        chapterId = bean.id
        updateFavoriteIcon(bean.kj_favor)
        Logger.debug("yxs", "刷新收藏状态：${chapterId}---${bean.kj_favor}")
    }

    /**
     * Observer target for classDetails; a null bean leaves the screen unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun bindClassDetails(bean: ClassDetailsTKBean?) {
        // UI 赋值、缓存、Fragment 初始化、直播列表等
        if (bean == null) return
        ImageLoader2.load(mActivity, bean.kc_info.teacher_pic, R.mipmap.default_teacher_photo, findViewById<ImageView>(R.id.Act_Play_TeacherPhoto))
        findViewById<TextView>(R.id.Act_Play_ClassName).text = bean.kc_info.bt
        val classNum = bean.kc_info.kcml_num
        val studyNum = bean.kc_info.xx_rs
        // Example: kcml_num 20, xx_rs 300 and kc_pj 98 show "共20节   正在学习300人   好评率 98%".
        findViewById<TextView>(R.id.Act_Play_classNum).text = "共${classNum}节   正在学习${studyNum}人   好评率 ${bean.kc_info.kc_pj}%"
        findViewById<TextView>(R.id.Act_Play_ClassType).text = "${bean.kc_info.kmlb}|${bean.kc_info.kclx}"
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).showVideoTitle(bean.kc_info.xc_pic) // 封面

        // 收藏: "1" 表示已收藏
        findViewById<ImageView>(R.id.Act_Play_BottomMenu_Collects).setImageResource(
            if (bean.kc_info.is_favor == "1") R.mipmap.on_collection else R.mipmap.collection
        ) // 收藏图标

        // 课程状态提示
        val state = bean.kc_info.htg_zt
        val tip  = bean.kc_info.tip_msg
        val msg  = bean.kc_info.tip_bt
        showTip(state, msg, tip)       // "2" 弹窗，"3" Toast

        // 面授专享课程
        if (bean.kc_info.is_mskc == "1") {
            // A face-to-face-only course gets a disabled button and its price is hidden.
            updateBuyButton("面授专享", "#F06215", R.drawable.play_to_buy, false)
            // 隐藏价格
            findViewById<TextView>(R.id.Act_Play_ClassNowMoney).setGone()
        } else {
            // 根据 is_sy 与是否已购买，调整按钮文本和可点
            if (bean.kc_info.is_sy == "1") {
                // is_pay "1" gives a disabled "bought" button; otherwise buying stays enabled, and
                // the price is shown.
                if (bean.kc_info.is_pay == "1") {
                    updateBuyButton("已购买", "#77797A", R.drawable.play_to_already_buy, false)
                } else {
                    updateBuyButton("去购买", "#F06215", R.drawable.play_to_buy, true)
                }
                // 显示价格
                findViewById<TextView>(R.id.Act_Play_ClassNowMoney).text = "¥ ${bean.kc_info.price}"
            } else {
                // 未加入的免费课可点击加入
                updateBuyButton("免费", "#F06215", R.drawable.play_to_buy, bean.kc_info.is_join != "1")
                // For free courses the price is hidden, and the button is enabled only while
                // is_join is not "1".
                findViewById<TextView>(R.id.Act_Play_ClassNowMoney).setGone()
            }
        }
        // popup 用的课程 ID
        mPopup.kcId = bean.kc_info.id
        // 播放器的课程 ID
        findViewById<AliTKPlayView>(R.id.Activity_PlayView).setClassID(bean.kc_info.id)
        // 未指定 VID 时使用课程的 url
        if (videoId.isEmpty()) {
            // The course url is used only when no video id came from the bundle; a null url leaves
            // it empty.
            bean.kc_info.url?.let { videoId = it }
        }
        // 片头下载逻辑: 如果配置了 pt_url
        if (bean.kc_info.pt_url.isNotEmpty()) {
            // The intro clip's url and lb_id go to the player, and the DAO's title lookup runs
            // before the download check.
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).setTitles(bean.kc_info.pt_url)
            findViewById<AliTKPlayView>(R.id.Activity_PlayView).setLb_id(bean.kc_info.lb_id)
            Logger.debug("yxs", "状态：${DownloadDao.getInstance(mActivity).hasRecordsForUserAndKey(bean.kc_info.pt_url, bean.kc_info.lb_id)}")//打印出片头状态
            DownloadDao.getInstance(mActivity).updateTitle(bean.kc_info.pt_url, bean.kc_info.lb_id)//查询片头
            //有写存储权限且库中没有时下载
            if (AppPrefs.getBoolean2("sd_write")) {
                // The intro is downloaded only when the "sd_write" preference is true and the DAO
                // has no record for this url and lb_id.
                if (!DownloadDao.getInstance(mActivity)
                        .hasRecordsForUserAndKey(bean.kc_info.pt_url, bean.kc_info.lb_id)
                ) prepareDownload(bean.kc_info.pt_url, "片头")
            }
        }
        // Pages are built from this bean, and classId is updated only afterwards.
        initFragments(bean)
        classId = bean.kc_info.id
        // 直播列表
        liveAdapter.replaceAll(bean.zb_kc)
        // 缓存 metadata
        AppPrefs.putString2("play_details_class_cover", bean.kc_info.xc_pic)
        AppPrefs.putString2("play_details_class_title", bean.kc_info.bt)
        AppPrefs.putString2("play_details_class_id", bean.kc_info.id)
    }
}
