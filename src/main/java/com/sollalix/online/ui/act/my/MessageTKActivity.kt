/*
 * Builds a two-tab message screen. initParams sets the title, fills fragments with a system-notice
 * page and an empty-message page, gives them to the ViewPager through FragmentListAdapter, and
 * links the tab indicator to that pager.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.coursepay.list.EmptyMessageFragment
import com.sollalix.online.coursepay.list.SystemNoticeFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils

/**
 * description 消息通知界面
 */
@ScreenLayout(R.layout.act_my_collection)
class MessageTKActivity : DownloadBaseActivity() {
    /**
     * Labels are matched to fragments by index, so the first goes with SystemNoticeFragment and
     * the second with EmptyMessageFragment. Both lists must keep the same length and order.
     */
    private val titles = listOf("系统通知","我的问答")
    private val fragments = ArrayList<Fragment>()

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(
            mActivity,
            UIUtils.getString(R.string.My_Message_Notice)
        )
        fragments.add(SystemNoticeFragment())
        fragments.add(EmptyMessageFragment())
        findViewById<ViewPager>(R.id.Act_Collection_Page).adapter=FragmentListAdapter(supportFragmentManager,fragments)
        AppUtils.setupIndicator(
            mActivity, findViewById(R.id.Act_Collection_Tab), fragments, titles,findViewById(R.id.Act_Collection_Page), true)

    }
}
