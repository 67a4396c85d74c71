/*
 * Shows a paged help-center list. Each call to loadHelperList posts the current page number and
 * the project id stored under home_choose_project_id, signed with UiHelper.md5Sign. A code-100
 * reply hides the empty page, advances page and appends the rows to the adapter, so page always
 * names the next page to fetch. Any other code shows the empty page only if nothing has loaded
 * yet, and otherwise shows a warning toast with the server message. Tapping a row opens its url in
 * an HTML page titled with bt.
 */
package com.sollalix.online.ui.act.my

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.HelperCenterTKBean
import com.sollalix.online.R
import com.sollalix.online.adapter2.HelpCenterAdapter
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import ui.adapter.BaseListAdapter

@ScreenLayout(value = R.layout.act_my_address)
class HelperCenterTKActivity : DownloadBaseActivity() {
    /**
     * Built on first use, from initParams, with an empty list. Rows only grow, through addAll in
     * the success branch.
     */
    val adapter by lazy { HelpCenterAdapter(mActivity, java.util.ArrayList()) }
    /**
     * Next page to request, starting at 1. Only a code-100 reply increments it, so after two
     * successful loads it is 3 and the next pull asks for page 3.
     */
    var page = 1

    override fun initView() {
        loadHelperList()
    }

    override fun initData() {
        // the pull gesture requests the current page again
        findViewById<SmartRefreshLayout>(R.id.Act_MyAddress_Refresh).setOnLoadMoreListener { refreshLayout ->
            loadHelperList()
            // Closes the load-more indicator after a 2000 ms delay, whether or not the request has
            // answered by then.
            refreshLayout.finishLoadMore(2000)
        }
        adapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<HelperCenterTKBean.ListBean> {
            override fun onItemClick(bean: HelperCenterTKBean.ListBean, position: Int) {
                PageNavigator.startHtmlPage(mActivity, -1, bean.bt, bean.url)
            }
        })
    }

    private fun loadHelperList() {
        val map = AppUtils.buildUserMap()
        map.put("lb_id", AppPrefs.getString("home_choose_project_id"))
        map.put("page", page.toString())
        // Keeps the page this request asked for, so the callback can compare it with page after an
        // earlier reply has already moved page on.
        val requestedPage = page
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.HELP_CENTER_LIST, map, UiHelper.md5Sign(map), object :
                HttpCallback() {
                override fun onData(jsonString: String?) {
                    com.socks.library.KLog.d("app", "帮助中心返回：$jsonString")
                    // A response for a page that has already been appended is ignored.
                    if (requestedPage != page) return
                    //进行数据解析
                    when (DeviceUtils.parseEventCode(jsonString)) {
                        100 -> {
                            UiHelper.hideEmptyPage(mActivity, intArrayOf(R.id.Act_MyAddress_Refresh))
                            val bean = DeviceUtils.gsonUtils(jsonString,
                                HelperCenterTKBean::class.java) as HelperCenterTKBean
                            page++
                            adapter.addAll(bean.list)
                        }
                        else ->{
                            // page is still 1 only while no load has succeeded, so a failure
                            // replaces the list with the empty page only on the first load. Later
                            // failures keep the loaded rows and only show the message.
                            if (page == 1) {
                                UiHelper.showEmptyPage(mActivity, intArrayOf(R.id.Act_MyAddress_Refresh), UIUtils.getString(R.string.NoHelper), R.mipmap.no_comments, 4)
                            }else{
                                RxToast.warning(DeviceUtils.getJsonMsg(jsonString))
                                //加载全部
                            }
                        }
                    }
                }
            })
    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(
            mActivity,
            UIUtils.getString(R.string.My_Helper)
        )
        val add_rev = findViewById<RecyclerView>(R.id.Act_MyAddress_RecyclerView)
        add_rev.setVerticalManager()
        add_rev.adapter = adapter
    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity,3, R.color.white)
    }
}
