/*
 * Drives the "My" tab screen: the profile header, balance, unread indicators, a toolbar that
 * restyles on scroll, navigation entries and avatar upload. updateUserInfo is the shared refresh
 * for both onResume and onUserVisible; it reads AppPrefs, rebuilds the header only when the login
 * state changes, and ends by calling haveMessage with no event. initWidgets measures the bottom
 * bar after layout into scrollThreshold, and the scroll listener set up in initData compares the
 * username's screen position against it. initData registers with EventBus, so tag-4
 * MessageTKEvents also reach haveMessage, and onDestroy unregisters.
 */
package com.sollalix.online.fragment.my

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.AppPrefs
import app.device.DeviceUtils as YxsUtils
import app.device.ResourceUtils
import app.device.UiHelper
import app.device.image.ImageLoader2
import com.example.baseutils.view.JudgeNestedScrollView
import com.example.baseutils.view.LeftImgRightTextView
import com.vondear.rxtools.RxTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MessageTKEvent
import com.sollalix.online.R
import com.sollalix.online.base.BaseContentViewFragment
import com.sollalix.online.ui.act.MainTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.AppUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import lib.http.core.HttpRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ScreenLayout(R.layout.frag_my)
class MyFragment : BaseContentViewFragment() {
    /** 上次登录状态, null 代表首次进入 */
    private var lastLoginState: Boolean? = null

    /**
     * Both colors are resolved on first use, normally the first scroll callback, and then cached
     * for the fragment's lifetime; the getters below only unwrap these Lazy values.
     */
    private val darkTextColorLazy = lazy {
        ResourceUtils.getColor2(R.color.color_333333)
    }
    private val whiteColorLazy = lazy {
        ResourceUtils.getColor2(R.color.white)
    }
    private val darkTextColorValue
        get() = darkTextColorLazy.value

    private val whiteColorValue
        get() = whiteColorLazy.value

    /**
     * Pixel height of Frag_My_BottomView. It stays 0 until the post in initWidgets runs, so until
     * then only a username at screen y of 0 or less counts as scrolled under the bar.
     */
    private var scrollThreshold = 0

    /**
     * Safe to call repeatedly. The expensive header rebuild is gated on a login-state change,
     * while the clock-in icon, badge, balance and unread check are reapplied on every call.
     */
    private fun updateUserInfo() {
        // The lifecycle callbacks may fire before the view exists, so nothing here may touch views
        // until rootView is set.
        if (rootView == null) {
            return
        }
        val isLoggedIn = AppHelper.isLoggedIn()
        val prefs = AppPrefs
        // 登录状态变化时才重建
        if (lastLoginState == null || lastLoginState != isLoggedIn) {
            // 用户名处理
            val ivName = rootView.findViewById<TextView>(R.id.Frag_My_UserName)

            // The two name views mirror each other. UserName2 is the copy shown in the top bar
            // once the page is scrolled, so both must be kept in sync.
            if (isLoggedIn) {
                val account = prefs.getString3("user_nickname")
                ivName.text = account
                rootView.findViewById<TextView>(R.id.Frag_My_UserName2).text = account
                rootView.findViewById<TextView>(R.id.Frag_My_Login).setGone()
                rootView.findViewById<TextView>(R.id.Frag_My_Register).setGone()
                rootView.findViewById<TextView>(R.id.Frag_My_slogan).setVisible()
            } else {
                ivName.text = "立即登录"
                rootView.findViewById<TextView>(R.id.Frag_My_UserName2).text = "立即登录"
                rootView.findViewById<TextView>(R.id.Frag_My_Login).setVisible()
                rootView.findViewById<TextView>(R.id.Frag_My_Register).setVisible()
                rootView.findViewById<TextView>(R.id.Frag_My_slogan).setGone()
            }
            val photoUrl = prefs.getString3("user_photo")
            // A logged-out user always gets the default avatar, even if user_photo still holds a
            // value. An empty URL while logged in also falls back to the placeholder.
            if (isLoggedIn && photoUrl.isNotEmpty()) {
                ImageLoader2.loadImage(
                    mActivity,
                    photoUrl,
                    R.mipmap.the_default_avatar,
                    rootView.findViewById(R.id.Frag_My_UserPhoto)
                )
            } else {
                ImageLoader2.loadPlaceholder(
                    mActivity,
                    R.mipmap.the_default_avatar,
                    rootView.findViewById(R.id.Frag_My_UserPhoto)
                )
            }
            // Recording the state makes later calls with the same state skip the rebuild. The
            // initial null forces exactly one rebuild on first display.
            lastLoginState = isLoggedIn
        }
        // 设置默认签到图标
        rootView.findViewById<ImageView>(R.id.Frag_My_ClockIn).setImageResource(R.mipmap.clock_in)
        // 检查是否有未读消息
        if (prefs.getBoolean2("my_have_message")) {
            (mActivity as MainTKActivity).showMessageBadge()
        } else {
            (mActivity as MainTKActivity).hideMessageBadge()
        }
        // The flag is consumed only once the My page itself is on screen.
        if (userVisibleHint) prefs.putBoolean2("my_have_message", false)
        // 余额
        val money = prefs.getFloat2("user_money")
        // The Float is rendered by Kotlin's default toString, e.g. 12.5 gives "¥ 12.5" and 0 gives
        // "¥ 0.0", with no fixed decimal places.
        rootView.findViewById<TextView>(R.id.Frag_My_Money).text = "¥ $money"
        // 检查消息更新
        haveMessage()
    }

