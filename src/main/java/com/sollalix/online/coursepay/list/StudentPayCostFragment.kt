/*
 * Lists student payment records from STUDENT_PAY_COST, filtered by payStatus and paged by page.
 * loadData attaches the adapter and fetches the first page; load-more fetches the following pages.
 * Tapping a row saves its position and opens the details screen with request code 1. When that
 * screen returns result 999, onActivityResult either adds a paid order built from the returned
 * JSON (when payStatus is "1") or removes the tapped row. Both ways of adding rows skip ids
 * already in the adapter.
 */
package com.sollalix.online.coursepay.list

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sollalix.online.Bean.StudentPayCostTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter2.StudentPayCostAdapter
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import d.e.app.annotation.ScreenLayout
import app.lazyfragment.LazyFragment
import app.device.DeviceUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class StudentPayCostFragment : LazyFragment() {

    /**
     * Starts empty; rows are added only through appendNewCosts and appendPaidOrder.
     */
    val payCostAdapter by lazy {
        val list = mutableListOf<StudentPayCostTKBean.ListBean>()
        StudentPayCostAdapter(mActivity, list)
    }
    /**
     * -1 means no row has been tapped yet; removal is skipped in that case.
     */
    private var clickedPosition: Int = -1
    /**
     * Sent as is_pay on every request. The value "1" also makes onActivityResult add rows instead
     * of removing them.
     */
    var payStatus: String = ""
    /**
     * Goes up on every code-100 reply, even when that reply's list is empty.
     */
    var page: Int = 1

    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(ViewIds.RecyclerView).apply {
            setVerticalManager()
            adapter = payCostAdapter
        }
        requestCosts()
    }

    private fun requestCosts() {
        val params = AppUtils.buildUserMap().apply {
            put("is_pay", payStatus)
            put("page", page.toString())
        }
        HttpManager.getInstance()
            .postWithSign(mActivity, ApiUrls.STUDENT_PAY_COST, params, UiHelper.md5Sign(params), object :
                HttpCallback() {
                override fun onData(data: String?) {
                    Logger.debug("yxs", "学员缴费返回：$data")
                    // With code 100, page 1 becomes 2, the empty view is hidden and the returned
                    // list is merged in by id.
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        page++
                        UiHelper.hideEmptyView(
                            mActivity, rootView, intArrayOf(
                                R.id.Refresh
                            )
                        )
                        val result =
                            DeviceUtils.fromJson2(data, StudentPayCostTKBean::class.java) as StudentPayCostTKBean
                        appendNewCosts(result.list)
                    } else {
                        // Other codes show the empty view only on the first page with no rows;
                        // later pages fail without any visible change.
                        if (page == 1) {
                            if (payCostAdapter.items.isEmpty()) {
                                UiHelper.showEmptyView(
                                    mActivity, rootView, intArrayOf(
                                        R.id.Refresh
                                    ), UIUtils.getString(R.string.NoOrder),
                                    R.mipmap.no_face_class
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun initData() {
        // Requests the current page; the footer closes after 2000 ms whatever the reply is.
        requireView().findViewById<SmartRefreshLayout>(ViewIds.Refresh).setOnLoadMoreListener {
            requestCosts()
            it.finishLoadMore(2000)
        }
        payCostAdapter.setOnItemClickListener(object :
            BaseListAdapter.ItemClickListener<StudentPayCostTKBean.ListBean> {
            override fun onItemUpdate(bean: StudentPayCostTKBean.ListBean, position: Int) {
                // Saved so the row can be removed when the details screen returns.
                clickedPosition = position
                val args = Bundle()
                args.putString("order", bean.id)
                // Request code 1 matches the check in onActivityResult.
                PageNavigator.startStudentPayCostDetails(mActivity, 1, args)
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun appendNewCosts(items: MutableList<StudentPayCostTKBean.ListBean>) {
        // The id list is rebuilt from the adapter for each incoming item, so duplicates within one
        // batch are also skipped. Example: existing ids [a, b] and incoming [b, c, c] add c once.
        for (item in items) {
            val old: MutableList<String> = mutableListOf()
            for (cost in payCostAdapter.items) {
                old.add(cost.id)
            }
            if (!old.contains(item.id)) {
                payCostAdapter.addItem(item)
            }
        }
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    private fun appendPaidOrder(json: String) {
        Logger.debug("yxs", "支付成功要修改状态：$json")
        // Only the "data" object is read. Its id, amount, add_time, orderno and xm are copied, and
        // state is always set to "1".
        val jsonObject = DeviceUtils.getJsonObject(json, "data")
        val old: MutableList<String> = mutableListOf()
        for (cost in payCostAdapter.items) {
            old.add(cost.id)
        }
        // An order already listed is not added twice if the same result comes back again.
        if (!old.contains(DeviceUtils.getJsonString(jsonObject, "id"))) {
            val item = StudentPayCostTKBean.ListBean().apply {
                id = DeviceUtils.getJsonString(jsonObject, "id")
                amount = DeviceUtils.getJsonString(jsonObject, "amount")
                add_time = DeviceUtils.getJsonString(jsonObject, "add_time")
                state = "1"
                orderno = DeviceUtils.getJsonString(jsonObject, "orderno")
                xm = DeviceUtils.getJsonString(jsonObject, "xm")
            }
            payCostAdapter.addItem(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1 with result 999 changes anything; every other result is ignored.
        if (requestCode == 1) {
            when (resultCode) {
                999 -> {
                    if (payStatus == "1") {
                        // A missing or empty "bean" extra adds nothing.
                        if (!data?.getStringExtra("bean").isNullOrEmpty()) {
                            appendPaidOrder(data?.getStringExtra("bean")!!)
                        }
                    } else {
                        // Removes the row at the saved position. If the list given to the callback
                        // is empty, the no-order view is shown.
                        if (clickedPosition != -1) {
                            payCostAdapter.removeItem(clickedPosition) {
                                if (it.isEmpty()) {
                                    UiHelper.showEmptyView(
                                        mActivity, rootView, intArrayOf(
                                            R.id.Refresh
                                        ), UIUtils.getString(R.string.NoOrder),
                                        R.mipmap.no_face_class
                                    )
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
