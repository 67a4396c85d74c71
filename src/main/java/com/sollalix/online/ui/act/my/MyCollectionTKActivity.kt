/*
 * Shows the user's collections as three swipeable pages in a ViewPager with a tab indicator: a
 * course page, a paper page and a teacher page. All setup happens in initParams. It fills the
 * fragment list, hands that list to the pager adapter, and then binds the tab indicator to the
 * same list, titles and pager. Any activity result that reaches this screen is passed on to every
 * page fragment.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.collect.teacher.CourseCollectionFragment
import com.sollalix.online.collect.teacher.MyCollectionTeacherFragment
import com.sollalix.online.collect.teacher.PaperCollectionFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.setupIndicator as setupIndicator3
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils

@ScreenLayout(R.layout.act_my_collection)
class MyCollectionTKActivity : DownloadBaseActivity() {

    private val fragments = mutableListOf<Fragment>()
    /**
     * Tab labels are matched to the fragments in initParams by index, so both lists must keep the
     * same order and length.
     */
    private val titles = listOf<String>("课程", "题库","老师")

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_Collect))
        fragments.add(CourseCollectionFragment())
        fragments.add(PaperCollectionFragment())

        fragments.add(MyCollectionTeacherFragment())
        findViewById<ViewPager>(R.id.Act_Collection_Page).adapter = FragmentListAdapter(supportFragmentManager,fragments)
        // The limit equals the page count, so all three fragments stay alive while the user swipes
        // instead of being torn down and rebuilt.
        findViewById<ViewPager>(R.id.Act_Collection_Page).offscreenPageLimit = fragments.size
        setupIndicator3(mActivity, findViewById(R.id.Act_Collection_Tab), fragments, titles, findViewById<ViewPager>(R.id.Act_Collection_Page), true)
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment gets every result, whichever one started the request, so each fragment
        // has to filter by requestCode itself.
        for (item in fragments) {
            item.onActivityResult(requestCode, resultCode, data)
        }
    }
}
