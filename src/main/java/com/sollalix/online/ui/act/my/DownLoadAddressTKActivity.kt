/*
 * Lets the user choose whether downloads go to phone storage or to a removable SD volume, and
 * keeps that choice in AppPrefs under "now_video_path". A missing key means the default path from
 * UiHelper.getStoragePath, which is the phone choice. initParams saves the path in effect on entry
 * to lastAddress, marks the current choice, and shows free and total GB for each volume, hiding
 * the SD row when it has no usable space. The click handlers in initData change the preference and
 * the check images. When the screen is destroyed and the path differs from lastAddress, a new
 * AliyunDownloadConfig is built and passed to downloadManager and dataProvider.
 */
package com.sollalix.online.ui.act.my

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDebouncedClick
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import java.io.File
import java.util.HashMap

@ScreenLayout(R.layout.act_download_address)
class DownLoadAddressTKActivity : DownloadBaseActivity() {
    /**
     * Created on first use; caches views by id for findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * sd卡路径
     */
    private val sdCardPath: String by lazy {
        // Computed once, on first access, which is the log call in initData.
        DeviceUtils.getStorageVolumePath(mActivity, true)
    }

    override fun initView() {

    }

    override fun initData() {
        Logger.log("mjt", "SD卡路径：" + sdCardPath + "---文件是否存在：" + File(sdCardPath).exists())
        (findCachedView(R.id.Activity_DownAddress_RelPhone) as AutoRelativeLayout).onDebouncedClick {
            // With the SD row hidden there is no other location to switch from, so the tap does
            // nothing.
            if ((findCachedView(R.id.Activity_DownAddress_RelSD) as AutoRelativeLayout).visibility == View.GONE) return@onDebouncedClick
            // If the saved path already equals the default storage path, the phone choice is
            // already active and nothing changes.
            if (
                AppPrefs.getString("now_video_path", UiHelper.getStoragePath(mActivity)) == UiHelper.getStoragePath(
                    mActivity
                )
            ) return@onDebouncedClick
            // Removing the key, rather than writing the phone path, makes every later read fall
            // back to the default argument, which is the phone path.
            AppPrefs.remove("now_video_path")
            (findCachedView(R.id.Activity_DownAddress_PhoneChoose) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.Activity_DownAddress_SDChoose) as ImageView).visibility = View.GONE
        }
        (findCachedView(R.id.Activity_DownAddress_RelSD) as AutoRelativeLayout).onDebouncedClick {
            // The SD choice is always sdCardPath plus "/com.sollalix.online". Comparing against
            // that exact string skips a repeat selection.
            if (AppPrefs.getString("now_video_path", UiHelper.getStoragePath(mActivity)) == "$sdCardPath/com.sollalix.online") return@onDebouncedClick
            AppPrefs.putString("now_video_path", "$sdCardPath/com.sollalix.online")
            (findCachedView(R.id.Activity_DownAddress_PhoneChoose) as ImageView).visibility = View.GONE
            (findCachedView(R.id.Activity_DownAddress_SDChoose) as ImageView).visibility = View.VISIBLE
        }
    }

    @SuppressLint("setTextI18N")
    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_DownloadAddress))
        // Snapshot of the path on entry; onDestroy compares against it to decide whether the
        // downloader must be reconfigured.
        lastAddress = AppPrefs.getString("now_video_path", UiHelper.getStoragePath(mActivity))
        // For example, after an SD choice the preference holds "<sdCardPath>/com.sollalix.online".
        // That value is not equal to the default, so the SD image is shown.
        val isDefaultAddress = AppPrefs.getString("now_video_path", UiHelper.getStoragePath(mActivity)) == UiHelper.getStoragePath(mActivity)
        if (isDefaultAddress) {
            (findCachedView(R.id.Activity_DownAddress_PhoneChoose) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.Activity_DownAddress_SDChoose) as ImageView).visibility = View.GONE
        } else {
            (findCachedView(R.id.Activity_DownAddress_PhoneChoose) as ImageView).visibility = View.GONE
            (findCachedView(R.id.Activity_DownAddress_SDChoose) as ImageView).visibility = View.VISIBLE
        }
        (findCachedView(R.id.Activity_DownAddress_PhoneMemory) as TextView).text = "剩余" +
                DeviceUtils.getAvailableSpaceGb(Environment.getExternalStorageDirectory()) + "G/ 总量" +
                DeviceUtils.getTotalSpaceGb(Environment.getExternalStorageDirectory()) + "G"
        val pathValid = sdCardPath.isNotEmpty()
        // toInt() truncates toward zero, so a volume reporting 0.6 GB total also hides the SD row,
        // as does an empty path.
        if (!pathValid || DeviceUtils.getTotalSpaceGb(File(sdCardPath)) == 0.0 || DeviceUtils.getTotalSpaceGb(File(sdCardPath)).toInt() == 0) {
            (findCachedView(R.id.Activity_DownAddress_RelSD) as AutoRelativeLayout).visibility = View.GONE
        } else {
            (findCachedView(R.id.Activity_DownAddress_SDMemory) as TextView).text = "剩余" +
                    DeviceUtils.getAvailableSpaceGb(File(sdCardPath)) + "G/ 总量" +
                    DeviceUtils.getTotalSpaceGb(File(sdCardPath)) + "G"
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    /**
     * Assigned in initParams. Reading it in onDestroy before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastAddress: String
    override fun onDestroy() {
        // Only a net change triggers reconfiguration. Switching to SD and back to the phone on the
        // same visit leaves the downloader untouched.
        if (lastAddress != AppPrefs.getString("now_video_path", UiHelper.getStoragePath(mActivity))) {
            // The download directory comes from AppHelper.getDownloadDir and is created with any
            // missing parents before it goes into the config.
            val dir = File(AppHelper.getDownloadDir(mActivity))
            if (!dir.exists()) {
                File(AppHelper.getDownloadDir(mActivity)).mkdirs()
            }
            val downloadConfig = AliyunDownloadConfig()
            //设置密钥文件路径
            downloadConfig.secretImagePath = AppHelper.getEncryptedAppPath(mActivity)
            //设置下载路径
            downloadConfig.downloadDir = AppHelper.getDownloadDir(mActivity)
            //设置同时下载3个文件
            downloadConfig.maxNums = 3
            //将config配置到downloadManager中

            downloadManager.setDownloadConfig(downloadConfig)
            // Passes the same directory to dataProvider so it matches the one just given to
            // downloadManager.
            dataProvider.updateDownloadDir(downloadConfig.downloadDir)

            Logger.log("mjt", "最后设置的下载路径：${downloadConfig.downloadDir}---加密文件路径：${downloadConfig.secretImagePath}---下载数量：${downloadConfig.maxNums}")
            val configSummary = "最后设置的下载路径：${downloadConfig.downloadDir}---加密文件路径：${downloadConfig.secretImagePath}---下载数量：${downloadConfig.maxNums}"
        }
        super.onDestroy()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
