/*
 * Shows a splash screen, either a downloaded video or an image whose URL is stored in preferences,
 * and then routes to the guide or main page. initParams creates the player and requests
 * permissions; the permission callbacks post a timeout that routes onward after a fixed delay. In
 * video mode that timeout does nothing, and navigation comes from the video finishing, a playback
 * error or the skip control instead. Meanwhile a ticker shows the seconds left. onDestroy releases
 * the player and removes both pending callbacks.
 */
package com.sollalix.online.ui.act

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.aliyun.vodplayer.media.AliyunVodPlayer
import com.aliyun.vodplayer.media.IAliyunVodPlayer
import com.bumptech.glide.Glide
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.DownLoadOneTKBean
import com.sollalix.online.MyApp
import com.sollalix.online.R
import com.sollalix.online.base.StatusBarBaseActivity
import com.sollalix.online.database.DownloadDao
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.AppUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.floatplayer.FloatPlayWindow
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import lib.log.core.Logger
import lib.permission.request.PermissionCallback
import lib.permission.request.PermissionRequest
import java.io.File

@ScreenLayout(R.layout.act_splash)
class SplashTKActivity : StatusBarBaseActivity(), IAliyunVodPlayer.OnPreparedListener,
    IAliyunVodPlayer.OnCompletionListener,
    IAliyunVodPlayer.OnErrorListener,
    TextureView.SurfaceTextureListener {
    private var player: AliyunVodPlayer? = null
    private var videoSurface: android.view.Surface? = null

    // 每秒刷新「跳过」按钮上的剩余秒数
    private inner class CountdownTicker : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            if (player != null) {
                val findViewById = findViewById<TextView>(R.id.Act_Splash_Jump)
                val duration = player!!.getDuration()
                val currentPosition = player!!.getCurrentPosition()
                findViewById.setText("跳过 " + ((duration.toInt() - currentPosition.toInt()) / 1000 + 1))
                AppManager.handler.postDelayed(this, 1000)
            }
        }
    }

    private val countdownTicker = CountdownTicker()

    /**
     * The bean's classID is passed as the local source. prepareAsync returns at once, and playback
     * starts later in onPrepared.
     */
    private fun playVideo(downLoadOneTKBean: DownLoadOneTKBean) {
        val builder = AliyunLocalSource.AliyunLocalSourceBuilder()
        builder.setSource(downLoadOneTKBean.classID)
        builder.setCoverPath("test")
        builder.setTitle("片头")
        player?.prepareAsync(builder.build())
    }

    /**
     * True only when a completed download was found for the stored splash URL. While it is true,
     * timeoutRunnable does nothing and the video drives navigation.
     */
    private var videoMode = false

    /**
     * The timeout is 2 seconds in debug builds and 5 seconds otherwise, counted from the moment a
     * permission callback posts it.
     */
    private val splashDelayMs: Long = if (MyApp.isDebug()) 2000L else 5000L
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            if (!videoMode) routeToNextPage()
        }
    }

    override fun initView() {
        val floatWindow = FloatPlayWindow.getInstance(this)
        floatWindow.enableAutoResume()

        AppHelper.fetchUserBalance()

        AppHelper.uploadShareRecord(mActivity)

        val prefs = AppPrefs
        // When "splash_type" is set but no completed download matches, nothing is shown and
        // videoMode stays false, so the timeout handles navigation.
        if (prefs.getBoolean2("splash_type")) {
            val downloadOneTKBean =
                DownloadDao.getInstance(mActivity).findCompletedByUser(prefs.getString3("splash_url"))
            if (downloadOneTKBean != null) {
                videoMode = true
                playVideo(downloadOneTKBean)
            }
        } else if (prefs.getString3("splash_url").length > 0) {
            val imageurl = prefs.getString3("splash_url")
            Glide.with(mActivity).load(imageurl)
                .into(findViewById<ImageView>(R.id.Act_Splash_Img))
        }

        AppApi.refreshImSession()

        AppHelper.reportAppPlatform()

        AppHelper.fetchUserSignStatus()

    }

    override fun initData() {
        // Both listeners cancel only the callback for the current mode, either the ticker in video
        // mode or the timeout otherwise, so routeToNextPage is not called a second time by that
        // callback.
        findViewById<TextView>(R.id.Act_Splash_Jump).setOnDoubleClickListener(object :
            Function1<View, Unit> {

            override fun invoke(view: View) {
                if (videoMode) {
                    player?.pause()
                    AppManager.handler.removeCallbacks(countdownTicker)
                } else AppManager.handler.removeCallbacks(timeoutRunnable)
                routeToNextPage()
            }
        })
        findViewById<AutoRelativeLayout>(R.id.Act_Splash_Gen).setOnDoubleClickListener(object :
            Function1<View, Unit> {

            override fun invoke(view: View) {
                if (videoMode) {
                    player?.pause()
                    AppManager.handler.removeCallbacks(countdownTicker)
                } else AppManager.handler.removeCallbacks(timeoutRunnable)

                routeToNextPage()
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        // 已存在多个页面时直接关闭本页，不创建播放器
        if (AppManager.activityStack != null && !AppManager.activityStack.isEmpty() && AppManager.activityStack.size > 1) {
            Logger.log("lmn", "进入这里了")
            finish()
            return
        }
        player = AliyunVodPlayer(mActivity)
        findViewById<TextureView>(R.id.Act_Splash_Play).run {
            setSurfaceTextureListener(this@SplashTKActivity)
        }
        player?.run {
            setOnPreparedListener(this@SplashTKActivity)
            setOnCompletionListener(this@SplashTKActivity)
            setOnErrorListener(this@SplashTKActivity)
        }
        if (AppManager.activityStack != null && !AppManager.activityStack.isEmpty() && AppManager.activityStack.size > 1) {
            Logger.log("lmn", "进入这里了")
            finish()
            return
        }
        // The player created above is kept, and a new one is made only if player is still null.
        if (player == null) player = AliyunVodPlayer(mActivity)
        findViewById<TextureView>(R.id.Act_Splash_Play).run {
            setSurfaceTextureListener(this@SplashTKActivity)
        }
        player?.run {
            setOnPreparedListener(this@SplashTKActivity)
            setOnCompletionListener(this@SplashTKActivity)
            setOnErrorListener(this@SplashTKActivity)
        }
        val permissionRequest = PermissionRequest.with(this)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.permission("android.permission.READ_PHONE_STATE")
        permissionRequest.permission("android.permission.ACCESS_COARSE_LOCATION")
        permissionRequest.permission("android.permission.ACCESS_FINE_LOCATION")
        permissionRequest.permission("android.permission.SYSTEM_ALERT_WINDOW")
        permissionRequest.permission("android.permission.CAMERA")
        // Whichever way the request ends, the splash timeout gets posted. The one exception is a
        // grant where not every permission was accepted.
        permissionRequest.request(object : PermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (allGranted) {
                    RxToast.success("获取权限成功")
                    Logger.log("lmn", "同意了权限")

                    val prefs = AppPrefs
                    // These flags record that access was granted. GuideTKActivity reads "sd_write"
                    // to decide whether to create the download folders.
                    prefs.putBoolean2("sd_read", true)
                    prefs.putBoolean2("sd_write", true)
                    prefs.putBoolean2("iscangetaddress", true)
                    prefs.putBoolean2("read_only_number", true)
                    AppHelper.saveDeviceInfo(mActivity)
                    if (permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        AppUtils.copyEncryptedApp(mActivity)
                        val downloadPath = AppHelper.getDownloadDir(mActivity)
                        if (!File(downloadPath).exists()) {
                            val downloadDir = AppHelper.getDownloadDir(mActivity)
                            File(downloadDir).mkdirs()
                        }
                        // This configures the inherited downloadManager with the encrypted app
                        // path and the download folder. setMaxNums is given 3.
                        val config = AliyunDownloadConfig()
                        config.setSecretImagePath(AppHelper.getEncryptedAppPath(mActivity))
                        val encryptedAppPath1 = config.getSecretImagePath()
                        val message = "进来SplashActivity 里面onGranted: 路径$encryptedAppPath1"
                        config.setDownloadDir(AppHelper.getDownloadDir(mActivity))
                        config.setMaxNums(3)
                        downloadManager.setDownloadConfig(config)

                        val getStoragePath =
                            UiHelper.getStoragePath(
                                mActivity,
                                Environment.DIRECTORY_PICTURES
                            )
                        val str = "/ImgCache/"
                        // This creates an "ImgCache" folder under the pictures storage path.
                        DeviceUtils.createDir(getStoragePath + str)
                    }
                    postTimeoutRunnable()
                }
            }

            // Opening the settings page does not stop the timeout, so the splash still routes
            // onward after the delay.
            override fun onDenied(permissions: List<String>, neverAsk: Boolean) {
                if (neverAsk) {
                    RxToast.error("被永久拒绝授权，请手动授予存储权限")
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    PermissionRequest.openSettings(this@SplashTKActivity, permissions)
                } else {
                    RxToast.error("获取存储权限失败")
                }
                postTimeoutRunnable()
            }
        })
    }

    private fun routeToNextPage() {
        val prefs = AppPrefs
        // "first_in" defaults to true, so a preference that was never written sends the user to
        // the guide.
        if (prefs.getBoolean("first_in", true)) {
            PageNavigator.startGuide(mActivity)
        } else if (AppHelper.isLoggedIn()) {
            PageNavigator.startMain(mActivity, true)
        } else {
            val bundle = Bundle()
            bundle.putString("type", "splash")
            PageNavigator.startMain(mActivity, true, bundle)
        }
    }

    private fun postTimeoutRunnable() {
        AppManager.handler.postDelayed(timeoutRunnable, splashDelayMs)
    }

    /**
     * Called once prepareAsync finishes. The view is shown only now, so nothing appears on screen
     * before the first frame is ready, and the countdown starts at the same time as playback.
     */
    override fun onPrepared() {
        findViewById<TextureView>(R.id.Act_Splash_Play).run {
            setVisible()
        }
        AppManager.handler.post(countdownTicker)
        player?.start()
    }

    override fun onSurfaceTextureAvailable(
        surface: SurfaceTexture,
        width: Int,
        height: Int,
    ) {
        // The TextureView's SurfaceTexture is wrapped in a Surface for the player. It is released
        // again in onSurfaceTextureDestroyed.
        videoSurface = android.view.Surface(surface)
        player?.setSurface(videoSurface)
    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int,
    ) {
        Unit
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoSurface?.release()
        videoSurface = null
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        Unit
    }

    /**
     * In video mode, the end of the clip takes the place of the timeout.
     */
    override fun onCompletion() {
        routeToNextPage()
    }

    /**
     * A playback error routes onward just like completion does, so a broken video does not leave
     * the user stuck on the splash.
     */
    override fun onError(code: Int, extra: Int, msg: String?) {
        routeToNextPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here. Both callbacks are removed afterwards, so the ticker does
        // not query a released player and the timeout cannot navigate from a destroyed screen.
        player?.pause()
        player?.stop()
        player?.release()
        AppManager.handler.removeCallbacks(countdownTicker)
        AppManager.handler.removeCallbacks(timeoutRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed, so the splash can only be left through skipping, the timeout or the
        // end of the video.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回按钮
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
