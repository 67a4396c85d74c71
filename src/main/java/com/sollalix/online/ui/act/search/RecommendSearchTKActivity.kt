/*
 * Runs a search screen. It restores a locally stored search history into a flex-laid list, and it
 * loads recommendation tabs from the server into a pager with an indicator, one hot-search
 * fragment per tab. Typing a query or tapping a history entry records the query and opens a result
 * page, passing the text in a bundle. Every history change is made in both the adapter and
 * SearchRecordDao under the same record key, which keeps the visible list and the stored rows
 * aligned.
 */
package com.sollalix.online.ui.act.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.SearchRecordTKBean
import com.sollalix.online.Bean.SearchTabRecommendTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.FragmentListAdapter
import com.sollalix.online.search.adapter.SearchRecordAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.search.SubjectHotSearchFragment
import com.sollalix.online.database.SearchRecordDao
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setFlexLayoutManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import kotlinx.android.synthetic.main.act_tab_recommend_search.*
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.UiHelper
import app.device.DeviceUtils.fromJson2
import app.device.DeviceUtils.getJsonMsg
import app.device.DeviceUtils.parseEventCode
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

@ScreenLayout(R.layout.act_tab_recommend_search)
class RecommendSearchTKActivity : DownloadBaseActivity() {

    /**
     * Every DAO query, insert and delete on this screen passes this key, so history rows are
     * scoped to it.
     */
    private val recordKey = "recommend_record"
    /**
     * Created on first use. The same instance is attached to the history view in initParams and
     * edited by all of the history handlers.
     */
    private val adapter by lazy { SearchRecordAdapter(mActivity, ArrayList()) }
    private val fragments = mutableListOf<Fragment>()


    /**
     * Puts the text under "text" for the result page and also writes it into the search box. A
     * null text is passed through unchanged.
     */
    private fun setSearchText(text: String?) {
        val bundle = Bundle().apply {
            putString("text", text)
        }
        PageNavigator.startRecommendSearchResult(mActivity, Act_Search, bundle)
        Act_Search.setText(text)
    }

    /**
     * Posts the user map plus "lx"="app" with an MD5 signature of those params. A response code of
     * 100 builds the tabs; any other code shows the message parsed from the body as an error
     * toast.
     */
    fun loadRecommendData() {
        val params = AppUtils.buildUserMap().apply {
            put("lx", "app")
        }
        Logger.debug("SearchTK", "获取推荐页数据：${params.toString()}")
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SEARCH_RECOMMEND_TAB, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.debug("SearchTK", "获取的推荐页推荐数据：${data}")
                if (parseEventCode(data) == 100) {
                    setupTabs(fromJson2(data, SearchTabRecommendTKBean::class.java) as SearchTabRecommendTKBean)
                } else {
                    RxToast.error(getJsonMsg(data))
                }
            }
        })
    }

    /**
     * Fragments are appended in list order, each holding its own entry.
     */
    fun setupTabs(bean: SearchTabRecommendTKBean) {
        bean.list.forEach {
            val theFragment = SubjectHotSearchFragment().apply {
                recommendItem = it
            }
            fragments.add(theFragment)
        }

        val vpContent = Act_Search_Page
        val adapter = FragmentListAdapter(supportFragmentManager, fragments)
        vpContent.adapter = adapter

        val magicIndicator = Act_Search_Tab

        // Titles come from lb in the same order as the fragments, so tab index i matches fragment
        // i.
        var titleList = mutableListOf<String>().apply {
            bean.list.forEach {
                add(it.lb)
            }
        }
        //加载适配器
        AppUtils.setupIndicator(mActivity, magicIndicator, fragments, titleList, Act_Search_Page)

    }

    override fun initView() {
        //加载本地记录
        val records = SearchRecordDao.getInstance(mActivity).queryRecords(recordKey)
        // A null or empty history shows the empty page over the record container and list.
        // Otherwise the adapter takes the stored records.
        if (records == null || records.isEmpty()) UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0) else adapter.replaceAll(records)

        loadRecommendData()
    }

    override fun initData() {
        // With an empty box, the hint becomes the query. The listener returns true for every
        // action, so each editor action is consumed.
        Act_Search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val inputSeach = if (getStringText(Act_Search).isEmpty())
                    Act_Search.hint.toString()
                else
                    getStringText(Act_Search)
                doSearch(inputSeach)
            }
            true
        }
        // Deletes all stored rows for the key first, then empties the adapter so both stay in
        // step.
        Act_Search_DeleteRecord.setOnDoubleClickListener {
            SearchRecordDao.getInstance(mActivity).deleteRecordsBySubject(recordKey)
            adapter.clear()
            //显示空白页
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        }

        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<SearchRecordTKBean> {
            override fun onItemUpdate(bean: SearchRecordTKBean, index: Int) {
                // The callback gets the remaining items; when none are left, the empty page is
                // shown. The stored row is then deleted by its id.
                adapter.removeItem(index) { tData ->
                    if (tData.isEmpty()) {
                        //显示空白页
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
                    }
                }
                SearchRecordDao.getInstance(mActivity).deleteRecord(bean.id, recordKey)
            }

            override fun onItemClick(bean: SearchRecordTKBean, index: Int) {
                val text = bean.record
                //供给搜索展示结果页
                setSearchText(text)
            }
        })
        Act_Search_Cancel.setOnDoubleClickListener {
            PageNavigator.finishActivity(mActivity)
        }
    }

    override fun initParams(params: Bundle?) {
        // Throws if the caller did not supply a "bean_name" bundle. Its "text" becomes the hint,
        // or an empty hint when it is absent.
        val bundle = intent.getBundleExtra("bean_name")!!
        val hintString = bundle.getString("text") ?: ""
        Act_Search.hint = hintString

        Act_Search_History.setFlexLayoutManager()
        Act_Search_History.setAdapter(adapter)
    }

    /**
     * 搜索
     * 需限定拼接上TabName
     */
    fun doSearch(test: String, needTab: Boolean = false) {
        var searchText = test
        // An empty query does nothing.
        if (searchText.isNotEmpty()) {
            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History))
            //搜索过程着手记录历史
            val searchRecord = SearchRecordDao.getInstance(mActivity).insertRecord(recordKey, searchText)
            //控制8个历史
            if (adapter.items.size >= 8) {
                SearchRecordDao.getInstance(mActivity).deleteRecord(adapter.items[adapter.items.size - 1].id, recordKey)
                adapter.removeItem(adapter.itemCount - 1) {}
            }
            if (needTab) {
                // When needTab is set and the current tab title is not "推荐", the title is prefixed
                // to the query: tab "数学" plus "函数" sends "数学函数".
                if (((Act_Search_Tab.navigator as CommonNavigator).getPagerTitleView(Act_Search_Page.currentItem) as TextView).text.toString() != "推荐") {
                    val tab = ((Act_Search_Tab.navigator as CommonNavigator).getPagerTitleView(Act_Search_Page.currentItem) as TextView).text.toString()
                    searchText = tab + searchText
                }
            }
            // History stores the unprefixed text under the id returned by insertRecord, while the
            // result page gets the possibly prefixed text.
            adapter.addItem(SearchRecordTKBean(searchRecord, recordKey, test), 0)
            setSearchText(searchText)
        }
    }
}
