/*
 * Search entry screen for the selected project's live content. It lists saved search history from
 * SearchRecordDao under the faceRecord type, and a hot-search grid fetched from the server. A
 * query typed and sent with the keyboard's search action, or a tapped hot item, goes through
 * performSearch. performSearch saves the text to both the database and the history adapter, then
 * opens the result page via recordSearchText. Tapping a history row skips saving and opens the
 * result page directly, and its delete action removes the row from the adapter and then from the
 * database.
 */
package com.sollalix.online.ui.act.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.SearchLiveHotTKBean
import com.sollalix.online.Bean.SearchRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.search.adapter.HotRecommendAdapter
import com.sollalix.online.search.adapter.SearchRecordAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.SearchRecordDao
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setFlexLayoutManager
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils as JsonUtils
import app.device.UiHelper as PageHelper
import ui.adapter.BaseListAdapter
import lib.log.core.Logger

@ScreenLayout(R.layout.act_live_search)
class FaceTeachSearchTKActivity : DownloadBaseActivity() {
    val liveHotAdapterLazy by lazy { HotRecommendAdapter(mActivity, arrayListOf()) }
    private val historyAdapterLazy by lazy { SearchRecordAdapter(mActivity, arrayListOf()) }
    /**
     * Subject key under which every history row of this screen is stored, queried and deleted.
     */
    private val recordType = "faceRecord"

    /** 热搜推荐 */
    fun loadLiveHot(){
        val params = buildUserMap()
        params.put("lb_id", AppPrefs.getString("home_choose_project_id"))
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.LIVE_SEARCH_HOT, params, PageHelper.md5Sign(params), object : HttpCallback(){
                override fun onData(response: String?) {
                    Logger.log("AppLog", "直播搜索返回：$response")
                    // On code 100 each returned entry is appended to the hot adapter as an IdName
                    // built from its id and lb. Otherwise the server message is shown as a warning
                    // toast.
                    if (JsonUtils.parseEventCode(response) == 100){
                        val responseBean = JsonUtils.gsonUtils(response, SearchLiveHotTKBean::class.java) as SearchLiveHotTKBean
                        for (bean in responseBean.list){
                            liveHotAdapterLazy.addItem(IdName(bean.id.toInt(), bean.lb))
                        }
                    } else {
                        RxToast.warning(JsonUtils.getJsonMsg(response))
                    }
                }
            }
            )
    }

    /** 打开搜索结果页，并把内容回填到输入框 */
    fun recordSearchText(text: String){
        // Inside run, this is the search EditText, which goes to the result-page navigator along
        // with the project id under lb and the query under text. The box is then filled with the
        // query.
        findViewById<EditText>(ViewIds.Act_Search).run {
            val bundle = Bundle()
            bundle.putString("lb", AppPrefs.getString("home_choose_project_id"))
            bundle.putString("text", text)
            PageNavigator.startFaceTeachSearchResult(mActivity, this, bundle)
            findViewById<EditText>(ViewIds.Act_Search).setText(text)
        }
    }

    override fun initView() {
        // 获取历史记录
        val records = SearchRecordDao.getInstance(mActivity).queryRecords(recordType)
        // With no stored history, the history header and list are covered by the empty page, with
        // no text and image id 0.
        if (records.isNullOrEmpty()){
            PageHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        } else {
            historyAdapterLazy.replaceAll(records)
        }

        loadLiveHot()
    }

    override fun initData() {
        /** 输入框点击搜索的事件 */
        findViewById<EditText>(ViewIds.Act_Search).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a search, but returning true consumes every editor
                // action, including other ones.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    performSearch(getStringText(findViewById<EditText>(ViewIds.Act_Search)))
                    Logger.log("AppLog","点击了搜索")
                }
                return true
            }
        })

        findViewById<TextView>(ViewIds.Act_Search_Cancel).setOnDoubleClickListener {
            PageNavigator.finishActivity(mActivity)
        }

        findViewById<ImageView>(ViewIds.Act_Search_DeleteRecord).setOnDoubleClickListener {
            // Clearing deletes all faceRecord rows in the database, empties the adapter and shows
            // the empty page.
            SearchRecordDao.getInstance(mActivity).deleteRecordsBySubject(recordType)
            historyAdapterLazy.clear()
            PageHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        }

        // 历史记录重搜
        historyAdapterLazy.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<SearchRecordTKBean>{
            override fun onItemUpdate(bean: SearchRecordTKBean, position: Int) {
                // 点的是删除,先删除界面的，再删除数据库的
                historyAdapterLazy.removeItem(position) {
                    // When the list handed to the removeItem callback is empty, the last row is
                    // gone and the empty page is shown.
                    if (it.isEmpty()){
                        PageHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
                    }
                }
                // 删除数据库
                SearchRecordDao.getInstance(mActivity).deleteRecord(bean.id, recordType)
            }

            override fun onItemClick(bean: SearchRecordTKBean, position: Int) {
                // 点的是条目，修改查询
                val searchText = bean.record
                // Re-running a history entry inserts no new record, so the history order stays
                // unchanged.
                recordSearchText(searchText)
            }
        })

        // 点击热搜推荐
        liveHotAdapterLazy.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<IdName>{
            override fun onItemUpdate(bean: IdName, position: Int) {
                // Hot terms go through performSearch, so unlike history rows they are saved as new
                // history entries.
                val searchText = bean.string
                performSearch(searchText)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        findViewById<RecyclerView>(ViewIds.Act_LiveSearch_Recy).apply {
            // Hot terms are laid out two per row, while history uses a flex layout.
            setGridManager(2)
            adapter = liveHotAdapterLazy
        }

        findViewById<RecyclerView>(ViewIds.Act_Search_History).apply {
            setFlexLayoutManager()
            adapter = historyAdapterLazy
        }
    }

    /** 实现搜索功能 */
    fun performSearch(text: String){
        text.run {
            // Only the empty string is rejected, with no record, no navigation and no change to
            // the empty page. Whitespace-only text is still saved and searched.
            if (isNotEmpty()){
                // The empty page is hidden before the record is added, so the history list becomes
                // visible.
                PageHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History))
                val insertRecord: Int = SearchRecordDao.getInstance(mActivity).insertRecord(recordType, this)
                // 这里判断一下，如果记录列表数目不少于8个时
                if (historyAdapterLazy.items.size >= 8){
                    // At 8 or more history rows, the last row is dropped before the new record is
                    // added.
                    // 删除数据库的最后一个
                    SearchRecordDao.getInstance(mActivity).deleteRecord(historyAdapterLazy.items.last().id, recordType)
                    // The callback is empty because dropping one of at least 8 rows cannot leave
                    // the list empty.
                    historyAdapterLazy.removeItem(historyAdapterLazy.itemCount-1) {}
                }
                // The new row takes the id returned by insertRecord and goes to the top. For
                // example, with 8 rows the 8th is dropped first, so 8 remain with the newest
                // first.
                historyAdapterLazy.addItem(SearchRecordTKBean(insertRecord, recordType, this), 0)
                // recordSearchText then opens the result page and writes the text back into the
                // box.
                recordSearchText(this)
            }
        }
    }
}
