/*
 * Shows live-class search results as a tabbed pager, with one page per category the server
 * returns. initParams takes the category id and keyword from the "bean_name" extra, and initView
 * sends a signed search request whose callback passes the parsed reply to showResult. showResult
 * creates one fragment per kmzy_list entry and attaches them to the ViewPager and MagicIndicator.
 * A new search reaches this instance through onNewIntent, which updates the keyword in the
 * existing fragments and requests from the server only when none were built.
 */
package com.sollalix.online.ui.act.search.result

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.Bean.SearchLiveResultTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.search.LiveSearchFragment as LiveSearchResultTKFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import lib.log.core.Logger
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 直播搜索结果
 */
@ScreenLayout(R.layout.act_subject_search_result)
class LiveSearchResultTKActivity : DownloadBaseActivity() {
    /**
     * Shared page list: showResult appends to it, onNewIntent refreshes it, and the adapter and
     * indicator use it, so its order is the tab order.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    lateinit var keyword: String  //搜索关键字
    lateinit var lbId:String

    override fun initView() {
        Logger.log("yxs","初始化数据")
        requestSearchResult()
    }

    override fun initData() {
        setOnDoubleClickListener(findViewById<TextView>(R.id.Act_SearchResult_Edit)) {
            // Unlike the face-course screen, the current lb and keyword are passed on as a bundle
            // when opening the live search page.
            PageNavigator.startLiveSearch(mActivity, findViewById<TextView>(R.id.Act_SearchResult_Edit),Bundle().apply {
                putString("lb",lbId)
                putString("text",keyword)
            })
        }
        setOnDoubleClickListener(findViewById<TextView>(R.id.Act_SearchResult_Cancel)) {
            PageNavigator.finishActivity(mActivity)
        }
    }

    override fun initParams(bundle: Bundle?) {
        // The !! makes the "bean_name" extra mandatory, while a missing "lb" or "text" key becomes
        // the literal "null" after toString.
        lbId = this.intent.getBundleExtra("bean_name")!!.getString("lb").toString()
        keyword= this.intent.getBundleExtra("bean_name")!!.getString("text").toString()
        findViewById<TextView>(R.id.Act_SearchResult_Edit).text = keyword
    }

    // 在搜索后，页面不会重新加载，因此需要在这里重新初始化页面显示内容数据
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.log("yxs","OnNewIntent触发")
        // Here a missing bundle or key is not an error: the safe calls produce null, and toString
        // stores "null" as the id or keyword.
        lbId = intent?.getBundleExtra("bean_name")?.getString("lb").toString()
        keyword= intent?.getBundleExtra("bean_name")?.getString("text").toString()
        findViewById<TextView>(R.id.Act_SearchResult_Edit).text = keyword
        // Each element can be cast because showResult only adds LiveSearchResultTKFragment
        // instances.
        fragments.forEach {
            (it as LiveSearchResultTKFragment).text = keyword
            it.refresh()
        }
        // An empty list means the earlier reply was not event 100 or had no categories, so there
        // is nothing to refresh and a new request is made. Otherwise the page at currentItem is
        // told it is visible.
        if (fragments.size != 0) {
            val viewPager = findViewById<ViewPager>(R.id.Act_SearchResult_Page)
            (fragments[viewPager.currentItem] as LiveSearchResultTKFragment).onUserVisible()
        } else {
            requestSearchResult()
        }
    }

    /**
     * 请求搜索结果
     */
    fun requestSearchResult() {
        // Each request is for page "1" with kmzy "0", and the signature is computed by md5Sign
        // from the same map that is posted.
        val params = AppUtils.buildUserMap().apply {
            put("keyword", keyword)
            put("lb_id", lbId)
            put("kmzy", "0")
            put("user_id",AppPrefs.getString3("user_ID"))
            put("page", "1")
        }
        HttpManager.instance.postWithSign(mActivity, ApiUrls.SEARCH_LIVE_RESULT,params,UiHelper.md5Sign(params),object : HttpCallback() {
            override fun onData(json: String) {
                Logger.log("yxs","直播页搜索结果返回：" + json)
                val searchLiveResultBean = DeviceUtils.fromJson2(json, SearchLiveResultTKBean::class.java) as SearchLiveResultTKBean
                showResult(searchLiveResultBean)
            }
        })
    }

    /**
     * 展示搜索结果
     */
    fun showResult(data: SearchLiveResultTKBean) {
        val event = data.event
        // Any event other than 100 replaces the tab and pager area with the "no search" empty
        // page.
        if(event.toInt() == 100){
            UiHelper.hideEmptyPage(
                mActivity,
                intArrayOf(R.id.Act_SearchResult_Tab,
                R.id.Act_SearchResult_Page)
            )
            // On success with no categories, the empty page is hidden but no tabs or adapter are
            // set up.
            if(!data.kmzy_list.isNullOrEmpty()){
                for(item in data.kmzy_list){
                    val fragment = LiveSearchResultTKFragment()
                    fragment.lbID = lbId
                    fragment.type = item.id
                    fragment.text = keyword
                    fragments.add(fragment)
                }
                val viewPager = findViewById<ViewPager>(R.id.Act_SearchResult_Page)
                viewPager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
                val magicIndicator = findViewById<MagicIndicator>(R.id.Act_SearchResult_Tab)
                // Tab labels are each item's lb, in the same order as the fragments added above,
                // so label i names page i.
                val tabs = data.kmzy_list.map {
                    it.lb
                } as MutableList<String>
                AppUtils.setupIndicator(mActivity, magicIndicator, fragments, tabs, findViewById<ViewPager>(R.id.Act_SearchResult_Page),false)
            }
        }else{
            UiHelper.showEmptyPage(
                mActivity,
                intArrayOf(R.id.Act_SearchResult_Tab, R.id.Act_SearchResult_Page),
                UIUtils.getString(R.string.NoSearch),
                R.mipmap.no_search
            )
        }
    }
}
