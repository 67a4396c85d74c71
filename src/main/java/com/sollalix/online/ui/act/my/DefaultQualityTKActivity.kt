/*
 * Lets the user pick one of two default download qualities, saved in AppPrefs under
 * "my_default_download_quality" as a "label,code" pair. initParams reads the saved pair and shows
 * the check image for the chosen row. initData wires the two row clicks, which swap the images and
 * overwrite the preference. Views are found through findCachedView, which stores findViewById
 * results in a map created on first use.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onDebouncedClick
import com.sollalix.online.utils.ui.setVisible as visible
import com.zhy.autolayout.AutoRelativeLayout
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.ResourceUtils as UIUtils
import java.util.HashMap

@ScreenLayout(R.layout.act_default_quality)
class DefaultQualityTKActivity : DownloadBaseActivity() {
    /**
     * Created lazily by findCachedView; maps view ids to the views already found.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {

    }

    override fun initData() {
        (findCachedView(R.id.Activity_Quality_RelSD) as AutoRelativeLayout).onDebouncedClick {
            (findCachedView(R.id.Activity_Quality_SDChoose) as ImageView).visible()
            (findCachedView(R.id.Activity_Quality_SDFD) as ImageView).gone()
            // Only the part before the comma is read back by initParams; the code after it is
            // stored but not compared here.
            AppPrefs.putString("my_default_download_quality", "高清,SD")
        }
        (findCachedView(R.id.Activity_Quality_RelFD) as AutoRelativeLayout).onDebouncedClick {
            (findCachedView(R.id.Activity_Quality_SDChoose) as ImageView).gone()
            (findCachedView(R.id.Activity_Quality_SDFD) as ImageView).visible()
            AppPrefs.putString("my_default_download_quality", "流畅,FD")
        }
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_Quality))
        // A missing preference counts as the "流畅,FD" pair, so the FD check image is shown on a
        // first run.
        val qualityKN = AppPrefs.getString("my_default_download_quality", "流畅,FD").split(",")
        val quality = if (qualityKN.isNotEmpty()) qualityKN[0] else "流畅"
        // For example, "高清,SD" splits to ["高清", "SD"], so quality is "高清" and the else branch
        // shows SDChoose.
        if (quality == "流畅") {
            (findCachedView(R.id.Activity_Quality_SDChoose) as ImageView).gone()
            (findCachedView(R.id.Activity_Quality_SDFD) as ImageView).visible()
        } else {
            (findCachedView(R.id.Activity_Quality_SDChoose) as ImageView).visible()
            (findCachedView(R.id.Activity_Quality_SDFD) as ImageView).gone()
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    /**
     * A null result is cached as well, but the null check treats it as a miss, so an id that is
     * absent from the layout is looked up again on every call.
     */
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
