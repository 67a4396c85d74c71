/*
 * Hosts a tabbed pager of student fee orders. initParams builds two StudentPayCostFragment pages
 * with payStatus "0" and "1", in the same order as the tab titles, so index 0 is the unpaid tab
 * and index 1 the paid tab. One adapter and one indicator share that list.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.coursepay.list.StudentPayCostFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils

@ScreenLayout(R.layout.act_my_order)
class StudentPayCostTKActivity: DownloadBaseActivity() {

    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * The order must match the fragments list, since the adapter and indicator pair titles with
     * pages by index.
     */
    private val tabTitles = listOf("未缴费", "已缴费")

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_StudentPayCost))
        fragments.add(StudentPayCostFragment().apply {
            payStatus = "0"
        })
        fragments.add(StudentPayCostFragment().apply {
            payStatus = "1"
        })

        findViewById<ViewPager>(ViewIds.Act_MyOrder_Page).adapter =
            FragmentListAdapter(
                supportFragmentManager,
                fragments,
                tabTitles
            )

        AppUtils.setupIndicator(
            mActivity, findViewById(ViewIds.Act_MyOrder_Tab),
            fragments, tabTitles, findViewById(ViewIds.Act_MyOrder_Page),
            true
        )
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    /**
     * Every result, whatever its request or result code, goes to both fragments;
     * super.onActivityResult is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

}
