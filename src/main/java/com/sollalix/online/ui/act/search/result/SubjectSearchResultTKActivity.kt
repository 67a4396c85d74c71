/*
 * Shows search results inside one project module: it reads a module id and a keyword from the
 * "bean_name" extras bundle, posts a signed search request, and turns each category in the reply
 * into a tab whose page is a search fragment. The fragments list is shared state. showResults
 * fills it, and onNewIntent later reuses it to push a new keyword into the existing pages instead
 * of building new ones. The edit field reopens the search screen with the current values, and
 * cancel closes this screen.
 */
package com.sollalix.online.ui.act.search.result

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollalix.online.Bean.SubjectSearchResultTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.search.SubjectSearchFragment as SubjectSearchResultTKFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setupIndicator
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import net.lucode.hackware.magicindicator.MagicIndicator

//项目模块下 对应的 搜索 结果
@ScreenLayout(R.layout.act_subject_search_result)
class SubjectSearchResultTKActivity : DownloadBaseActivity() {


    /**
     * Pager pages, one per reply category, in reply order, so a position in this list is the same
     * position in the pager and in the tab strip.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Set from the incoming bundle before any request; a missing extra becomes the literal text
     * "null", because toString is called on a null value.
     */
    lateinit var lbID: String
    lateinit var text: String


    override fun initView() {
        // Needs lbID and text to be set by initParams first, since reading an unset lateinit
        // property throws.
        requestResults()
    }

    override fun initData() {

        findViewById<TextView>(ViewIds.Act_SearchResult_Edit).setOnDoubleClickListener {
            // Sends the current module id and keyword back under the same "lb" and "text" keys
            // this screen reads.
            PageNavigator.startSubjectSearch(
                mActivity,
                findViewById<TextView>(ViewIds.Act_SearchResult_Edit),
                Bundle().apply {
                    putString("lb", lbID)
                    putString("text", text)
                }
            )
        }
        findViewById<TextView>(ViewIds.Act_SearchResult_Cancel).setOnDoubleClickListener {
            PageNavigator.finishActivity(
                mActivity
            )
        }
    }

    override fun initParams(bundle: Bundle?) {
        lbID = intent.getBundleExtra("bean_name")?.getString("lb").toString()
        text = intent.getBundleExtra("bean_name")?.getString("text").toString()
        findViewById<TextView>(ViewIds.Act_SearchResult_Edit).text = text
    }

    /**
     * When pages already exist, each fragment only gets the new keyword and a reset, and the
     * visible page is told it is shown. When there are no pages yet, the whole category request
     * runs again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        lbID = intent?.getBundleExtra("bean_name")?.getString("lb").toString()
        text = intent?.getBundleExtra("bean_name")?.getString("text").toString()

        findViewById<TextView>(ViewIds.Act_SearchResult_Edit).text = text

        fragments.forEach {
            (it as SubjectSearchResultTKFragment).text = text
            it.resetSearch()
        }

        if (fragments.isNotEmpty()) {
            // currentItem can index fragments directly because the adapter was built from this
            // same list.
            val currentPosition = findViewById<ViewPager>(ViewIds.Act_SearchResult_Page).currentItem
            (fragments[currentPosition] as SubjectSearchResultTKFragment).onUserVisible()
        } else {
            requestResults()
        }

    }

    fun requestResults() {
        // Posts the keyword, the module id, a fixed kclx of "0" and page "1", signed by
        // UiHelper.md5Sign over the same map; the parsed reply goes straight to showResults.
        val params = buildUserMap()
        params["keyword"] = text
        params["lb_id"] = lbID
        params["kclx"] = "0"
        params["page"] = "1"

        HttpManager.getInstance().postWithSign(
            mActivity,
            ApiUrls.SUBJECT_SEARCH_URL,
            params,
            UiHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.log("dev", "项目页搜索返回：$data")
                    val result: SubjectSearchResultTKBean =
                        DeviceUtils.fromJson2(data, SubjectSearchResultTKBean::class.java) as SubjectSearchResultTKBean
                    showResults(result)
                }
            })
    }


    fun showResults(data: SubjectSearchResultTKBean) {
        // Only an event code of 100 builds tabs. Any other code passes the tab and pager ids to
        // showEmptyPage with the no-search text and image.
        if (data.event.toInt() == 100) {
            UiHelper.hideEmptyPage(
                mActivity,
                intArrayOf(R.id.Act_SearchResult_Tab, R.id.Act_SearchResult_Page)
            )

            // 处理科目列表
            data.kclx_list?.takeIf { it.isNotEmpty() }?.apply {
                // Each category yields one fragment carrying this module id, the category id as
                // its type and the keyword. For example, three categories give three pages. A null
                // or empty list adds no pages and leaves the pager without an adapter.
                forEach {
                    fragments.add(SubjectSearchResultTKFragment().apply {
                        lbID = this@SubjectSearchResultTKActivity.lbID
                        type = it.id
                        text = this@SubjectSearchResultTKActivity.text
                    })
                }
                val viewPager = findViewById<ViewPager>(ViewIds.Act_SearchResult_Page)
                viewPager.adapter = FragmentListAdapter(supportFragmentManager, fragments)

                // Tab titles are mapped from the same list in the same order, so when fragments
                // started empty, tab i and fragments[i] name the same category.
                setupIndicator(
                    mActivity,
                    findViewById<MagicIndicator>(ViewIds.Act_SearchResult_Tab),
                    fragments,
                    data.kclx_list!!.map { it.lb },
                    findViewById<ViewPager>(ViewIds.Act_SearchResult_Page),
                    true
                )
            }
        } else {
            UiHelper.showEmptyPage(
                mActivity,
                intArrayOf(R.id.Act_SearchResult_Tab, R.id.Act_SearchResult_Page),
                UIUtils.getString(R.string.NoSearch),
                R.mipmap.no_search
            )
        }
    }


}
