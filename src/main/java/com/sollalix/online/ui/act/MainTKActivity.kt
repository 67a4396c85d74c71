/*
 * Hosts the app's main screen: four tab pages in a lazily loading pager, switched by a radio group
 * whose selection restyles the tab buttons and shows or hides the title bar. initView starts
 * background fetches and tidies download records, initParams builds the fragment list after the
 * first layout pass and shows the first tab, and initData wires the tab, pager and toolbar
 * listeners, where toolbar targets depend on the current page index. New IM messages from non-live
 * peers set a stored flag and a red dot on the fourth tab, and activity results go to the
 * play-service binder and then to every fragment. Back either sends the task to the background
 * while playback runs or needs a second press within two seconds to stop downloads, log out of IM
 * and finish, and pending share data in preferences is opened on every resume.
 */
package com.sollalix.online.ui.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.example.baseutils.view.LazyViewPager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.vondear.rxtools.RxFileTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.DownloadDao
import com.sollalix.online.database.DownloadTwoDao
import com.sollalix.online.database.RecommendDao
import com.sollalix.online.fragment.my.HomeFragment
import com.sollalix.online.fragment.my.LiveFragment
import com.sollalix.online.fragment.my.MyFragment
import com.sollalix.online.fragment.my.QuestionBankFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.AppUtils
import com.sollalix.online.utils.LogoutHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.dialog.PrivacyAgreementDialog
import com.sollalix.online.utils.dialog.ShareDialog
import com.sollalix.online.utils.download.DownloadConfig
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.ViewExtensions
import com.sollalix.online.view.MorePopupMenu
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import lib.log.core.Logger
import kotlinx.android.synthetic.main.act_main.*
import org.greenrobot.eventbus.EventBus

/**
 * @describe 主界面
 */

@ScreenLayout(R.layout.act_main)
class MainTKActivity : DownloadBaseActivity(), TIMMessageListener {
    /**
     * 抛出fragment管理器
     */
    lateinit var manager: FragmentManager

    /**
     * 抛出所有的fragment
     */
    lateinit var mFragments: List<Fragment>

    /**
     * Time in milliseconds of the previous back press; 0 means there has been none yet, so the
     * first press can only show the exit toast.
     */
    private var lastBackPressTime = 0L

    /**
     * 初始化popupWindow弹出
     */
    private val popupView by lazy {
        // Built on the first toggle and anchored to the more button, so the popup is not created
        // unless the user opens it.
        MorePopupMenu(mActivity, Act_Main_More)
    }

    /**
     * Binder to the playback service: attached in initParams, unbound in onDestroy, and read by
     * onKeyDown (playing state) and onActivityResult (results it handles).
     */
    private val helper3 by lazy {
        PlayServiceBinder()
    }


    /**
     * Lazy, so the dialog is only constructed when onFirstPrivacyAgreement actually runs its
     * callback from onResume.
     */
    private val dialog by lazy {
        PrivacyAgreementDialog(mActivity)
    }

    /**
     * Kicks off remote fetches and tidies local download stores; the restored task count is only
     * logged, not used further.
     */
    override fun initView() { // 获取基础数据
        AppHelper.fetchBaseUrl(mActivity)
        val lagenth = downloadDataProvider.loadTasks().size
        Logger.log("yxs", "还原数组长度：$lagenth")
        DownloadTwoDao.getInstance(mActivity).cleanMissingFiles(mActivity)
        // Both download stores are tidied here, before the splash callback below can queue a new
        // download against them.
        DownloadDao.getInstance(mActivity).cleanupFinishedFiles()
        // 获取升级信息
        AppHelper.checkAppVersion(mActivity) {}
        // 获取activity顶部活动图标
        AppHelper.fetchActivityIcons(aCache)

        // 获取广告信息并下载广告预览图
        AppHelper.fetchSplashInfo {
            // The splash asset is queued only when all three hold: network type equals 1, the
            // "sd_write" flag is true, and the download store has no records for the returned
            // value. For example, any other network type skips the download entirely.
            if (DeviceUtils.getNetworkType(mActivity) == 1 && AppPrefs.getBoolean("sd_write") && !DownloadDao.getInstance(
                    mActivity
                ).hasRecordsForUser(it)
            ) {
                // prepareDownload comes from the download base class and receives the fetched
                // value plus a text label.
                prepareDownload(it, "广告")
            }
        }

        // Restores the red dot across restarts from the flag that onNewMessages writes.
        if (AppPrefs.getBoolean("my_have_message")) {
            showMessageBadge()
        }

        // 如果有权限，创建图片存储的文件夹
        val sdWritePermission: Boolean =
            AppPrefs.getBoolean("sd_write")
        // The download folder is only created when the stored storage-permission flag is true;
        // otherwise nothing is created here.
        if (sdWritePermission) {
            RxFileTool.createOrExistsDir(DownloadConfig.downloadPath)
        }
    }

