/*
 * Shows question-bank search results for a keyword and category, both read from the launching
 * intent's "bean_name" bundle. A signed POST fetches the result, and on success one result
 * fragment per returned type goes into a pager with a matching tab indicator. The request reads
 * lbID and text, so both must be set before initView triggers it. A later intent reuses the
 * existing fragments: each gets the new text and is reset, and only the visible page reloads. If
 * no fragments exist yet, the whole request runs again.
 */
package com.sollalix.online.ui.act.search.result

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.SearchQuestionResultTKBean
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.search.QuestionSearchFragment as QuestionSearchResultTKFragment
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener as onClick
import com.sollalix.online.utils.ui.setupIndicator
import kotlinx.android.synthetic.main.act_question_serch_result.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

// 题库搜索结果
@ScreenLayout(R.layout.act_question_serch_result)
class QuestionSearchResultTKActivity : DownloadBaseActivity() {
    /**
     * Category id sent as "xmlb_id" and handed on to every fragment and to the edit page.
     */
    lateinit var lbID: String
    lateinit var text: String
    /**
     * Built in showResult and reused by onNewIntent, so its order must match the pager pages.
     */
    private val fragments = mutableListOf<Fragment>()

    override fun initView() {
        requestSearchResult()
    }

    override fun initData() {
        // Tapping the search box reopens the search page with the current category, so a new query
        // stays in the same category.
        Act_SearchResult_Edit.onClick {
            PageNavigator.startQuestionSearch(mActivity, Act_SearchResult_Edit, Bundle().apply {
                putString("lb", lbID)
            })
        }
        Act_SearchResult_Cancel.onClick {
            PageNavigator.finishActivity(mActivity)
        }
    }

    override fun initParams(bundle: Bundle?) {
        lbID = intent.getBundleExtra("bean_name")?.getString("lb").toString()
        text = intent.getBundleExtra("bean_name")?.getString("text").toString()
        Act_SearchResult_Edit.text = text
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The same extras as initParams, reread because this activity instance receives the new
        // query instead of a fresh one.
        lbID = intent?.getBundleExtra("bean_name")?.getString("lb").toString()
        text = intent?.getBundleExtra("bean_name")?.getString("text").toString()
        Act_SearchResult_Edit.text = text
        // Every entry was created in showResult as this fragment type, so the cast holds.
        for (fragment in fragments) {
            val tk = fragment as QuestionSearchResultTKFragment
            tk.text = text
            tk.resetSearch()
        }
        // Only the page currently shown reloads now; the other fragments were only reset.
        if (fragments.isNotEmpty()) {
            (fragments[Act_SearchResult_Page.currentItem] as QuestionSearchResultTKFragment).loadData()
        } else {
            requestSearchResult()
        }
    }

    fun requestSearchResult() {
        val params = buildUserMap()
        params["keyword"] = text
        params["xmlb_id"] = lbID
        params["sj_lx"] = "0"
        params["user_id"] = AppPrefs.getString("user_ID")
        // Only the first page is requested here.
        params["page"] = "1"
        Logger.b("yxs", "题库热搜结果使用数据：$params")
        // The md5 signature is computed over the same map that is posted.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SEARCH_QUESTION_RESULT_TK, params, UiHelper.md5Sign(params),
                object : HttpCallback() {
                    override fun onData(bean: String) {
                        Logger.b("yxs", "题库页热搜结果返回：$bean")
                        val data = DeviceUtils.fromJson2(bean, SearchQuestionResultTKBean::class.java) as SearchQuestionResultTKBean
                        showResult(data)
                    }
                }
        )
    }

    fun showResult(data: SearchQuestionResultTKBean) {
        val event = data.event
        // An event of 100 is the only case that builds pages; any other value shows the server
        // message as a toast.
        if (event.toInt() == 100) {
            if (data.list.isEmpty()) {
                UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_SearchResult_Tab, R.id.Act_SearchResult_Page),
                        UIUtils.getString(R.string.NoSearch), R.mipmap.no_search)
            } else {
                UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_SearchResult_Tab, R.id.Act_SearchResult_Page))
                if (!data.list.isNullOrEmpty()) {
                    // Clearing first keeps a repeated result from adding a second set of
                    // fragments.
                    fragments.clear()
                    // One page per returned type, for example three sjlx entries give three
                    // fragments with type ids in the same order.
                    for (sjlx in data.sjlx) {
                        val fragment = QuestionSearchResultTKFragment()
                        fragment.lbID = lbID
                        fragment.type = sjlx.id
                        fragment.text = text
                        fragments.add(fragment)
                    }
                    Act_SearchResult_Page.adapter = FragmentListAdapter(supportFragmentManager, fragments)
                    // Tab titles come from the same sjlx list, so tab i names page i.
                    val tabCaData = data.sjlx.map { it.lb } as MutableList<String>
                    setupIndicator(mActivity, Act_SearchResult_Tab, fragments, tabCaData, Act_SearchResult_Page, false)
                }
            }
        } else {
            RxToast.showToast(data.msg)
        }
    }
}
