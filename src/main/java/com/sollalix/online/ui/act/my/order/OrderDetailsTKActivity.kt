/*
 * Shows the details of one order. initParams reads the order id from the launching intent and
 * requests that order. The response either fills the detail views or replaces the content with an
 * error page. The request is a signed POST whose callback checks the result code before anything
 * is parsed. showOrderDetails reads fields from the response's data object, puts placeholders in
 * for missing coupon values and passes price and rate to DecimalUtils for the paid line.
 */
package com.sollalix.online.ui.act.my.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.DecimalUtils
import d.e.app.annotation.ScreenLayout
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.DeviceUtils as YxsUtils
import app.device.image.ImageLoader2 as ImageLoader
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

@ScreenLayout(R.layout.act_order_details)
class OrderDetailsTKActivity : DownloadBaseActivity() {
    override fun initParams(savedInstance: Bundle?) {
        val titleText =
            UIUtils.getString(R.string.My_Order_Details)
        AppHelper.setTitleWithBackDefault(this@OrderDetailsTKActivity, titleText)
        val bundle = intent.getBundleExtra("bean_name")
        // If the bundle or its order_id key is missing, the id becomes an empty string, and that
        // empty string is still sent in the request.
        val orderId = if (null != bundle) bundle.getString("order_id") ?: "" else ""
        loadOrderDetails(orderId)
    }

    /**
     * All setup runs in initParams, so these two hooks do nothing.
     */
    override fun initView() {}
    override fun initData() {}

    private fun loadOrderDetails(id: String) {
        // order_id is added before md5Sign is called, so the signature covers it along with the
        // user fields from buildUserMap.
        val params = AppUtils.buildUserMap().apply {
            put("order_id", id)
        }
        HttpManager.getInstance().postWithSign(mActivity, ApiUrls.ORDER_DETAILS, params, UiHelper.md5Sign(params), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.log("yxs", "获取的订单详情：$data")
                val code = YxsUtils.parseEventCode(data)
                // Only code 100 counts as success. Any other code shows the empty page over the
                // Act_OrderDetails_Gen container with the unknown-error text.
                if (code == 100) {
                    // data is asserted non-null here, a branch reached only after parseEventCode
                    // returned 100 for it.
                    showOrderDetails(data!!)
                } else {
                    UiHelper.showEmptyPage(
                        mActivity,
                        intArrayOf(R.id.Act_OrderDetails_Gen),
                        UIUtils.getString(R.string.UnKnown_error),
                        R.mipmap.no_class
                    )
                }
            }
        })
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks a view up by id once and keeps it for later calls
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cache miss and a cached null both fall through to findViewById, and the result is
        // stored whether it is null or not.
        return viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

    /**
     * SetTextI18n is suppressed because the order-time line joins a literal prefix to the value
     * before setting it as text.
     */
    @SuppressLint("SetTextI18n")
    fun showOrderDetails(data: String) {
        // Every field below is read as a string from this nested data object.
        val jsonObject1 = YxsUtils.getJsonObject(data, "data")
        // The price is kept in a variable because it fills both the payable-price line and the
        // first argument of subtractDecimal. Worked through the code: a rate of "20" shows "-"
        // followed by 20 in the price format, while an empty rate or "-2" shows as 0. The paid
        // line, by contrast, passes the raw rate string to DecimalUtils.subtractDecimal. An empty
        // coupon shows "无".
        val totalPrice = YxsUtils.getMessage(jsonObject1, "price")
        (getCachedView(ViewIds.Act_OrderDetails_OrderNum) as TextView /*订单编号*/).text = String.format(
            UIUtils.getString(R.string.tv_item_baoban_orderNum),
            YxsUtils.getMessage(jsonObject1, "order")
        )
        (getCachedView(ViewIds.Act_OrderDetails_OrderTime) as TextView /*下单时间*/).text =
            "下单时间：${YxsUtils.getMessage(jsonObject1, "order_sj")}"
        (getCachedView(ViewIds.Act_OrderDetails_Title) as TextView /*课程名称*/).text =
            YxsUtils.getMessage(jsonObject1, "bt")
        (getCachedView(ViewIds.Act_OrderDetails_Price) as TextView /*应付 价格*/).text = String.format(
            UIUtils.getString(R.string.tv_item_baoban_list_price), totalPrice
        )
        (getCachedView(ViewIds.Act_OrderDetails_PromoNum) as TextView /*使用优惠券*/).text = YxsUtils.getMessage(jsonObject1, "coupon")
            .let { if (it.isNullOrEmpty()) "无" else it }

        (getCachedView(ViewIds.Act_OrderDetails_Promo) as TextView /*优惠券金额*/).text =
            String.format(
                "-%s",
                String.format(
                    UIUtils.getString(R.string.tv_item_baoban_list_price),
                    YxsUtils.getMessage(jsonObject1, "rate").let { if (it.isNullOrEmpty() || it == "-2") "0" else it }
                )
            )
        (getCachedView(ViewIds.Act_OrderDetails_Money) as TextView /*实付*/).text = String.format(
            UIUtils.getString(R.string.tv_item_baoban_list_price),
            DecimalUtils.subtractDecimal(totalPrice, YxsUtils.getMessage(jsonObject1, "rate"))
        )

        // The cast is to a nullable ImageView, so a missing view passes null instead of failing
        // the cast.
        ImageLoader.loadRoundedImage(
            mActivity,
            YxsUtils.getMessage(jsonObject1, "pic"),
            R.dimen.dp_5,
            getCachedView(ViewIds.Act_OrderDetails_Pic) as ImageView?
        )
    }
}
