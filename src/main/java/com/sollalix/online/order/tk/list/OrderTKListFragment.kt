/*
 * Shows one slice of the user's orders (unpaid, paid or all, chosen by orderState) on top of an
 * order list shared through the hosting MyOrderTKActivity. Pages from the order-list endpoint are
 * merged into that shared list without duplicate ids. onUserVisible then filters the list and
 * passes it to updateList, which applies each order's changeState flag to this fragment's adapter
 * and to the shared list. Cancelling or paying an order sets such a flag on the shared entry, so
 * any fragment reading the same list picks up the change the next time its onUserVisible runs.
 */
package com.sollalix.online.order.tk.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.Bean.MyOrderTKBean
import com.sollalix.online.adapter2.MyOrderAdapter
import com.sollalix.online.ui.act.my.order.MyOrderTKActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setVerticalManager
import kotlinx.android.synthetic.main.refresh_recyclerview.*
import d.e.app.annotation.ScreenLayout
import app.device.AppPrefs
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.getJsonMsg
import app.device.getJsonObject
import app.device.getJsonString
import app.device.parseBean
import app.device.parseEventCode
import app.lazyfragment.LazyFragment
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter

@ScreenLayout(R.layout.refresh_recyclerview)
class OrderTKListFragment : LazyFragment() {

    /**
     * The cast is unchecked, so first access throws unless the host is MyOrderTKActivity; its
     * orders list is the shared store that every read and write here goes through.
     */
    val orderActivity by lazy {
        mActivity as MyOrderTKActivity
    }
    val adapter: MyOrderAdapter by lazy {
        MyOrderAdapter(mActivity, arrayListOf())
    }
    //0待支付 1 已支付 "" 获取所有
    var orderState = ""
    /**
     * Next page to request. It starts at 1 and only advances after a response with code 100, so a
     * failed load-more asks for the same page again.
     */
    var page = 1

    /**
     * Adapter index of the order last sent to payment. onActivityResult recomputes it from
     * lastChooseId instead of trusting the stored index, so it follows the order even if rows
     * moved.
     */
    var lastChoosePosition = -1
    private var lastChooseId: String? = null

