/*
 * Shows today's ranking for the project stored under home_choose_project_id. One signed request
 * fills in the user's own rank, score and accuracy, and a second fills a paged list in a
 * RecyclerView. initView starts both requests together, and the load-more listener set up in
 * initData repeats the list request. currentPage is the cursor shared by those list calls, and the
 * single lazily built adapter receives every page through addAll. initParams attaches that adapter
 * and writes the screen title.
 */
package com.sollalix.online.ui.act.question

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.TodayQuestionRankTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.question.adapter.TodayQuestionRankAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils as JsonUtils
import app.device.UiHelper as PageHelper
import app.device.ResourceUtils as UIUtils
import lib.log.core.Logger

@ScreenLayout(R.layout.act_today_rank)
class TodayRankTKActivity : DownloadBaseActivity() {
    private val helpUrl = "https://help.example/sy/viewhelp/79/"
    /**
     * Next page number to request. It starts at 1 and moves forward only after a page with items
     * arrives, so an empty or failed page is asked for again on the next load-more.
     */
    var currentPage = 1
    /**
     * One adapter instance is shared by the RecyclerView and loadRankList. It starts empty, and
     * rows are only ever appended, never cleared.
     */
    private val rankAdapterLazy by lazy { TodayQuestionRankAdapter(mActivity, arrayListOf()) }

    /** 获取我的分数 */
    private fun loadMyScore() {
        val params = buildUserMap()
        params["xmlb_id"] = AppPrefs.getString("home_choose_project_id")
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.TODAY_RANK_MY_SCORE, params, PageHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("AppLog","返回我的分数：${data}")
                    val code = JsonUtils.parseEventCode(data)
                    // Only code 100 counts as success. Any other code shows the server message as
                    // an error toast and leaves the three views unchanged.
                    if (code == 100){
                        val item = JsonUtils.getJsonObject(data,"list")
                        // umc holds the rank as a string, and "0" means not ranked. For example,
                        // "12" shows as 第12名 and "0" shows 未上榜.
                        if (JsonUtils.getJsonString(item, "umc")!="0"){
                            findViewById<TextView>(ViewIds.Act_Rank_Ranking).text = "第${JsonUtils.getJsonString(item, "umc")}名"
                        } else {
                            findViewById<TextView>(ViewIds.Act_Rank_Ranking).text = "未上榜"
                        }
                        findViewById<TextView>(ViewIds.Act_Rank_Score).text = JsonUtils.getJsonString(item, "ujrzdf")
                        // zql is shown with a percent sign appended, so "85" becomes 85%.
                        findViewById<TextView>(ViewIds.Act_Rank_Correct).text =
                            "${JsonUtils.getJsonString(item, "zql")}%"
                    } else {
                        RxToast.error(JsonUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /** 获取排行榜集合 */
    private fun loadRankList() {
        val params = buildUserMap()
        params["xmlb_id"] = AppPrefs.getString("home_choose_project_id")
        params["page"] = currentPage.toString()
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.TODAY_RANK_LIST, params, PageHelper.md5Sign(params),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("AppLog","请求的今日排行前50名：${data}")
                    val code = JsonUtils.parseEventCode(data)
                    if (code == 100){
                        // Any earlier empty page is hidden first, so a successful response always
                        // starts from the list view.
                        PageHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_Rank_Recy, R.id.Act_Rank_Lin))
                        val response = JsonUtils.gsonUtils(data, TodayQuestionRankTKBean::class.java) as TodayQuestionRankTKBean
                        // The empty placeholder is shown only for page 1. An empty later page
                        // leaves the existing rows in place.
                        if (currentPage == 1){
                            if (response.list.isNullOrEmpty()){
                                PageHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_Rank_Recy, R.id.Act_Rank_Lin),
                                    UIUtils.getString(R.string.NoRanking), R.mipmap.no_class)
                            }
                        }
                        // Rows are appended and the cursor advanced only together. For example,
                        // page 2 with 20 rows appends them and sets currentPage to 3.
                        if (!response.list.isNullOrEmpty()){
                            rankAdapterLazy.addAll(response.list)
                            currentPage ++
                        }
                    } else {
                        RxToast.error(JsonUtils.getJsonMsg(data))
                    }
                }
            })
    }

    override fun initView() {
        loadMyScore()
        loadRankList()
    }

    override fun initData() {
        // Each load-more requests currentPage. finishLoadMore(1500) closes the footer after 1500
        // ms, independently of when the request answers.
        findViewById<SmartRefreshLayout>(ViewIds.Act_Rank_Refresh).setOnLoadMoreListener {
            loadRankList()
            it.finishLoadMore(1500)
        }

        findViewById<ImageView>(ViewIds.Act_Rank_Back).setOnDoubleClickListener{
            PageNavigator.finishActivity(mActivity)
        }
        findViewById<ImageView>(ViewIds.Act_Rank_Rules).setOnDoubleClickListener {
            // The rules page address is the help base with the selected project id appended.
            val url = helpUrl+AppPrefs.getString("home_choose_project_id")
            val title = UIUtils.getString(R.string.ranking_rules)
            PageNavigator.startHtmlPage(mActivity, title = title, url = url)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {
        // The title is the stored project name followed by the text_rank string.
        findViewById<TextView>(ViewIds.Act_Rank_Title).text =
            AppPrefs.getString("home_choose_project_name")+UIUtils.getString(
                R.string.text_rank)
        findViewById<RecyclerView>(ViewIds.Act_Rank_Recy).apply {
            setVerticalManager()
            adapter = rankAdapterLazy
        }

        findViewById<SmartRefreshLayout>(ViewIds.Act_Rank_Refresh).setEnableRefresh(true)
    }
}