    override fun onResume() {
        super.onResume()
        updateUserInfo()
    }

    /**
     * Unlike onResume, this also refreshes when the tab becomes visible. Thanks to the login-state
     * gate, the repeat is cheap.
     */
    override fun onUserVisible() {
        updateUserInfo()
    }

    override fun initView() {
    }

    override fun initData() {
        val scrollView = rootView.findViewById<JudgeNestedScrollView>(R.id.r_scroll)
        scrollView.setScrollViewListener(object : JudgeNestedScrollView.ScrollListener {
            override fun onScrolled(
                view: JudgeNestedScrollView?, x: Int, y: Int, oldxParam: Int, oldyParam: Int
            ) {
                // 判断 ScrollView 的滑动距离
                val location = IntArray(2)

                // 取用户名在屏幕上的位置
                rootView.findViewById<TextView>(R.id.Frag_My_UserName).getLocationOnScreen(location)

                // The +1 makes the test "at or above the threshold". With a 150px bar, a name at
                // y=150 gives 150 < 151, so the bar turns white, the second name appears and the
                // icons go dark. At y=151 the bar is transparent again and the icons turn white.
                if (location[1] < scrollThreshold + 1) {
                    rootView.findViewById<RelativeLayout>(R.id.Frag_My_BottomView).setBackgroundColor(whiteColorValue)
                    rootView.findViewById<TextView>(R.id.Frag_My_UserName2).setVisible()
                    rootView.findViewById<TextView>(R.id.Frag_My_Clean).setTextColor(darkTextColorValue)
                    rootView.findViewById<TextView>(R.id.Frag_My_Message).setTextColor(darkTextColorValue)
                    rootView.findViewById<TextView>(R.id.Frag_My_Setting).setTextColor(darkTextColorValue)
                } else {
                    rootView.findViewById<RelativeLayout>(R.id.Frag_My_BottomView).setBackgroundColor(
                        ResourceUtils.getColor2(R.color.transparent)
                    )
                    rootView.findViewById<TextView>(R.id.Frag_My_UserName2).setGone()
                    rootView.findViewById<TextView>(R.id.Frag_My_Clean).setTextColor(whiteColorValue)
                    rootView.findViewById<TextView>(R.id.Frag_My_Message).setTextColor(whiteColorValue)
                    rootView.findViewById<TextView>(R.id.Frag_My_Setting).setTextColor(whiteColorValue)
                }
            }
        })
        // 扫码按钮
        rootView.findViewById<TextView>(R.id.Frag_My_Clean).setOnDoubleClickListener {
            // Scanning runs only from inside the permission callback. On denial the toast joins
            // the camera and address permission messages with a newline.
            UiHelper.requestLocationPermission { granted ->
                if (granted) {
                    PageNavigator.startScanCode(mActivity, 6)
                } else {
                    RxToast.warning(
                        ResourceUtils.getString2(R.string.Camera_permission_error) + "\n" + ResourceUtils.getString2(
                            R.string.Address_permission_error
                        )
                    )
                }
            }
        }
        // 消息按钮
        rootView.findViewById<TextView>(R.id.Frag_My_Message).setOnDoubleClickListener {
            PageNavigator.startMessage(mActivity)
        }
        // 设置按钮
        rootView.findViewById<TextView>(R.id.Frag_My_Setting).setOnDoubleClickListener {
            PageNavigator.startSettings(mActivity)
        }
        // 头像点击
        rootView.findViewById<ImageView>(R.id.Frag_My_UserPhoto).setOnDoubleClickListener {
            // The personal information page opens only when ensureLoggedIn returns true.
            if (PageNavigator.ensureLoggedIn(mActivity)) {
                PageNavigator.startPersonalInformation(mActivity)
            }
        }
        // MyUserName 点击
        rootView.findViewById<TextView>(R.id.Frag_My_UserName).setOnDoubleClickListener {
            if (PageNavigator.ensureLoggedIn(mActivity)) {
                // This callback updates both name TextViews. The rebuild in updateUserInfo is
                // skipped while the login state is unchanged.
                AppHelper.showEditNicknameDialog(mActivity) {
                    rootView.findViewById<TextView>(R.id.Frag_My_UserName).text = AppPrefs.getString3("user_nickname")
                    rootView.findViewById<TextView>(R.id.Frag_My_UserName2).text = AppPrefs.getString3("user_nickname")
                }
            }
        }
        // 签到点击
        rootView.findViewById<ImageView>(R.id.Frag_My_ClockIn).setOnDoubleClickListener {
            PageNavigator.startClockIn(mActivity)
        }
        // 已购课程
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_AlreadyBought).setOnDoubleClickListener {
            PageNavigator.startAlreadyBoughtCourse(mActivity)
        }
        // 我的下载
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Downloaded).setOnDoubleClickListener {
            PageNavigator.startDownLoadLevelOne(mActivity)
        }
        // 错题本
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Wrong).setOnDoubleClickListener {
            PageNavigator.startErrorQuestion(mActivity)
        }
        // 播放记录
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Record).setOnDoubleClickListener {
            PageNavigator.startAllPlayRecord(mActivity)
        }
        // 我的收藏
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Collect).setOnDoubleClickListener {
            PageNavigator.startMyCollection(mActivity)
        }
        // 我的订单
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Order).setOnDoubleClickListener {
            PageNavigator.startMyOrder(mActivity)
        }
        // 我的优惠券
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Coupons).setOnDoubleClickListener {
            PageNavigator.startMyCollection(mActivity)
        }
        // 听名师课
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_ClassHeard).setOnDoubleClickListener {
            PageNavigator.startMyHeardTeacherWithGroupChat(mActivity)
        }
        // 我的面授
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_FaceClass).setOnDoubleClickListener {
            PageNavigator.startMyFaceTeach(mActivity)
        }
        // 异动记录
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Shift).setOnDoubleClickListener {
            PageNavigator.startMyShift(mActivity)
        }
        // 学员缴费
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_PayCost).setOnDoubleClickListener {
            PageNavigator.startStudentPayCost(mActivity)
        }
        // 我的地址
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Address).setOnDoubleClickListener {
            PageNavigator.startMyAddress(mActivity)
        }
        // 帮助中心
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Question).setOnDoubleClickListener {
            PageNavigator.startHelperCenter(mActivity)
        }
        // 问题反馈
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_FeedBack).setOnDoubleClickListener {
            PageNavigator.startAskQuestion(mActivity)
        }
        // 学生认证
        rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_Authentication)
            .setOnDoubleClickListener {
                PageNavigator.startRealNameAuth(mActivity)
            }
        // 登录按钮
        rootView.findViewById<TextView>(R.id.Frag_My_Login).setOnDoubleClickListener {
            // The Boolean result is ignored here; the button relies only on the call itself.
            PageNavigator.ensureLoggedIn(mActivity)
        }
        // 注册按钮
        rootView.findViewById<TextView>(R.id.Frag_My_Register).setOnDoubleClickListener {
            // The Bundle carries an int "finish" = 1 into the register page, along with false as
            // the second argument.
            val bundle = Bundle().apply {
                putInt("finish", 1)
            }
            PageNavigator.startRegister(mActivity, false, bundle)
        }

        // Register and unregister are paired across initData and onDestroy. EventBus throws if the
        // same subscriber registers twice, so initData must run only once per instance between
        // destroys.
        EventBus.getDefault().register(this)
    }

    override fun initWidgets(view: View?, savedInstanceState: Bundle?) {
        // All three top-bar buttons use an icon typeface, so their text is glyphs and the scroll
        // listener recolors them with setTextColor.
        rootView.findViewById<TextView>(R.id.Frag_My_Clean).setTypeface(AppUtils.getIconTypeface(mActivity))
        rootView.findViewById<TextView>(R.id.Frag_My_Message).setTypeface(AppUtils.getIconTypeface(mActivity))
        rootView.findViewById<TextView>(R.id.Frag_My_Setting).setTypeface(AppUtils.getIconTypeface(mActivity))

        // post defers the read until after layout; reading height directly here could yield 0 and
        // disable the scroll restyling.
        rootView.findViewById<RelativeLayout>(R.id.Frag_My_BottomView).post {
            scrollThreshold = rootView.findViewById<RelativeLayout>(R.id.Frag_My_BottomView).height
        }
    }

    /**
     * 是否有消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun haveMessage(messageTKEvent: MessageTKEvent? = null) {
        // Reacts to a direct call (null event) or an event with tag 4; other tags are ignored.
        // When the unread check reports true, the class-heard row shows its divider; otherwise the
        // divider is hidden.
        if (messageTKEvent == null || messageTKEvent.tag == 4) {
            AppHelper.checkUnreadMessages { hasUnread ->
                if (hasUnread) {
                    rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_ClassHeard).showDivider()
                } else {
                    rootView.findViewById<LeftImgRightTextView>(R.id.Frag_My_ClassHeard).hideDivider()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 5 with result data is handled. From the "result" path list only the
        // first entry is used, and a null or empty list ends handling silently.
        if (requestCode == 5 && data != null) {
            val paths: ArrayList<String>? = data.getStringArrayListExtra("result")
            if (paths == null || paths.isEmpty()) return
            // If FormatBitmap throws NullPointerException, a generic error toast is shown and
            // nothing is uploaded.
            val photo: Bitmap = try {
                RxTool.FormatBitmap(activity, 400f, 400f, 80, paths[0])
            } catch (e: NullPointerException) {
                RxToast.warning(ResourceUtils.getString2(R.string.UnKnown_error))
                return
            }
            // The request is a multipart POST carrying user_id from prefs and the bitmap, which is
            // first written to a cache file through saveBitmapToCache.
            HttpRequest.post<String>(ApiUrls.UPLOAD_USER_PHOTO)
                .params("user_id", AppPrefs.getString3("user_ID"))
                .addFileParams("uploadfile", listOf(YxsUtils.saveBitmapToCache(mActivity, photo)))
                .execute(object : HttpCallback() {
                    override fun onData(body: String) {
                        val prefs = AppPrefs
                        // Code 100 counts as success. The new URL is saved to prefs and loaded
                        // straight into the view, because updateUserInfo will not reload the
                        // avatar while the login state is unchanged.
                        if (YxsUtils.parseEventCode(body) == 100) {
                            val user_pic = YxsUtils.getMessage(body, "user_pic")
                            prefs.putString2("user_photo", user_pic)
                            ImageLoader2.loadImage(
                                mActivity,
                                YxsUtils.getMessage(body, "user_pic"),
                                R.mipmap.the_default_avatar,
                                rootView.findViewById<ImageView>(R.id.Frag_My_UserPhoto)
                            )
                        } else {
                            RxToast.error(ResourceUtils.getString2(R.string.Net_error))
                        }
                        // The image cache is cleared after every response that reaches onData,
                        // whether or not the upload succeeded.
                        YxsUtils.clearImageCache()
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Placed in onDestroy rather than onDestroyView to match the single registration in
        // initData, so events keep arriving while the view is torn down and rebuilt.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
