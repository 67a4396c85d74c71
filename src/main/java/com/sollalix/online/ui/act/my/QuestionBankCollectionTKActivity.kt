/*
 * Lists the questions collected under one paper as a paged list, taking the paper from the
 * shijuan_id in the "bean_name" bundle extra, and opens a question's analysis screen when a row is
 * tapped. initView reads the id from the intent and makes the first request. loadQuestions stores
 * the id in the shijuanId field so later load-more calls can reuse it without arguments.
 * pageNumber advances only when a page comes back non-empty, so it names the next page not yet
 * loaded.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.MyQuestionCollectTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.MyQuestionCollectAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

//我的-收藏-题库
@ScreenLayout(R.layout.refresh_recyclerview_title)
class QuestionBankCollectionTKActivity : DownloadBaseActivity() {

    //试卷id
    private var shijuanId = ""

    /**
     * The next page to request. It starts at 1 and moves forward only inside the success handler.
     * For example, page 1 returns rows so it becomes 2, and if page 2 comes back empty it stays 2,
     * so another pull asks for page 2 again.
     */
    private var pageNumber = 1

    private val adapterLazy by lazy {
        MyQuestionCollectAdapter(activity, ArrayList<MyQuestionCollectTKBean.ListBean>())
    }

    override fun initView() {
        val bundle = intent.getBundleExtra("bean_name")
        // This local shadows the field, which is set inside loadQuestions instead. The !! throws
        // if the intent carries no "bean_name" bundle, and a missing shijuan_id falls back to an
        // empty string.
        val shijuanId = bundle!!.getString("shijuan_id") ?: ""
        //获取接口的数据
        loadQuestions(shijuanId)
    }

    /**
     * The default argument reads the field, so calls without an argument reuse the id stored by
     * the first call.
     */
    private fun loadQuestions(shijuanId: String = this.shijuanId) {
        val params = AppUtils.buildUserMap()
        params["sj_id"] = shijuanId
        params["page"] = pageNumber.toString()
        this.shijuanId = shijuanId
        HttpManager.getInstance().postWithSign(activity, ApiUrls.COLLECT_QUESTION_LIST, params, UiHelper.md5Sign(params),
                      object : HttpCallback() {
                          override fun onData(jsonString: String) {
                              Logger.debug("applog", "我的收藏-题库：$jsonString")
                              if (DeviceUtils.parseEventCode(jsonString) == 100) {
                                  val bean = MyQuestionCollectTKBean.objectFromData(jsonString)
                                  val list = bean.getList()
                                  // An empty list on page 1 shows the empty page. An empty list on
                                  // a later page passes the server message to RxToast.warning instead, and
                                  // the empty page stays hidden.
                                  if (list.isNotEmpty()) {
                                      //空界面的隐藏
                                      UiHelper.hideEmptyPage(activity, intArrayOf(R.id.Refresh))
                                      //页数变更
                                      pageNumber++
                                      adapterLazy.addAll(
                                              bean.getList())
                                  } else if (pageNumber == 1) {
                                      //空界面的显示
                                      UiHelper.showEmptyPage(activity, intArrayOf(R.id.Refresh),
                                              ResourceUtils.getString2(R.string.NoCollection),
                                              R.mipmap.no_collection)

                                  } else {
                                      RxToast.warning(DeviceUtils.getJsonMsg(jsonString))
                                  }
                              } else {
                                  // Any code other than 100 passes the server message to RxToast.warning on
                                  // every page, and the empty page is not shown.
                                  RxToast.warning(DeviceUtils.getJsonMsg(jsonString))
                              }
                          }
                      })
    }

    override fun initData() {

        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                //根据试卷id获取题库
                loadQuestions()
                // Closes the load-more indicator after 2000 ms, independent of when the response
                // arrives.
                it.finishLoadMore(2000)

            }
        })

        adapterLazy.setOnItemClickListener(object :
                BaseListAdapter.ItemClickListener<MyQuestionCollectTKBean.ListBean> {
            override fun onItemUpdate(mData: MyQuestionCollectTKBean.ListBean, position: Int) {
                //跳转到题目解析界面
                var bundle = Bundle()
                // Only the row's st_id and the fixed type "collect" are passed, and position is
                // not used.
                bundle.putString("type", "collect")
                bundle.putString("stID", mData!!.getSt_id())
                PageNavigator.startProblemResolution(activity, bundle)
            }

            override fun onItemClick(mData: MyQuestionCollectTKBean.ListBean, position: Int) {
                this@QuestionBankCollectionTKActivity.onItemClick(mData, position)
            }

        })

    }

    override fun initParams(bundle: Bundle?) {
        // Reads the same "bean_name" bundle as initView. The !! throws if it is absent, and a
        // missing shijuan_title gives an empty title.
        val bundle = intent.getBundleExtra("bean_name")
        val shijuanTitle = bundle!!.getString("shijuan_title") ?: ""
        AppHelper.setTitleWithBackDefault(activity, shijuanTitle)
        findViewById<RecyclerView>(ViewIds.recyclerView).setVerticalManager()
        // adapterLazy is created here on first access if nothing has touched it yet. The response
        // handler and the click listener use that same instance.
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterLazy

    }

    private fun onItemClick(mData: MyQuestionCollectTKBean.ListBean, position: Int) {

    }

}
