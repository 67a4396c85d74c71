/*
 * Shows a horizontally paged list of three introduction images and opens the main page when one is
 * tapped. initView fills the shared adapter and, when the "sd_write" flag saved by the splash
 * screen's permission callback is set, makes sure both download folders exist. initParams attaches
 * that same adapter to the RecyclerView with a snap helper, and initData installs the tap handler.
 */
package com.sollalix.online.ui.act

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.vondear.rxtools.RxFileTool
import com.sollalix.online.R
import com.sollalix.online.adapter.ImageListAdapter
import com.sollalix.online.base.StatusBarBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.LogoutHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.download.DownloadConfig
import com.sollalix.online.utils.ui.setHorizontalManager
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_guide)
class GuideTKActivity : StatusBarBaseActivity() {

    /**
     * Lazy, so whichever of initView, initData or initParams touches it first creates the one
     * instance that the others share.
     */
    private val adapter by lazy { ImageListAdapter(mActivity, ArrayList()) }

    private val imageIds = ArrayList<Int>()

    override fun initView() {
        LogoutHelper.logout2(helper)
        val prefs = AppPrefs
        val flag = prefs.getBoolean2("sd_write")
        if (flag) {
            val downloadDir = AppHelper.getDownloadDir(mActivity)
            RxFileTool.createOrExistsDir(downloadDir)
            val downloadPath1 = DownloadConfig.downloadPath
            RxFileTool.createOrExistsDir(downloadPath1)
        }
        imageIds.add(R.drawable.introduction_one)
        imageIds.add(R.drawable.introduction_two)
        imageIds.add(R.drawable.introduction_three)
        // replaceAll sets the adapter's contents to exactly these three drawable ids, in this
        // order.
        adapter.replaceAll(imageIds)
    }

    override fun initData() {
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<Int> {

            override fun onItemUpdate(item: Int, position: Int) {
                openSplash(item, position)
            }

            // Both item and position are ignored: every page opens the main page with type
            // "splash", the same bundle the splash screen builds for users who are not logged in.
            private fun openSplash(item: Int, position: Int) {
                val bundle = Bundle()
                bundle.putString("type", "splash")
                PageNavigator.startMain(mActivity, true, bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.Act_Guide_Recy).let { view ->
            view.setHorizontalManager()
            view.adapter = adapter
        }

        // PagerSnapHelper makes each fling settle on exactly one image.
        findViewById<RecyclerView>(R.id.Act_Guide_Recy).let { PagerSnapHelper().attachToRecyclerView(it) }
    }
}
