/*
 * Shows the user's shifts as a paged list, and each row opens either a signing screen or an
 * agreement web page depending on its xieyi_status. loadData posts a signed request for the
 * current pageNumber and appends the parsed rows to adapterLazy. The load-more listener bumps
 * pageNumber before each fetch, and the failure path steps it back. A row click records
 * selectedPosition, and onActivityResult later writes the returned status and url into that same
 * row, so the list shows the signing result without a reload.
 */
package com.sollalix.online.ui.act.my

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sollalix.online.Bean.MyShiftTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.MyShiftAdapter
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

//我的-我的班次
@ScreenLayout(R.layout.act_my_shift)
class MyShiftTKActivity : DownloadBaseActivity() {

    /**
     * One-based page sent as "page". It is incremented before a load-more request, and it is
     * decremented again only when the server code is not 100 and the page is above 1.
     */
    var pageNumber = 1

    //点击条目位置
    var selectedPosition = -1

    /**
     * Created on first use and shared by the list setup, the response handler and
     * onActivityResult, so all of them act on one adapter instance.
     */
    val adapterLazy by lazy { MyShiftAdapter(activity, ArrayList<MyShiftTKBean.ListBean>()) }

    override fun initView() {
        loadData()
    }

    private fun loadData() {
        val params = AppUtils.buildUserMap()
        params["page"] = pageNumber.toString()
        HttpManager.getInstance().postWithSign(activity, ApiUrls.MY_SHIFT_LIST, params, UiHelper.md5Sign(params),
                      object : HttpCallback() {
                          override fun onData(jsonString: String) {
                              Logger.debug("applog", "返回的我的班次：$jsonString")
                              // Only code 100 counts as success, and its rows are appended, never
                              // replacing earlier pages.
                              if (DeviceUtils.parseEventCode(jsonString) == 100) {

                                  UiHelper.hideEmptyPage(activity, intArrayOf(R.id.Refresh))

                                  val bean = DeviceUtils.fromJson2(jsonString,
                                          MyShiftTKBean::class.java) as MyShiftTKBean
                                  adapterLazy.addAll(bean.getList())
                              } else {
                                  if (pageNumber == 1) {
                                      //空界面的显示
                                      UiHelper.showEmptyPage(activity, intArrayOf(R.id.Refresh),
                                              ResourceUtils.getString2(
                                                      R.string.NoShift),
                                              R.mipmap.no_agreement)
                                  }
                                  // Undoes the increment from onLoadMore so the next pull asks for
                                  // the same page again. For example, a failed page 3 leaves
                                  // pageNumber at 2, and the next pull sends 3.
                                  if (pageNumber > 1) pageNumber--
                              }
                          }
                      })
    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(ViewIds.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                //变更页数
                pageNumber++
                // 上拉加载数据
                loadData()
                // Ends the load-more indicator after 2000 ms whether or not the response has
                // arrived by then.
                it.finishLoadMore(2000)

            }
        })
        //条目的点击监听
        adapterLazy.setOnItemClickListener(object :
                BaseListAdapter.ItemClickListener<MyShiftTKBean.ListBean> {
            override fun onItemUpdate(mData: MyShiftTKBean.ListBean, position: Int) {
                // Overwritten on every click, including rows that go to the web page, so it always
                // points at the last tapped row.
                selectedPosition = position
                //跳转到电子协议界面
                if (mData!!.getXieyi_status() != 2 && mData!!.getXieyi_status() != 3) {
                    val bundle = Bundle()
                    bundle.putString("htID", mData!!.getId())
                    // The 1 here pairs with the requestCode check in onActivityResult, which only
                    // updates the row for request 1 with result code 999.
                    PageNavigator.startUserSignature(activity, 1,
                            bundle)
                } else {
                    PageNavigator.startHtmlPage(activity, title = "电子协议", url = mData!!.getXieyi_url())
                }
            }

        })

    }

    override fun initParams(bundle: Bundle?) {
        AppHelper.setTitleWithBackDefault(activity,
                ResourceUtils.getString2(R.string.My_Class))
        //设置适配器
        findViewById<RecyclerView>(ViewIds.recyclerView).setVerticalManager()
        findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapterLazy

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 999 && data != null) {
            if (selectedPosition != -1) {
                val position = selectedPosition
                val bean: MyShiftTKBean.ListBean =
                        adapterLazy.items.get(selectedPosition) as MyShiftTKBean.ListBean

                if (data.getStringExtra("status") != null) {
                    // The status extra must be a decimal integer string, since toInt throws
                    // otherwise. For example, "2" makes the next click on this row open the web
                    // page instead of the signing screen.
                    val statusNumber = data.getStringExtra("status")!!
                    bean.setXieyi_status(statusNumber.toInt())
                }
                if (data.getStringExtra("url") != null) {
                    bean.setXieyi_url(data.getStringExtra("url"))
                }
                //更新条目中的协议状态
                adapterLazy.updateItem(position, bean)
            }
        }
    }


}
