/*
 * Runs a search entry screen for the question bank, which shows locally saved search history and a
 * grid of hot words fetched from the server. Both lists are filled through their adapters: history
 * comes from SearchRecordDao filtered by recordType, and hot words come from a signed POST
 * request. Submitting from the keyboard, tapping a hot word or tapping a history entry all open
 * the result page through applySearchText. Only doSearch writes to history, and it keeps the
 * database and recordAdapter in step while trimming the list.
 */
package com.sollalix.online.ui.act.search

import android.os.Bundle
import android.view.inputmethod.EditorInfo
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
import kotlinx.android.synthetic.main.item_question_bank.*
import d.e.app.annotation.ScreenLayout
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.item_question_bank)
class QuestionSearchTKActivity:DownloadBaseActivity(){
    val hotAdapter:HotRecommendAdapter by lazy {
        HotRecommendAdapter(mActivity, arrayListOf())
    }
    private val recordAdapter:SearchRecordAdapter by lazy {
        SearchRecordAdapter(mActivity, arrayListOf())
    }
    /**
     * Key under which this screen's history is stored, queried and deleted in SearchRecordDao.
     */
    private val recordType="QuestionRecord"
    private var searchHint:String?=""
    override fun initView() {
        //本地记录
        val list = SearchRecordDao.getInstance(mActivity).queryRecords(recordType)
        // When there is no stored history, the history views are swapped for an empty page rather
        // than showing an empty list.
        if (list == null||list.isEmpty()) {
            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord,R.id.Act_Search_History), "", 0)
        } else {
            recordAdapter.replaceAll(list)
        }
        //热门搜索次
        loadHotWords()
    }

    override fun initData() {
       // The listener returns true for every action id, so all editor actions are consumed, but
       // only IME_ACTION_SEARCH starts a search.
       Act_Search.setOnEditorActionListener { textView, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // With an empty field, the hint passed in through initParams is searched
                    // instead, so the hint acts as a default query.
                    val text=
                        if (Act_Search.getStringText().isEmpty()){
                            Act_Search.hint.toString()
                        }else{
                            Act_Search.getStringText()
                        }
                    //查询结果页面
                    doSearch(text)
                }
            }
            true
        }

        // Leaves the screen; the double-click listener helper is used for every button here.
        Act_Search_Cancel.setOnDoubleClickListener(){
            PageNavigator.finishActivity(mActivity)
        }

        //清空历史
      Act_Search_DeleteRecord.setOnDoubleClickListener() {
           //清空本地保存的历史搜索
          SearchRecordDao.getInstance(mActivity).deleteRecordsBySubject(recordType)
           // Database rows and adapter items are cleared together so the two stay consistent.
           recordAdapter.clear()

            UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord,R.id.Act_Search_History), "", 0)
       }

        //历史记录条目
        recordAdapter.setOnItemClickListener(object :BaseListAdapter.ItemClickListener<SearchRecordTKBean>{
            // onItemUpdate acts as the per-item delete: removeItem hands the remaining list to the
            // callback, and the empty page returns once the last entry is gone.
            override fun onItemUpdate(bean: SearchRecordTKBean, position: Int) {
                recordAdapter.removeItem(position){
                    if (it.isEmpty()){
                        UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord,R.id.Act_Search_History), "", 0)
                    }
                }
                SearchRecordDao.getInstance(mActivity).deleteRecord(bean.id,recordType)

            }

            // Replays a history entry without calling doSearch, so it is neither re-recorded nor
            // moved to the top.
            override fun onItemClick(bean: SearchRecordTKBean, position: Int) {
                val record = bean.record
                applySearchText(record)
            }
        })
        //热门搜索
        hotAdapter.setOnItemClickListener(object :BaseListAdapter.ItemClickListener<IdName>{
            // A tapped hot word goes through doSearch, so unlike a history tap it is also saved to
            // history.
            override fun onItemUpdate(bean: IdName, position: Int) {
                val s = bean.string
                doSearch(s)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        // The hint comes from the "text" key inside the "bean_name" bundle; a null value is stored
        // as an empty string.
        val toBundle = intent.getBundleExtra("bean_name")!!
        val hint=toBundle.getString("text")
        searchHint=if (hint==null||hint.isEmpty()) "" else hint
        Act_Search.hint=searchHint
        // Hot words are laid out in two columns, while history uses a flex layout.
        Act_LiveSearch_Recy.setGridManager(2)
        Act_LiveSearch_Recy.adapter=hotAdapter
        Act_Search_History.setFlexLayoutManager()
        Act_Search_History.adapter=recordAdapter
    }

    //应用搜索的文字
    fun doSearch(text:String){

        // Empty text is ignored, for example an empty field with an empty hint.
        if (text.isNotEmpty()){
            //隐藏空页面
            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Search_LinRecord,R.id.Act_Search_History))

            //记录到本地
            val b1=SearchRecordDao.getInstance(mActivity).insertRecord(recordType,text)
            //历史记录已满8条时移除最后一条
            if (recordAdapter.getItems().size>=8){
                SearchRecordDao.getInstance(mActivity).deleteRecord(recordAdapter.getItems()[recordAdapter.getItems().size-1].id,recordType)
                recordAdapter.removeItem(recordAdapter.itemCount-1){}
            }
            recordAdapter.addItem(SearchRecordTKBean(b1,recordType,text),0)
            applySearchText(text)

        }

    }

    //跳转页面
    fun applySearchText(text:String){
        val b=Bundle()
        // The result page receives the currently chosen project id under "lb" together with the
        // query text.
        b.putString("lb",AppPrefs.getString("home_choose_project_id"))
        b.putString("text",text)
        PageNavigator.startQuestionSearchResult(mActivity,Act_Search,b)
        // The field is set after navigation, so the query stays visible when the user returns.
        Act_Search.setText(text)
    }

    /**
     * 网络请求
     */
    fun loadHotWords(){
        val map=AppUtils.buildUserMap()
        map["xmlb_id"]=AppPrefs.getString("home_choose_project_id")
        // The request map is signed with md5Sign and sent along with the signature.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.QUESTION_HOT_WORDS,map, UiHelper.md5Sign(map), object :HttpCallback(){
            override fun onData(response: String?) {
                when(DeviceUtils.parseEventCode(response)){
                    // Event code 100 marks success; each returned item is appended to hotAdapter,
                    // with its id converted from text to Int.
                    100->{
                        Logger.debug("dev","题库热词返回返回："+response)
                        val b=DeviceUtils.gsonUtils(response,SearchLiveHotTKBean::class.java) as SearchLiveHotTKBean
                        b.list.forEach {

                            hotAdapter.addItem(IdName(it.id.toInt(),it.lb))
                        }
                    }
                    else->{
                        // Any other code shows the server's message as a warning toast and leaves
                        // the hot-word grid unchanged.
                        RxToast.warning(DeviceUtils.getJsonMsg(response))
                    }
                }
            }
        })
            }


}
