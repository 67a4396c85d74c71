/*
 * Shows a live-search screen with locally stored search history and server-provided hot words, and
 * starts a result page for the chosen keyword. initParams sets the field hint and attaches the two
 * lazily created adapters to their RecyclerViews, initView fills the history from SearchRecordDao
 * and requests hot words, and initData wires the listeners. Typing, tapping a hot word or tapping
 * a history entry all end in applySearchText. The adapters and the recordType key are shared by
 * every step, so the history shown on screen and the stored rows stay in step.
 */
package com.sollalix.online.ui.act.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.SearchLiveHotTKBean
import com.sollalix.online.Bean.SearchRecordTKBean
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.database.SearchRecordDao
import com.sollalix.online.search.adapter.HotRecommendAdapter
import com.sollalix.online.search.adapter.SearchRecordAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.getStringText
import com.sollalix.online.utils.ui.setFlexLayoutManager
import com.sollalix.online.utils.ui.setGridManager
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils as YxsUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_live_search)
class LiveSearchTKActivity : DownloadBaseActivity() {
    /**
     * Every DAO query, insert and delete passes this key, which keeps these rows apart from other
     * record types.
     */
    private val recordType = "liveRecord"
    private var hintText = ""
    /**
     * Each adapter is built once on first access and then reused by the RecyclerViews and the
     * listeners.
     */
    private val historyAdapterLazy = lazy { SearchRecordAdapter(mActivity, mutableListOf()) }
    private val hotAdapterLazy = lazy { HotRecommendAdapter(mActivity, mutableListOf()) }

    private fun getHistoryAdapter(): SearchRecordAdapter = historyAdapterLazy.value

    fun loadHotWords() {
        val param = AppUtils.buildUserMap().apply {
            put("lb_id", AppPrefs.getString3("home_choose_project_id"))
        }

        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.LIVE_SEARCH_HOT_WORDS, param, UiHelper.md5Sign(param), object : HttpCallback(){
            override fun onData(data: String?) {
                Logger.log("yxs", "直播搜索返回："+data)

                // Only event code 100 counts as success; any other code shows the server message
                // and adds no hot words.
                if (YxsUtils.parseEventCode(data) != 100){
                    RxToast.warning(YxsUtils.getJsonMsg(data))

                    return
                }

                val success = YxsUtils.gsonUtils(data, SearchLiveHotTKBean::class.java) as SearchLiveHotTKBean

                val data1 = success.list

                for (data in data1) {

                    // Each entry is appended in server order as an IdName holding its id converted
                    // to Int and its lb label.
                    this@LiveSearchTKActivity.getHotAdapter().addItem(IdName(data.id.toInt(), data.lb))
                }

            }
        })



    }


    fun applySearchText(text: String) {
        val edit = findViewById<EditText>(R.id.Act_Search)
        val param = Bundle().apply {
            putString("lb", AppPrefs.getString3("home_choose_project_id"))
            putString("text", text)
        }

        // The bundle carries the chosen project id as lb and the query as text; the field is then
        // set to the query, so a history tap also fills the box.
        PageNavigator.startLiveSearchResult(mActivity, edit, param)
        findViewById<EditText>(R.id.Act_Search).setText(text)
    }



    override fun initView() {
        // 历史搜索记录
        val records = SearchRecordDao.getInstance(mActivity).queryRecords(recordType)

        // With no stored rows, the record header and the history list are replaced by the empty
        // page.
        if (records == null || records.isEmpty()) {
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        } else {
            getHistoryAdapter().replaceAll(records)
        }

        // 热门推荐
        loadHotWords()

    }

    override fun initData() {
        // 搜索框监听
        findViewById<EditText>(R.id.Act_Search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var keyWord: String
                // An empty field falls back to the hint set in initParams, so pressing search with
                // nothing typed still searches the hint text.
                if (findViewById<EditText>(R.id.Act_Search).getStringText().isEmpty()) {
                    keyWord = findViewById<EditText>(R.id.Act_Search).getHint().toString()
                } else {
                    keyWord = findViewById<EditText>(R.id.Act_Search).getStringText()
                }
                performSearch(keyWord)
            }
            // Returning true for every action means the editor action is consumed even when it is
            // not IME_ACTION_SEARCH.
            true
        }
        // 取消按钮
        findViewById<TextView>(R.id.Act_Search_Cancel).setOnDoubleClickListener {
            PageNavigator.finishActivity(mActivity)
        }

        // 删除历史
        findViewById<ImageView>(R.id.Act_Search_DeleteRecord).setOnDoubleClickListener {
            SearchRecordDao.getInstance(mActivity).deleteRecordsBySubject(recordType)
            getHistoryAdapter().clear()
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
        }
        getHistoryAdapter().setOnItemClickListener(object : BaseListAdapter.ItemClickListener<SearchRecordTKBean>{
            override fun onItemUpdate(bean: SearchRecordTKBean, position: Int) {
                // The adapter removes the row first, and its callback gets the remaining items;
                // once none are left, the empty page is shown. The stored row is deleted
                // afterwards by id.
                getHistoryAdapter().removeItem(position){
                    if (it.isEmpty()){
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History), "", 0)
                    }
                }

                SearchRecordDao.getInstance(mActivity).deleteRecord(bean.id, recordType)
            }

            override fun onItemClick(bean: SearchRecordTKBean, position: Int) {
                applySearchText(bean.record)

            }
        }

        )
        // Only onItemUpdate is overridden here, and it runs performSearch, so a hot word is also
        // saved to history.
        getHotAdapter().setOnItemClickListener(object  : BaseListAdapter.ItemClickListener<IdName>{
            override fun onItemUpdate(bean: IdName, position: Int) {

                performSearch(bean.string)
            }
        })
    }

    override fun initParams(param: Bundle?) {
        // hint
        hintText = intent.getBundleExtra("bean_name")!!.getString("text")!!
        findViewById<EditText>(R.id.Act_Search).setHint(hintText)

        // 推荐列表
        findViewById<RecyclerView>(R.id.Act_LiveSearch_Recy).setGridManager(2)
        findViewById<RecyclerView>(R.id.Act_LiveSearch_Recy).adapter = getHotAdapter()

        // 搜索历史列表
        findViewById<RecyclerView>(R.id.Act_Search_History).setFlexLayoutManager()
        findViewById<RecyclerView>(R.id.Act_Search_History).adapter = getHistoryAdapter()
    }

    fun performSearch(keyword: String) {
        // An empty keyword does nothing, but a keyword made only of spaces still passes this
        // check.
        if (keyword.length > 0) {
            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord, R.id.Act_Search_History))

            val recordId = SearchRecordDao.getInstance(mActivity).insertRecord(recordType, keyword)
            //更新历史搜索视图
            if (getHistoryAdapter().getItems().size >= 8) {
                SearchRecordDao.getInstance(mActivity).deleteRecord(getHistoryAdapter().getItems().get(getHistoryAdapter().getItems().size - 1).id, recordType)
                getHistoryAdapter().removeItem(getHistoryAdapter().getItemCount() - 1) {}
            }
            // The new entry takes the id returned by insertRecord, so a later single delete
            // removes the matching row.
            getHistoryAdapter().addItem(SearchRecordTKBean(recordId, recordType, keyword), 0)

            applySearchText(keyword)
        }
    }

    fun getHotAdapter(): HotRecommendAdapter = hotAdapterLazy.value

}