    override fun initData() {
        Refresh.setOnLoadMoreListener {
            requestOrders()
            // The load-more indicator is told to finish after 2000 ms whether or not the request
            // has answered.
            it.finishLoadMore(2000)

        }
        adapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<MyOrderTKBean.ListBean> {
            override fun onItemUpdate(bean: MyOrderTKBean.ListBean, position: Int) {
                // Unpaid orders open the payment confirmation with request code 9, which
                // onActivityResult checks for. Other states open a class screen, chosen by is_tc.
                if (bean.state == "0") {
                    lastChoosePosition = position
                    lastChooseId = bean.id
                    val b = Bundle()
                    b.putString("order_id", bean.id)
                    b.putString("notGoSuccess", bean.id)
                    PageNavigator.startOrderConfirmNoPromo(mActivity, 9, b)
                } else {
                    if (bean.is_tc == "1") {
                        PageNavigator.startClassToClass(mActivity, Bundle().also {
                            it.putString("id", bean.classes_id)
                        })
                    } else {
                        PageNavigator.startPlayWithTransition(mActivity,
                            requestCode = 9,
                            bundle = Bundle().also {
                                it.putString("name", "data")
                                it.putString("classID", bean.classes_id)
                            })
                    }

                }
            }

            // In this adapter the click callback cancels the order; opening it is handled by
            // onItemUpdate.
            override fun onItemClick(bean: MyOrderTKBean.ListBean, position: Int) {
                cancelOrder(bean, position)
            }
        })
    }

    override fun loadData(view: View?, savedInstanceState: Bundle?) {
        RecyclerView.setVerticalManager()
        RecyclerView.adapter = adapter
        // Only the all-orders fragment fetches on first load. The filtered fragments fill
        // themselves from the shared list in onUserVisible.
        if (orderState.isEmpty()) {
            requestOrders()
        }
    }

    private fun requestOrders() {
        val map = AppUtils.buildUserMap().apply {
            put("state", orderState)
            put("page", page.toString())
        }
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.ORDER_LIST, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("xyz", "请求订单返回$orderState：$data")
                    // Code 100 is the only response treated as a page of orders.
                    if (data.parseEventCode() == 100) {
                        page += 1
                        UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
                        val bean = data.parseBean(MyOrderTKBean::class.java) as MyOrderTKBean
                        bean.list.forEach {
                            // New orders are appended only when their id is not already in the
                            // shared list, so reloading a page adds no duplicates.
                            if (!orderActivity.orders.map { order -> order.id }.contains(it.id)) {
                                orderActivity.orders.add(it)
                            }
                        }
                        // Called directly so the freshly merged shared list is filtered and
                        // applied to this adapter right away.
                        onUserVisible()
                    } else if (page == 1) {
                        UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoOrder), R.mipmap.no_collection)
                    }
                }
            })
    }

    //更新订单列表
    private fun updateList(list: List<MyOrderTKBean.ListBean>) {
        // Shared-list indices are collected here and applied after the loop. For orderState "" the
        // incoming list is the shared list itself, so changing it mid-iteration would break the
        // loop.
        val remove = mutableListOf<Int>()
        val pay = mutableListOf<Int>()
        list.forEachIndexed { index, listBean ->
            if (listBean.changeState == MyOrderTKBean.remove) {
                Logger.log("xyz", "测试方法：" + listBean.bt + "---" + adapter.items.indexOfBean(listBean))
                val indexBean = adapter.items.indexOfBean(listBean)
                if (indexBean != -1) {
                    adapter.removeItem(indexBean) {
                        if (it.isEmpty()) {
                            UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoOrder), R.mipmap.no_collection)
                        }
                    }
                }

                remove.add(orderActivity.orders.indexOfBean(listBean))
            } else if (listBean.changeState == MyOrderTKBean.paySuccess) {
                val indexBean = adapter.items.indexOfBean(listBean)

                if (indexBean != -1) {
                    adapter.updateItem(indexBean, listBean)
                } else {
                    adapter.addItem(listBean)
                }
                // A paid entry is applied here (updated in place, or appended if absent) and then
                // its flag is reset in the shared orders.
                pay.add(orderActivity.orders.indexOfBean(listBean))
            } else {
                // Unflagged orders are added only if absent, so repeated visibility calls do not
                // duplicate rows.
                if (!adapter.items.map { it.id }.contains(listBean.id)) {
                    adapter.addItem(listBean)
                }
            }
        }

        if (pay.isNotEmpty()) {
            pay.forEach {
                // Resetting the flag to -1 makes later passes treat the order as a plain entry, so
                // it is not re-applied as a payment.
                orderActivity.orders[it].changeState = -1
            }
        }
        //用删除的方式
        if (remove.isNotEmpty()) {
            // The indices are ascending, and each removal shifts later ones down by one. For
            // remove = [1, 3], removeAt(1) runs first, then removeAt(3 - 1 = 2), which hits the
            // order that was originally at 3.
            var i = 0
            remove.forEach {
                orderActivity.orders.removeAt(it - i++)
            }
        }
        updateEmptyView()
    }

    private fun updateEmptyView() {
        if (adapter.items.isEmpty()) {
            UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoOrder), R.mipmap.no_collection)
        } else {
            UiHelper.hideEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh))
        }
    }

    /**
     * Compares ids only, so different bean objects for the same order count as a match. Returns -1
     * when absent.
     */
    private fun List<MyOrderTKBean.ListBean>.indexOfBean(bean: MyOrderTKBean.ListBean): Int {
        forEachIndexed { index, listBean ->
            if (listBean.id == bean.id) {
                return index
            }
        }
        return -1
    }

    override fun onUserVisible() {
        Logger.log("xyz", "订单页加载数据")
        // Any other orderState leaves the list untouched.
        val list = when (orderState) {
            "1" -> {
                orderActivity.orders.filter {
                    it.state == "1"
                }
            }
            "0" -> {
                orderActivity.orders.filter {
                    it.state == "0"
                }
            }
            "" -> orderActivity.orders
            else -> return
        }
        updateList(list)
    }

    fun cancelOrder(bean: MyOrderTKBean.ListBean, position: Int) {
        val map = AppUtils.buildUserMap().apply {
            put("user_id", AppPrefs.getString("user_ID"))
            put("order_id", bean.id)
        }
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.CANCEL_ORDER, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("xyz", "取消订单返回：$data")
                    // On code 100 the shared entry is flagged for removal, so other fragments drop
                    // it on their next pass. This fragment removes its own row at once.
                    if (data.parseEventCode() == 100) {
                        RxToast.success(UIUtils.getString(R.string.CancelSuccess))
                        updateChangeState(bean, MyOrderTKBean.remove)
                        val index = adapter.items.indexOfFirst { it.id == bean.id }
                        // This return only leaves onData, after the shared flag has already been
                        // set.
                        if (index < 0) return
                        adapter.removeItem(index) {
                            if (it.isEmpty()) {
                                UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoOrder), R.mipmap.no_collection)
                            }
                        }
                    } else if (data.parseEventCode() == 105) {
                        RxToast.success(UIUtils.getString(R.string.CancelSuccess))
                        val index = adapter.items.indexOfFirst { it.id == bean.id }
                        if (index < 0) return
                        adapter.removeItem(index, {
                            if (it.isEmpty()) {
                                UiHelper.showEmptyView(mActivity, rootView, intArrayOf(R.id.Refresh), UIUtils.getString(R.string.NoOrder), R.mipmap.no_collection)
                            }
                        })
                    } else {
                        RxToast.warning(data.getJsonMsg())
                    }
                }
            })
    }

    /**
     * paySuccess also forces state to "1", so the paid filter in onUserVisible includes the order
     * from then on. Does nothing if the id is not in the shared list.
     */
    fun updateChangeState(bean: MyOrderTKBean.ListBean, changeState: Int) {
        val indexOfBean = orderActivity.orders.indexOfBean(bean)
        if (indexOfBean != -1) {
            if (changeState == MyOrderTKBean.paySuccess) {
                orderActivity.orders[indexOfBean].state = "1"
            }
            orderActivity.orders[indexOfBean].changeState = changeState

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9) {
            // If the order is no longer in the adapter, this gives -1 and no detail request is
            // made.
            lastChoosePosition = adapter.items.indexOfFirst { it.id == lastChooseId }
            // Only the all-orders and paid fragments re-check payment after returning.
            if ((orderState.isEmpty() || orderState == "1") && lastChoosePosition != -1) {
                val id = adapter.items[lastChoosePosition].id
                refreshOrderPayState(id)
            }
        }
    }

    private fun refreshOrderPayState(orderId: String) {
        val map = AppUtils.buildUserMap().apply {
            put("user_id", AppPrefs.getString("user_ID"))
            put("order_id", orderId)
        }
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.ORDER_DETAIL, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("xyz", "获取的订单详情：$data")
                    if (data.parseEventCode() == 100) {
                        val jsonObject = data.getJsonObject("data")
                        // Proceeds only if the row still at lastChoosePosition has the id the
                        // server returned, and acts only when its state differs.
                        if (jsonObject.getJsonString("id") == adapter.items[lastChoosePosition].id) {
                            if (jsonObject.getJsonString("state") != adapter.items[lastChoosePosition].state) {
                                adapter.items[lastChoosePosition].state = jsonObject.getJsonString("state")
                                //手动给对象添加“已支付”标识
                                adapter.items[lastChoosePosition].changeState = MyOrderTKBean.paySuccess
                                // The visible row is redrawn here, and the shared entry is then
                                // flagged paySuccess so fragments that filter on "1" add it on
                                // their next onUserVisible.
                                adapter.notifyItemChanged(lastChoosePosition)
                                updateChangeState(adapter.items[lastChoosePosition], MyOrderTKBean.paySuccess)
                            }
                        }

                    }
                }
            })
    }

}
