/*
 * Hosts a three-page order list: a ViewPager whose pages are OrderTKListFragment instances, with a
 * MagicIndicator tab strip bound to the same fragment and title lists. initParams attaches the
 * lazily built PlayServiceBinder, creates the pages and wires up the adapter and the indicator.
 * onDestroy unbinds that binder. Activity results go first to the binder and then to the fragment
 * on the visible page. Views are looked up through a per-activity cache keyed by view id.
 */
package com.sollalix.online.ui.act.my.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.Bean.MyOrderTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.order.tk.list.OrderTKListFragment
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.floatplayer.PlayServiceBinder
import com.sollalix.online.utils.ui.AppUtils
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger
import net.lucode.hackware.magicindicator.MagicIndicator

@ScreenLayout(R.layout.act_my_order)
class MyOrderTKActivity : DownloadBaseActivity() {
    /**
     * The adapter, the indicator and onActivityResult all read this one list, so index i is the
     * fragment shown on page i.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Titles pair with fragments by index, so the two lists have to be edited together.
     */
    private val tabTitles = listOf<String>("全部", "待付款", "已付款")
    /**
     * The field and getOrders hand out this same mutable list, so a change made by any caller is
     * seen by every holder.
     */
    @JvmField val orders: MutableList<MyOrderTKBean.ListBean> = ArrayList()
    /**
     * The binder is built on the first read of presenter, which happens at the attach call in
     * initParams.
     */
    private val presenterLazy = lazy { PlayServiceBinder() }
    private val presenter: PlayServiceBinder
        get() = presenterLazy.value
    override fun initParams(savedInstance: Bundle?) {
        presenter.attach(this@MyOrderTKActivity)
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.My_Order))

        // The first page leaves orderState at the fragment's default, and the next two set it to
        // "0" and "1".
        val fragment0 = OrderTKListFragment()
        fragments.add(fragment0)
        val fragment1 = OrderTKListFragment()
        fragment1.orderState = "0"
        fragments.add(fragment1)
        val fragment2 = OrderTKListFragment()
        fragment2.orderState = "1"
        fragments.add(fragment2)
        val mViewPager =
            getCachedView(ViewIds.Act_MyOrder_Page) as ViewPager
        val adapter = FragmentListAdapter(
            supportFragmentManager, fragments, tabTitles
        )
        mViewPager.adapter = adapter
        val tablayout =
            getCachedView(ViewIds.Act_MyOrder_Tab) as MagicIndicator
        AppUtils.setupIndicator(mActivity, tablayout, fragments, tabTitles, mViewPager, true)
    }

    public override fun initExtra() {
        UIUtils.setStatusBar(
            mActivity,
            3,
            R.color.white
        )
    }

    public override fun initView() {
    }

    public override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("yxs", "请求代码：$requestCode---返回代码：$resultCode")
        presenter.onActivityResult(requestCode, resultCode, data)
        // This needs initParams to have filled fragments already, because currentItem indexes that
        // list directly.
        val mViewPager =
            getCachedView(ViewIds.Act_MyOrder_Page) as ViewPager
        // Forward the result to the fragment of the current page
        fragments[mViewPager.currentItem].onActivityResult(requestCode, resultCode, data)
    }


    public override fun onDestroy() {
        super.onDestroy()
        // This pairs with the attach call in initParams.
        presenter.unbind()
    }

    private var views: java.util.HashMap<Int, View?>? = null

    // Looks a view up by id once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        if (views == null) views = java.util.HashMap()
        // A null result is stored too, but the next call sees null again and calls findViewById
        // once more.
        var v: View? = views!![id]
        if (v == null) {
            v = findViewById(id)
            views!![id] = v
        }
        return v
    }

    fun getOrders(): MutableList<MyOrderTKBean.ListBean> {
        return orders
    }
}
