/*
 * Shows system notices as a paged list from ApiUrls.SYSTEM_NOTICE. loadData attaches
 * SystemNoticeAdapter to the RecyclerView and requests the first page, and initData hooks
 * load-more to request the following ones. Both go through requestNotices and share its page
 * counter. A page with items hides the no-message placeholder and is appended, an empty first page
 * shows the placeholder, and a non-success code shows the server's message.
 */
package com.sollalix.online.coursepay.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.Bean.SystemNoticeTKBean
import com.sollalix.online.adapter2.SystemNoticeAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

@ScreenLayout(R.layout.refresh_recyclerview)

class SystemNoticeFragment : LazyFragment() {

    /**
     * Next page to request. It advances only when a successful reply carries items, so an empty
     * later page is requested again on the next load-more.
     */
    private var page: Int = 1
    val adapter by lazy { SystemNoticeAdapter(mActivity, ArrayList()) }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun initData() {

        requireView().findViewById<SmartRefreshLayout>(ViewIds.Refresh).setOnLoadMoreListener { refreshlayout: RefreshLayout ->

            requestNotices()

            // The footer closes after a fixed 1500 ms, whether or not the reply has arrived.
            refreshlayout.finishLoadMore(1500)
        }

    }

    override fun loadData(rootView: View?, savedInstanceState: Bundle?) {

        val mRecyclerView = requireView().findViewById<RecyclerView>(ViewIds.RecyclerView)
        //垂直方向布局
        mRecyclerView.setVerticalManager()
        val mRecyclerView1 = requireView().findViewById<RecyclerView>(ViewIds.RecyclerView)
        mRecyclerView1.adapter = adapter


        requestNotices()
    }

    /**
     * Adds the page number to the user map, then signs the map with UiHelper.md5Sign and posts it.
     */
    private fun requestNotices() {
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        map["page"] = page.toString()
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.SYSTEM_NOTICE,
                map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.d("app", "系统通知返回：$result")
                if (DeviceUtils.parseEventCode(result) == 100) {
                    var bean = DeviceUtils.fromJson2(result, SystemNoticeTKBean::class.java) as SystemNoticeTKBean
                    if (bean.data.isNotEmpty()) {
                        UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                        page++
                        adapter.addAll(bean.data)
                    } else {
                        // An empty later page leaves the list as it is and shows no message.
                        if (page == 1) {
                            UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh),
                                    UIUtils.getString(R.string.NoMessage), R.mipmap.no_message)
                        }
                    }
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(result))
                }
            }
        })
    }
}
