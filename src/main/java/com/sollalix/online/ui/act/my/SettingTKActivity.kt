/*
 * Settings screen that connects each row to an action. The Wi-Fi download switch is saved to
 * AppPrefs, and several rows open other pages through PageNavigator. Cache cleaning wipes the
 * cache but carries over two stored keys, and the exit row logs out, stops playback and closes the
 * screen. initParams attaches the lazily built PlayServiceBinder and fills in the cache size,
 * version and switch state, and onDestroy unbinds it. onResume reloads the default quality label
 * each time the screen comes back.
 */
package com.sollalix.online.ui.act.my

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.vondear.rxtools.RxAppTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.CacheUtils
import com.sollalix.online.utils.LogoutHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.dialog.ShareDialog
import com.sollalix.online.utils.floatplayer.FloatPlayWindow
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onClick
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import app.device.AppPrefs
import app.device.CacheStore
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import kotlinx.android.synthetic.main.act_setting.*

@ScreenLayout(R.layout.act_setting)
class SettingTKActivity : DownloadBaseActivity() {
    /**
     * 分享dialog
     */
    private val shareDialog: ShareDialog by lazy {
        // Built on first use. It adds a single poster share item and sets dataId and shareType to
        // fixed values.
        ShareDialog(
            mActivity
        ).apply {
            addShareItem(
                IdName(
                    R.mipmap.haibao, "专属海报"
                )
            )
            dataId = "0"
            shareType = "APP"
        }
    }
    private val playServiceBinder: PlayServiceBinder by lazy { PlayServiceBinder() }

    override fun initView() {

    }

    override fun initData() {

        // Tapping the row only flips the switch, so the switch listener below is the one place
        // that saves the value.
        Act_Setting_WifiDownload.onClick {
            Act_Setting_Switch.isChecked = !Act_Setting_Switch.isChecked
        }
        // Every change, whether from the row or the switch itself, writes the new state to
        // "can_wifi_download", which initParams reads back.
        Act_Setting_Switch.setOnCheckedChangeListener { buttonView, isChecked ->
            AppPrefs.putBoolean2(
                "can_wifi_download", isChecked
            )
        }
        Act_Setting_Message.onClick {
            PageNavigator.startMessage(mActivity)
        }
        Act_Setting_ChangeQuality.onClick {
            PageNavigator.startDefaultQuality(mActivity)
        }
        Act_Setting_CleanCache.onClick {
            // keep the home tab title and activity flag across the cache wipe
            var home_tab_title = helper.getAsString("home_tab_title")
            var isshowshowme = helper.getAsString("is_has_activity")
            // Both values above must be read before this call, or the wipe would lose them.
            CacheUtils.clearCache(mActivity)
            var cacheutils = CacheStore.getDefault(mActivity)
            // helper now points at the store from CacheStore.getDefault, so the restored keys and
            // a later logout use it.
            helper = cacheutils
            Act_Setting_CacheSize.setText(CacheUtils.getTotalCacheSize(mActivity))
            // The image cache is cleared only when the "sd_write" flag is set.
            if (AppPrefs.getBoolean2("sd_write")) {
                DeviceUtils.clearImageCache()
            }
            // home_tab_title is written back even when it is null, but is_has_activity is restored
            // only when it is non-null.
            helper.putAsString("home_tab_title", home_tab_title)
            if (isshowshowme != null) {
                helper.putAsString("is_has_activity", isshowshowme)
            }
        }
        Act_Setting_Account.onClick {
            PageNavigator.startAccountSetting(mActivity)
        }
        Act_Setting_DownLoadAddress.onClick {
            // Both storage flags must be true to open the page. If either is false, an error toast
            // is shown instead.
            if (AppPrefs.getBoolean2("sd_read") && AppPrefs.getBoolean2("sd_write")) {
                PageNavigator.startDownLoadAddress(mActivity)
            } else {
                RxToast.error(UIUtils.getString(R.string.SD_permission_error))
            }
        }
        Act_Setting_ToSetting.onClick {
            val intent = Intent()
            // Opens the system app-details page for this package, where the user can grant
            // permissions.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", mActivity.packageName, null)
            startActivity(intent)
        }
        Act_Setting_Share.onClick {
            shareDialog.show()
        }
        Act_Setting_NewVersion.onClick {
            AppHelper.checkAppVersion(mActivity) {
                RxToast.success(UIUtils.getString(R.string.LatestVersion))
            }
        }
        Act_Setting_AboutMe.onClick {
            PageNavigator.startAboutMe(mActivity)
        }
        Act_Setting_Exit.onClick {
            // Logs out with the current helper, which may be the store swapped in by cache
            // cleaning. The binder then flushes, stops and steps back before the float window is
            // hidden.
            LogoutHelper.logout2(helper)
            playServiceBinder.apply {
                flushPendingPause()
                stop()
                playPrevious()
            }
            FloatPlayWindow.getInstance(mActivity).hide()
            mActivity.finish()
        }

    }

    override fun initParams(bundle: Bundle?) {
        playServiceBinder.attach(this)
        var title: String = UIUtils.getString(R.string.setting)
        AppHelper.setTitleWithBackDefault(mActivity, title)

        Act_Setting_CacheSize.text = CacheUtils.getTotalCacheSize(mActivity)
        // For a version name of 2.1.0 this shows "v 2.1.0".
        Act_Setting_NowVersion.text = "v " + RxAppTool.getAppVersionName(mActivity)

        var isCanWifidownload = AppPrefs.getBoolean2("can_wifi_download")
        var sw = Act_Setting_Switch
        sw.isChecked = isCanWifidownload
        // The exit row is hidden for users who are not logged in.
        if (!AppHelper.isLoggedIn()) {
            Act_Setting_Exit.gone()
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    override fun onDestroy() {
        // Unbinds the binder attached in initParams before the base class tears down.
        playServiceBinder.unbind()
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The value is stored as "label,code". For the default "流畅,FD", the split gives
        // ["流畅","FD"], so the label reads 流畅.
        val mysDefaultQuality = AppPrefs.getString3("my_default_download_quality", "流畅,FD")

        var tvDefault = Act_Setting_Quality
        var defaultData = mysDefaultQuality.split(",")
        tvDefault.setText(
            if (defaultData.isEmpty()) "" else defaultData[0]
        )

    }
}