    /**
     * Index 3 is the fourth page, the one selected by the My radio button; the dot is not shown
     * while that page is current, e.g. currentItem 3 leaves the dot hidden.
     */
    fun showMessageBadge() {
        if (Act_Main_Page.currentItem != 3) {
            Activity_Main_Rad_My.showRedPoint()
        }
    }


    /**
     * Only hides the dot; the "my_have_message" preference is left as it was, so initView shows
     * the dot again on the next start if the flag is still true.
     */
    fun hideMessageBadge() {
        Activity_Main_Rad_My.hideRedPoint()
    }

    /**
     * Wires the tab group, pager, toolbar buttons and the IM message listener; every handler here
     * reads Act_Main_Page.currentItem or mFragments at event time.
     */
    override fun initData() {
        Activity_Main_Rad_Group.setOnCheckedChangeListener { group, checkedId ->

            var tabId: Int = 0


            // 根据checkBox切换页面icon
            when (checkedId) {
                // Each tab shows both title views and jumps to its page index; only the My tab
                // differs by hiding them.
                R.id.Activity_Main_Rad_Home -> {
                    tabId = checkedId
                    ViewExtensions.visible(Act_Main_TitleLayout)
                    ViewExtensions.visible(Act_Main_TitleView)
                    Act_Main_Page.selectPage(0, false)
                }

                R.id.Activity_Main_Rad_LivePlay -> {
                    // 直播
                    tabId = checkedId
                    ViewExtensions.visible(Act_Main_TitleLayout)
                    ViewExtensions.visible(Act_Main_TitleView)
                    Act_Main_Page.selectPage(1, false)

                }

                R.id.Activity_Main_Rad_QuestionBank -> {
                    // 题库
                    tabId = checkedId

                    ViewExtensions.visible(Act_Main_TitleLayout)
                    ViewExtensions.visible(Act_Main_TitleView)

                    Act_Main_Page.selectPage(2, false)
                }

                // The My tab hides the title bar, which matches MyFragment being built without the
                // title-height offset that the first three fragments get.
                R.id.Activity_Main_Rad_My -> {
                    tabId = checkedId
                    ViewExtensions.gone(Act_Main_TitleLayout)
                    ViewExtensions.gone(Act_Main_TitleView)
                    Act_Main_Page.selectPage(3, false)
                }
            }
            // Order matters only in that the selected tab is styled first; updateUnselectedTabs
            // then resets exactly the other three buttons.
            updateSelectedTabs(tabId)
            updateUnselectedTabs(tabId)
        }

        Act_Main_Page.setOnPageChangeListener(object : LazyViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The last page (index 3 with four fragments) gets light status-bar text, every other
            // page dark text; with mFragments.size 4, position 3 passes false.
            override fun onPageSelected(position: Int) {
                if (position == mFragments.size - 1) {
                    setStatusBarDarkFont(false)
                } else {
                    setStatusBarDarkFont(true)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The search target follows the visible page, and the home search also passes the stored
        // project id under "lb"; on page 3 no branch matches and the tap does nothing.
        ViewExtensions.setOnDoubleClickListener(Act_Main_Search) {
            when (Act_Main_Page.currentItem) {
                0 -> {
                    val bundle = Bundle()
                    bundle.putString("lb", AppPrefs.getString("home_choose_project_id"))
                    bundle.putString("text", "")
                    PageNavigator.startSubjectSearch(mActivity, it, bundle)

                }

                1 -> {
                    val bundle = Bundle()
                    bundle.putString("text", "")
                    PageNavigator.startLiveSearch(mActivity, it, bundle)
                }
                2 -> {
                    val bundle = Bundle()
                    bundle.putString("text", "")
                    PageNavigator.startQuestionSearch(mActivity, it, bundle)
                }

            }
        }
        // Same page-based dispatch as search: pages 0 to 2 open their own record screens, and page
        // 3 does nothing.
        ViewExtensions.setOnDoubleClickListener(Act_Main_Record) {
            when (Act_Main_Page.currentItem) {
                0 -> {
                    PageNavigator.startPlayRecord(mActivity)
                }

                1 -> {
                    PageNavigator.startLiveRecord(mActivity)
                }

                2 -> {
                    PageNavigator.startQuestionRecord(mActivity)
                }


            }
        }
        // Opens or closes the lazily created popup anchored to this button.
        ViewExtensions.setOnDoubleClickListener(Act_Main_More) {
            popupView.toggle()
        }

        // The drop-down arrow and the title both open the same classification screen with argument
        // 2; onActivityResult re-reads the stored project name into this title when it gets
        // request code 2 with result 9.
        ViewExtensions.setOnDoubleClickListener(Act_Main_DropDown) {
            PageNavigator.startClassificationSort(
                mActivity, 2
            )
        }

        ViewExtensions.setOnDoubleClickListener(Act_Main_Title) {
            PageNavigator.startClassificationSort(
                mActivity, 2
            )
        }
        // Registered here and removed in onDestroy, so onNewMessages gets messages for the whole
        // life of this activity.
        TIMManager.getInstance().addMessageListener(this)
    }

    override fun initParams(bundle: Bundle?) {
        // Logs whether the incoming bundle is null, i.e. whether this creation has saved state.
        Logger.log("yxs", "重新调用了onCreate===" + (bundle == null))
        // Attached before any back press or activity result can read helper3.service or forward
        // results to it.
        helper3.attach(this)
        Act_Main_Search.typeface = AppUtils.getIconTypeface(mActivity)
        Act_Main_More.setTypeface(AppUtils.getIconTypeface(mActivity))
        Act_Main_Record.setTypeface(AppUtils.getIconTypeface(mActivity))
        manager = supportFragmentManager
        // With a null name and POP_BACK_STACK_INCLUSIVE, every entry on the fragment back stack is
        // popped at once when state was saved.
        if (bundle != null) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        // Runs after the first layout pass so both heights are measured. mFragments is only
        // assigned here, so any earlier read of it (onNewMessages, onPageSelected) throws
        // UninitializedPropertyAccessException. onActivityResult skips the fragments until then.
        Act_Main_TitleLayout.post(Runnable {
            val titleHeight = Act_Main_TitleLayout.height
            val statusBarHeight = Act_Main_TitleView.height
            // Combined top inset handed to the first three fragments; for example a 120 px title
            // layout plus a 60 px status view gives 180.
            val allHeight = titleHeight + statusBarHeight
            mFragments = listOf(
                HomeFragment.newInstance(allHeight),
                LiveFragment.newInstance(allHeight),
                QuestionBankFragment.newInstance(allHeight),
                MyFragment()
            )
            Act_Main_Page.setAdapter(
                FragmentListAdapter(
                    manager, mFragments
                )
            )
            // The limit equals the fragment count (4), so once created every page stays alive;
            // this is also why every fragment can receive forwarded activity results.
            Act_Main_Page.setOffscreenPageLimit(mFragments.size)
        })

        // Shows the project name stored in preferences; the same key is re-read after the
        // classification screen returns.
        Act_Main_Title.setText(
            AppPrefs.getString(
                "home_choose_project_name"
            )
        )
        ViewExtensions.visible(Act_Main_TitleView)
        ViewExtensions.visible(Act_Main_TitleLayout)
        // Sets the Home state directly (title visible, page 0, Home styling) without going through
        // the radio group listener.
        Act_Main_Page.selectPage(0, false)
        updateSelectedTabs(R.id.Activity_Main_Rad_Home)
        updateUnselectedTabs(R.id.Activity_Main_Rad_Home)
    }

    /**
     * 处理首页切换后的变化
     */
    fun updateSelectedTabs(tabId: Int) {

            // 根据checkBox切换页面icon
        if (tabId == R.id.Activity_Main_Rad_Home) {
            // setCompoundDrawables draws using the drawable's own bounds, so the selected icon is
            // sized 105 by 105 px here, against 75 by 75 px for unselected tabs.
            Activity_Main_Rad_Home.setCompoundDrawables(null, getScaledDrawable(R.mipmap.haokexuanzhong, 105), null, null)
            Activity_Main_Rad_Home.setBackgroundResource(R.mipmap.whiter_round)
            Activity_Main_Rad_Home.setTypeface(null, Typeface.BOLD)
        }

        if (tabId == R.id.Activity_Main_Rad_LivePlay) {
            // 直播
            Activity_Main_Rad_LivePlay.setCompoundDrawables(null, getScaledDrawable(R.mipmap.zhiboxuanzhong, 105), null, null)
            Activity_Main_Rad_LivePlay.setBackgroundResource(R.mipmap.whiter_round)
            Activity_Main_Rad_LivePlay.setTypeface(null, Typeface.BOLD)
        }

        if (tabId == R.id.Activity_Main_Rad_QuestionBank) {
            // 题库
            Activity_Main_Rad_QuestionBank.setCompoundDrawables(
                null, getScaledDrawable(R.mipmap.tikuxuanzhong, 105), null, null
            )
            Activity_Main_Rad_QuestionBank.setBackgroundResource(R.mipmap.whiter_round)
            Activity_Main_Rad_QuestionBank.setTypeface(null, Typeface.BOLD)
        }

        if (tabId == R.id.Activity_Main_Rad_My) {
            // 我的
            Activity_Main_Rad_My.setCompoundDrawables(null, getScaledDrawable(R.mipmap.wodexuanzhong, 105), null, null)
            Activity_Main_Rad_My.setBackgroundResource(R.mipmap.whiter_round)
            Activity_Main_Rad_My.setTypeface(null, Typeface.BOLD)

        }
    }

    /**
     * 处理首页未切换页面的变化
     */
    fun updateUnselectedTabs(tabId: Int) {
        // For each possible selection, the other three buttons get a NORMAL typeface, no
        // background and their 75 px unselected icon, undoing what updateSelectedTabs applied.
        if (tabId == R.id.Activity_Main_Rad_Home) {
            Activity_Main_Rad_LivePlay.setTypeface(
                Typeface.create(Activity_Main_Rad_LivePlay.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_LivePlay.setBackground(null)
            Activity_Main_Rad_LivePlay.setCompoundDrawables(null, getScaledDrawable(R.mipmap.zhibo, 75), null, null)
            Activity_Main_Rad_QuestionBank.setTypeface(
                Typeface.create(Activity_Main_Rad_QuestionBank.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
            )
            Activity_Main_Rad_QuestionBank.setBackground(null)
            Activity_Main_Rad_QuestionBank.setCompoundDrawables(null, getScaledDrawable(R.mipmap.tiku, 75), null, null)
            Activity_Main_Rad_My.setTypeface(
                Typeface.create(Activity_Main_Rad_My.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_My.setBackground(null)
            Activity_Main_Rad_My.setCompoundDrawables(null, getScaledDrawable(R.mipmap.wode, 75), null, null)
        }
        if (tabId == R.id.Activity_Main_Rad_LivePlay) {
            Activity_Main_Rad_Home.setTypeface(
                Typeface.create(Activity_Main_Rad_Home.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_Home.setBackground(null)
            Activity_Main_Rad_Home.setCompoundDrawables(null, getScaledDrawable(R.mipmap.haoke, 75), null, null)
            Activity_Main_Rad_QuestionBank.setTypeface(
                Typeface.create(Activity_Main_Rad_QuestionBank.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
            )
            Activity_Main_Rad_QuestionBank.setBackground(null)
            Activity_Main_Rad_QuestionBank.setCompoundDrawables(null, getScaledDrawable(R.mipmap.tiku, 75), null, null)
            Activity_Main_Rad_My.setTypeface(
                Typeface.create(Activity_Main_Rad_My.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_My.setBackground(null)
            Activity_Main_Rad_My.setCompoundDrawables(null, getScaledDrawable(R.mipmap.wode, 75), null, null)

        }

        if (tabId == R.id.Activity_Main_Rad_QuestionBank) {
            Activity_Main_Rad_Home.setTypeface(
                Typeface.create(Activity_Main_Rad_My.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
            )
            Activity_Main_Rad_Home.setBackground(null)
            Activity_Main_Rad_Home.setCompoundDrawables(null, getScaledDrawable(R.mipmap.haoke, 75), null, null)
            Activity_Main_Rad_LivePlay.setTypeface(
                Typeface.create(Activity_Main_Rad_LivePlay.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_LivePlay.setBackground(null)
            Activity_Main_Rad_LivePlay.setCompoundDrawables(null, getScaledDrawable(R.mipmap.zhibo, 75), null, null)
            Activity_Main_Rad_My.setTypeface(
                Typeface.create(Activity_Main_Rad_My.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_My.setBackground(null)
            Activity_Main_Rad_My.setCompoundDrawables(null, getScaledDrawable(R.mipmap.wode, 75), null, null)

        }

        if (tabId == R.id.Activity_Main_Rad_My) {
            Activity_Main_Rad_Home.setTypeface(
                Typeface.create(Activity_Main_Rad_My.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
            )
            Activity_Main_Rad_Home.setBackground(null)
            Activity_Main_Rad_Home.setCompoundDrawables(null, getScaledDrawable(R.mipmap.haoke, 75), null, null)
            Activity_Main_Rad_QuestionBank.setTypeface(
                Typeface.create(Activity_Main_Rad_QuestionBank.getTypeface(), Typeface.NORMAL), Typeface.NORMAL
            )
            Activity_Main_Rad_QuestionBank.setBackground(null)
            Activity_Main_Rad_QuestionBank.setCompoundDrawables(null, getScaledDrawable(R.mipmap.tiku, 75), null, null)
            Activity_Main_Rad_LivePlay.setTypeface(
                Typeface.create(Activity_Main_Rad_LivePlay.getTypeface(), Typeface.NORMAL),
                Typeface.NORMAL
            )
            Activity_Main_Rad_LivePlay.setBackground(null)
            Activity_Main_Rad_LivePlay.setCompoundDrawables(null, getScaledDrawable(R.mipmap.zhibo, 75), null, null)


        }

    }

    /**
     * Returns a drawable whose bounds are a square of scale px from the origin; the callers need
     * those bounds because setCompoundDrawables uses them rather than the intrinsic size.
     */
    fun getScaledDrawable(drawableId: Int, scale: Int): Drawable {
        val drawable = resources.getDrawable(drawableId)
        drawable.setBounds(0, 0, scale, scale)
        return drawable
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The QR result (request 6, result 7) goes only to the scan handler and is not passed to
        // the binder or the fragments.
        if (requestCode == 6 && resultCode == 7) {
            AppHelper.handleQrScanResult(mActivity, data)
        } else {
            // Every other result reaches the playback binder first, then the title refresh check,
            // then the fragments.
            helper3.onActivityResult(requestCode, resultCode, data)
            // 当前activity有变化的fragment
            if (requestCode == 2 && resultCode == 9) {
                val title = AppPrefs.getString("home_choose_project_name")
                Act_Main_Title.setText(title)
                // After the new project name is shown, the stored professional id is removed.
                AppPrefs.remove("home_choose_professional_id")
            }
            // Once created, all four fragments receive every remaining result. Each fragment must
            // ignore codes it did not start.
            if (::mFragments.isInitialized) for (fragment in mFragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        // The message listener and the service binding are released before super.onDestroy runs.
        TIMManager.getInstance().removeMessageListener(this)
        helper3.unbind()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the playback service is bound and playing, back moves the whole task to the
            // background instead of exiting; either way true is returned, so the default back
            // handling never runs.
            if (helper3.service != null && helper3.isPlaying) {
                moveTaskToBack(true)
            } else {
                // 判断两次"返回键"接近
                if (lastBackPressTime != 0L && System.currentTimeMillis() - lastBackPressTime < 2000) {

                    // stop download tasks
                    val medias = mDownLoadManager.downloadingMedias
                    // The current downloads are stopped only when that list is non-null and
                    // non-empty, so an empty list skips the stop call.
                    if (medias != null && !medias.isEmpty()) {
                        mDownLoadManager.stopDownloadMedias(mDownLoadManager.downloadingMedias)
                    }
                    LogoutHelper.logoutIM()
                    finish()
                }
                // Also runs on the exiting press, so the timestamp and toast update even while
                // finish is underway.
                lastBackPressTime = System.currentTimeMillis()
                RxToast.normal(ResourceUtils.getString(R.string.EXIT))
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Collects each message's conversation peer, keeps those without "LIVE_" anywhere in the id,
     * and raises the badge only if at least one remains and the last fragment is added.
     */
    override fun onNewMessages(messages: MutableList<TIMMessage>?): Boolean {
        var ids: MutableList<String>? = null
        if (messages != null) {
            val idMyLists: MutableList<String> = ArrayList()
            for (msg in messages) {
                val peer = msg.conversation.peer
                idMyLists.add(peer)
            }

            ids = ArrayList()
            for (id in idMyLists) {
                // indexOf returns -1 when the substring is absent; e.g. peers ["LIVE_12", "u5"]
                // leave ids ["u5"] and raise the badge, while ["LIVE_12"] alone leaves ids empty
                // and changes nothing.
                if (id.indexOf("LIVE_") == -1) {
                    ids.add(id)

                }
            }

        }
        if (messages != null && messages.isNotEmpty()) {
            if (mFragments.get(mFragments.size - 1).isAdded && ids != null && ids.isNotEmpty()) {
                // The flag is persisted so initView can restore the dot after a restart, and an
                // event carrying 4 is posted on the default EventBus.
                AppPrefs.putBoolean("my_have_message", true)
                showMessageBadge()
                EventBus.getDefault().post(MessageTKEvent(4))
            }

        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume; the dialog is only constructed if the callback runs.
        AppHelper.onFirstPrivacyAgreement { dialog.show() }
        // Checked on every resume, so share data written to preferences while the activity was
        // paused is opened as soon as it returns.
        handleShareIntent()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // super is not called, so the outState bundle carries the "type" entry written here and
        // not the framework's own view and fragment state.
        outState.putString("type", "finish")
        Logger.log("yxs", "主界面调用了onSaveInstanceState")
    }

    /**
     * 处理分享信息
     */
    private fun handleShareIntent() {
        // These three values come from preferences; nothing opens unless both the id and the type
        // are non-empty.
        val type: String = AppPrefs.getString("share_type")
        val id: String = AppPrefs.getString("share_id")
        val recommend_id: String = AppPrefs.getString("share_recommend_id")
        if (id.isEmpty() || type.isEmpty()) return
        // The type is matched against ShareDialog constants; an unmatched type opens nothing, but
        // the keys below are still removed.
        if (type == ShareDialog.liveType) { // 直播
            if (recommend_id.isNotEmpty()) {
                RecommendDao.getInstance(mActivity).saveRecommend(recommend_id, id, "直播")
            }
            val bundle = Bundle()
            bundle.putString("id", id)
            PageNavigator.startLivePlay(mActivity, bundle)
        } else if (type == ShareDialog.courseType) { // 课程
            if (recommend_id.isNotEmpty()) {
                RecommendDao.getInstance(mActivity).saveRecommend(recommend_id, id, "课程")
            }
            val bundle = Bundle()
            bundle.putString("name", "data")
            bundle.putString("classID", id)
            // The course screen is started with request code 9, so its result also passes through
            // onActivityResult and on to the fragments.
            PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
        } else if (type == ShareDialog.questionType) { // 试卷
            val bundle = Bundle()
            bundle.putString("shijuan_id", id)
            PageNavigator.startQuestionStart(mActivity, bundle)
        }
        // The keys are cleared after navigating; since this runs on every resume, leaving them set
        // would open the same share again on each return.
        if (recommend_id.isNotEmpty()) {
            AppPrefs.remove("share_recommend_id")

        }
        AppPrefs.remove("share_type")
        AppPrefs.remove("share_id")

    }
}
