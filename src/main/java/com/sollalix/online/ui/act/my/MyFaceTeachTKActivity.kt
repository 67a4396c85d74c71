/*
 * Shows the user's face-to-face classes in two pager tabs: a sign fragment and a list fragment.
 * Each fragment gets its own type string before it is added. initParams builds both fragments and
 * gives the pager an adapter that also receives the titles. It then binds the tab indicator to the
 * same pager.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.facetech.FaceTeachListFragment
import com.sollalix.online.facetech.FaceTeachSignFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.setupIndicator as setupIndicator3
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils

@ScreenLayout(R.layout.act_my_order)
class MyFaceTeachTKActivity : DownloadBaseActivity() {

    private val fragments = mutableListOf<Fragment>()
    /**
     * The titles match the fragments by index: the first goes to the sign fragment and the second
     * to the list fragment.
     */
    private val titles = listOf<String>("最新面授", "历史面授")

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_FaceClass))
        var sign = FaceTeachSignFragment()
        // The type is set before the fragment reaches the adapter, so the value is already there
        // when the pager attaches the fragment.
        sign.type = "1"
        fragments.add(sign)
        var list_f = FaceTeachListFragment()
        list_f.type = "2"
        fragments.add(list_f)
        findViewById<ViewPager>(R.id.Act_MyOrder_Page).adapter = FragmentListAdapter(supportFragmentManager,fragments,titles)
        findViewById<ViewPager>(R.id.Act_MyOrder_Page).offscreenPageLimit = 3
        setupIndicator3(mActivity, findViewById(R.id.Act_MyOrder_Tab), fragments, titles, findViewById<ViewPager>(R.id.Act_MyOrder_Page), true)
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }
}
