/*
 * Builds a two-page ViewPager with a live-course page and a playback page, binds two tab
 * indicators to it, loads a banner for the chosen project and picks the starting page from a
 * default setting. On scroll it swaps the inline tab bar for a second copy once the inline bar
 * reaches the top offset passed in as "height". Pull-to-refresh reloads the banner and re-runs
 * onUserVisible on the current page. Activity results either go to the first page or, when the
 * stored project id has changed, reapply the start page and refresh. The scroll, refresh and
 * result handlers all index fragments by the pager's current item, so they rely on loadData having
 * filled that list.
 */
package com.sollalix.online.fragment.my

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.baseutils.view.JudgeNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.live.ui.LiveCourseFragment
import com.sollalix.online.live.ui.LivePlaybackFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.setGone as gone
import com.sollalix.online.utils.ui.setInvisible as invisible
import com.sollalix.online.utils.ui.setupBanner
import com.sollalix.online.utils.ui.setupIndicator
import com.sollalix.online.utils.ui.setVisible as visible
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.lazyfragment.LazyFragment
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 直播页面
 */
@ScreenLayout(com.sollalix.online.R.layout.frag_live)
class LiveFragment : LazyFragment() {

    /**
     * Top offset in pixels from the "height" argument that newInstance sets; the scroll listener
     * compares the inline tab's screen Y against it.
     */
    private var height = 0

    /**
     * Starts at "-1", so the first request 2 / result 9 triggers a reload unless the stored
     * project id is itself "-1".
     */
    private var projectId: String = "-1"

    override fun loadData(view: View?, savedState: Bundle?) {
        height = getIntArgument("height")

        // The order of adds must match titles; index 0 is the course page and index 1 is playback,
        // which restorePagerPosition and onActivityResult depend on.
        fragments.add(LiveCourseFragment())
        fragments.add(LivePlaybackFragment())
        val viewpager = rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page)
        val fragmentAdapter = FragmentListAdapter(childFragmentManager, fragments, titles)
        viewpager.setAdapter(fragmentAdapter)
        // With only two pages, a limit of 2 keeps both pages attached when they are off screen.
        viewpager.setOffscreenPageLimit(2)
        setupIndicator(
            mActivity,
            rootView.findViewById(ViewIds.Frag_Live_Tab),
            fragments,
            titles,
            viewpager,
            true
        )

        // The same pager and titles also drive this second indicator, which is the copy the scroll
        // listener shows when the inline bar reaches the top.
        setupIndicator(
            mActivity, rootView.findViewById(ViewIds.Frag_Live_Tab_1),
            fragments,
            titles,
            viewpager,
            true
        )
        val rl = requireView().findViewById<RelativeLayout>(ViewIds.Frag_Live_Gen)
        // Posting waits for layout so that the heights are measured; for example, a parent of 1200
        // px and a tab of 120 px give the pager 1080 px.
        rl.post {
            val vwl = rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).layoutParams
            val parentHeight = rootView.findViewById<RelativeLayout>(ViewIds.Frag_Live_Gen).height
            vwl.height = parentHeight - rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab).height
            rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).layoutParams = vwl
        }
        AppApi.instance.fetchHomeBanner(
            AppPrefs.getString("home_choose_project_id"), {
                val banner = rootView.findViewById<Banner>(ViewIds.Frag_Live_Banner)
                setupBanner(banner, it){}
            })
        restorePagerPosition()
    }

    /**
     * Does nothing when no pages exist; otherwise it asks for the default setting, and its
     * callback selects page 1 (playback) when the value is "1" and page 0 otherwise.
     */
    private fun restorePagerPosition() {
        if (fragments.isEmpty()) return
        if (rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page) != null) {
            AppHelper.fetchDefaultSetting {
                val item = if (it == "1") 1 else 0
                rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).setCurrentItem(item)
            }
        }
    }

    private val fragments: MutableList<Fragment> = ArrayList()

    private val titles = listOf("最新直播", "直播回放")

    override fun initData() {
        rootView.findViewById<JudgeNestedScrollView>(ViewIds.Frag_Live_Scroll).setScrollViewListener(object :
            JudgeNestedScrollView.ScrollListener {
            override fun onScrolled(
                v: JudgeNestedScrollView, x: Int, y: Int, oldx: Int, oldy: Int
            ) {
                // 标签栏滚动到顶部时切换为悬浮标签栏
                var locations = IntArray(2)
                rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab).getLocationOnScreen(locations)
                // Pins the tabs when the inline tab's top is at or above the offset; with height
                // 150, Y = 150 pins and Y = 151 does not. It also needs the current page to be
                // prepared.
                if (locations[1] < (height + 1) && (fragments[rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).currentItem] as LazyFragment).isPrepared()) {
                    rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab_1).visible()
                    rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab).invisible()
                    // The scroll view is given false while the tabs are pinned and true otherwise.
                    v.setNeedScroll(false)
                } else {
                    rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab_1).gone()
                    rootView.findViewById<MagicIndicator>(ViewIds.Frag_Live_Tab).visible()
                    v.setNeedScroll(true)
                }
            }
        })
        rootView.findViewById<SmartRefreshLayout>(ViewIds.Frag_Live_Refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                AppApi.instance.fetchHomeBanner(
                    AppPrefs.getString("home_choose_project_id"), {
                        val banner = rootView.findViewById<Banner>(ViewIds.Frag_Live_Banner)
                        setupBanner(banner, it){}
                    })

                val currFag = fragments[rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).currentItem]
                // The current page is refreshed only if it is both visible to the user and
                // attached.
                if ((currFag as LazyFragment).userVisibleHint && currFag.isAdded)
                    currFag.onUserVisible()
                // Closes the refresh header after 1500 ms, whether or not the banner request has
                // returned.
                refreshLayout.finishRefresh(1500)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 8 with result 999 is forwarded only to the first page.
        if (fragments.size > 0 && requestCode == 8 && resultCode == 999) {
            fragments[0].onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 2 && resultCode == 9) {
            // The stored id is read with an empty default here. Only a change from the last seen
            // id causes a reload.
            if (projectId != AppPrefs.getString("home_choose_project_id", "")) {
                if (fragments.isNotEmpty() && fragments[rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).currentItem].isAdded) {
                    restorePagerPosition()
                    (fragments[rootView.findViewById<ViewPager>(ViewIds.Frag_Live_Page).currentItem] as LazyFragment).onUserVisible()
                }
                // Remembering the new id means repeated results for the same project do not reload
                // again.
                projectId = AppPrefs.getString("home_choose_project_id")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callers create the fragment here so that "height" is in the arguments before loadData reads
     * it.
     */
    companion object Factory {
        /**
         * 创建实例的入口（类似静态方法）
         */
        fun newInstance(height: Int): LiveFragment {
            val fragment = LiveFragment()
            val args = Bundle()
            args.putInt("height", height)
            fragment.arguments = args
            return fragment
        }
    }

}
