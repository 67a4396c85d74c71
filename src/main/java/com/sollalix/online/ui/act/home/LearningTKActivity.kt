/*
 * Shows a paged list of learning items for one course category, with a horizontal strip of subject
 * filters above it. initParams reads the category from the intent, sets the title and attaches
 * both adapters, and initView then requests page 1. Every load goes through loadData, which
 * records the lb_id and kmzy filter it used so that subject clicks and pull-to-refresh can reuse
 * them. A response with event code 100 fills the subject strip once and appends list items; any
 * other code ends the refresh as failed and shows an empty view on page 1 or a toast on later
 * pages.
 */
package com.sollalix.online.ui.act.home

import android.os.Bundle
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.LearningTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter.learning.LearningAdapter
import com.sollalix.online.adapter.learning.LearningTabAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.ui.isLoading
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setHorizontalManager
import com.sollalix.online.utils.ui.setVerticalManager
import kotlinx.android.synthetic.main.act_learning.*
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils as JsonUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.act_learning)
class LearningTKActivity : DownloadBaseActivity() {
    private val listAdapter : LearningAdapter by lazy {LearningAdapter(mActivity, arrayListOf())}
    private val subjectAdapter : LearningTabAdapter by lazy {LearningTabAdapter(mActivity, arrayListOf())}
    /**
     * Set once in initParams and sent as "kclx" on every request.
     */
    private var courseType : String = ""
    var lbId : String = ""
        private set
    var kmzyId : String = ""
        private set
    /**
     * Page 1 makes loadData clear the list; a subject click resets it to 1 and a pull-to-refresh
     * increments it.
     */
    var pageIndex = 1
    override fun initView() {
        // The first load uses the stored project id as lb_id and no subject filter.
        loadData(AppPrefs.getString3("home_choose_project_id"),"")
    }

    override fun initData() {
        subjectAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<LearningTKBean.KmzyListBean> {
            override fun onItemUpdate(bean: LearningTKBean.KmzyListBean, position: Int) {
                // Going back to page 1 makes loadData clear the list, so the chosen subject's
                // items replace the old ones instead of being appended.
                pageIndex=1
                loadData(lbId,bean.id)
            }
        })
        //顶部刷新
        Act_Learning_Refresh.setOnRefreshListener { refreshLayout ->
            pageIndex += 1
            loadData(lbId, kmzyId)
            refreshLayout.finishRefresh(2000)
        }

        listAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<LearningTKBean.ListBean> {
            override fun onItemUpdate(bean:LearningTKBean.ListBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("name", "data")
                bundle.putString("classID", bean.id)
                // The tapped item's id is passed as "classID", with request code 9.
                PageNavigator.startPlayWithTransition(mActivity, requestCode = 9, bundle = bundle)
            }
        })
    }

    override fun initParams(bundle: Bundle?) {
        setGone(yxstitle_Line)
        // The intent must carry a "bean_name" bundle, otherwise the !! throws; a missing "lb_id"
        // falls back to an empty string.
        courseType = intent.getBundleExtra("bean_name")!!.getString("lb_id") ?: ""
        var lbName = ""
        // Only codes 174 to 177 set a title; any other value leaves it empty.
        when(courseType){
            "174"->lbName=ResourceUtils.getString2(R.string.home_recommend_learners)
            "175"->lbName=ResourceUtils.getString2(R.string.home_recommend_basis)
            "176"->lbName=ResourceUtils.getString2(R.string.home_recommend_predict)
            "177" ->lbName=ResourceUtils.getString2(R.string.home_recommend_parsing)
        }
        AppHelper.setTitleWithBackDefault(mActivity, lbName)
        Act_Learning_SubjectScreening.setHorizontalManager()
        Act_Learning_SubjectScreening.adapter = subjectAdapter
        Act_Learning_Data.setVerticalManager()
        Act_Learning_Data.adapter =listAdapter
    }

    override fun initExtra() {
        ResourceUtils.setStatusBar(mActivity, 3, R.color.white)
    }


    private fun loadData(lb_id:String, kmzyId:String){
        // The list is cleared before the request is sent, so page 1 stays empty if the request
        // fails.
        if(pageIndex==1){
            listAdapter.clear()
        }
        val params = buildUserMap()
        params["kclx"] = courseType
        params["lb_id"] = lb_id
        params["kmzy"] = kmzyId
        params["page"] = pageIndex.toString()
        // Stored so that the refresh handler requests the next page with the same filters.
        this.lbId = lb_id
        this.kmzyId = kmzyId
        // The signature is an MD5 over the full parameter map, page number included.
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.LEARNING_TK, params, UiHelper.md5Sign(params),object : HttpCallback(){
            override fun onData(data: String?) {
                Logger.log("yxs", "备考导学返回：$data")
                if(JsonUtils.parseEventCode(data)==100){
                    val result = JsonUtils.fromJson2(data, LearningTKBean::class.java) as LearningTKBean
                    //查询一级分类
                    if (subjectAdapter.items.size<1&&result.kmzy_list.size>0){
                        val data_level_one: List<LearningTKBean.KmzyListBean> = result.kmzy_list
                        subjectAdapter.replaceAll(data_level_one)
                        subjectAdapter.selectItem(0)
                    }

                    listAdapter.addAll(result.list)

                    if(isLoading(Act_Learning_Refresh)){
                        Act_Learning_Refresh.finishRefresh(true)
                    }
                    UiHelper.hideEmptyView(mActivity,Act_Learning_Rel, intArrayOf(R.id.Act_Learning_Refresh))
                }else{
                    if(isLoading(Act_Learning_Refresh)){
                        Act_Learning_Refresh.finishRefresh(false)
                    }
                    // A failed first page shows the empty placeholder, while a failed later page
                    // shows the server message and keeps the items already loaded.
                    if(pageIndex==1) {
                        UiHelper.showEmptyView(mActivity, Act_Learning_Rel, intArrayOf(R.id.Act_Learning_Refresh), "暂时没有课程", R.mipmap.no_class)
                    }else{
                        RxToast.info(JsonUtils.jsonMsg(data))
                    }
                }
            }
        })
    }
}
