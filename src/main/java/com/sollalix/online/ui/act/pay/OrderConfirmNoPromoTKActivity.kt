/*
 * Shows a purchase order fetched from the server and takes payment for it by Alipay, WeChat or
 * stored balance. initParams reads the order id from the intent's "bean_name" bundle and requests
 * the order detail. It also registers a receiver that closes the screen when a broadcast arrives.
 * bindOrderDetail fills the views and stores orderId, orderNo, classId, price and payable, which
 * the pay button's three paths later read. Alipay results come back as a message to payHandler,
 * and both the Alipay and balance paths end by opening the success page or finishing with result
 * 7.
 */
package com.sollalix.online.ui.act.pay

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.vondear.rxtools.RxTextTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.ViewIds
import com.sollalix.online.R
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.Urls
import com.sollalix.online.utils.WeChatManager
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.dialog.NoBackTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setGone
import com.sollalix.online.utils.ui.setOnDoubleClickListener
import com.sollalix.online.utils.ui.setVisible
import com.sollalix.online.utils.ui.subtractDecimal
import d.e.app.AppManager
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.ConvertUtils
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.DeviceUtils as YxsUtils
import app.device.image.ImageLoader2
import lib.log.core.Logger

@ScreenLayout(R.layout.act_confirm_no_promo_order)
class OrderConfirmNoPromoTKActivity : DownloadBaseActivity() {


    /**
     * Built once in initParams; both the title bar's back action and the hardware back key show it
     * instead of leaving directly.
     */
    private var payBackDialog: NoBackTKDialog? = null
    /**
     * These stay empty until bindOrderDetail runs, so a tap on the pay button before the detail
     * loads sees empty ids.
     */
    private var orderId = ""
    private var orderNo = ""
    private var classId = ""
    private var price = ""
    /**
     * Holds the result of subtractDecimal(price, rate) as text; isBalanceEnough parses it to
     * compare against the cached balance.
     */
    private var payable = ""

    /**
     * The three labels double as payType values, and the initial payType equals aliPayLabel, so
     * Alipay is the method until the radio group changes.
     */
    private val aliPayLabel: String = "支付宝"
    private val wechatLabel: String = "微信"
    private val balanceLabel: String = "余额"
    /**
     * Set to false only when the intent bundle carries a non-empty "notGoSuccess"; it decides
     * between the success page and finishing with result 7.
     */
    private var canGoSuccess = true

    /**
     * Lazy so the receiver is created at registration in initParams; the same instance is
     * unregistered in onDestroy.
     */
    private val receiver by lazy { PayResultReceiver() }

    /**
     * Expects the message obj to be a HashMap from the Alipay flow started by UiHelper.payOrder.
     * Only resultStatus "9000" counts as success; every other status only shows a failure toast.
     * Returning true marks the message as handled.
     */
    private val payHandler: Handler = Handler(Handler.Callback {
        val payResult = it.obj as HashMap<*, *>
        Logger.d("yxs", "支付返回：$payResult")
        if (payResult["resultStatus"] == "9000") {
            onPaySuccess(payResult)
        } else {
            RxToast.error("支付失败！")
        }
        true
    })
    private var payType: String = "支付宝"


    override fun initParams(savedInstanceState: Bundle?) {

        payBackDialog = createPayBackDialog()
        AppHelper.setTitleWithBackClick(mActivity, "确认购买") {
            payBackDialog?.show()
        }
        val purchaseType = intent.getBundleExtra("bean_name")

        purchaseType.apply {

            // The order id is read from the same "bean_name" bundle; the detail request starts
            // before the notGoSuccess flag is checked.
            loadOrderDetail(intent.getBundleExtra("bean_name")!!.getString("order_id").toString())

            if (this!!.getString("notGoSuccess") != null) {
                if (this!!.getString("notGoSuccess")!!.isNotEmpty()) {
                    canGoSuccess = false
                }
            }
        }

        // From Android 13 (TIRAMISU) an export flag is required; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        val filter = IntentFilter(OrderConfirmTKActivity.action)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    fun getClassId(): String {
        return classId
    }

    fun getPrice(): String {
        return price
    }

    fun getOrderId(): String {
        return orderId
    }

    fun getOrderNo(): String {
        return orderNo
    }


    private inner class PayResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any matching broadcast ends the screen with result code 7, the same code the payment
            // paths use when the success page is disabled.
            setResult(7)
            PageNavigator.instance.finishActivity(mActivity)
        }
    }

    /**
     * 支付完成后是否跳转到支付成功页面
     */
    fun isCanGoSuccess(): Boolean {
        return canGoSuccess
    }

    /**
     * 判断余额是否足够支付
     */
    private fun isBalanceEnough(): Boolean {
        // A missing cached "user_money" counts as 0. Example: a cached balance of 50.0 and a
        // payable of "49.9" gives true, so the price text shows no shortfall note.
        return AppPrefs.getFloat2("user_money", 0f) >= ConvertUtils.parseFloat(payable)
    }

    /**
     * 申请使用余额支付
     */
    private fun requestBalancePay() {
        // Shown here and dismissed at the end of onData, whatever the response code.
        loadingDialog.showDialog()
        loadingDialog.setMessage("正在支付")
        val info = AppUtils.buildUserMap()
        // order_id must be added before md5Sign is computed over the same map, or the signature
        // would not cover it.
        info["order_id"] = orderId

        Logger.d("yxs", "余额支付使用参数：" + info.toString())
        HttpManager.getInstance()
            .postWithSign(mActivity, Urls.BALANCE_PAY, info, UiHelper.md5Sign(info), object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.d("yxs", "余额支付返回：${data}")
                    // Code 100 means success; the returned "balance" overwrites the cached
                    // "user_money", so later isBalanceEnough checks use the new value.
                    if (YxsUtils.parseEventCode(data) == 100) {
                        AppPrefs.putFloat2(
                            "user_money",
                            ConvertUtils.parseFloat(YxsUtils.getMessage(data, "balance"))
                        )
                        // Navigation runs 1500 ms later on the app handler. The loading dialog is
                        // dismissed right away, before this delayed block runs.
                        AppManager.getHandler().postDelayed({
                            RxToast.success("购买成功！")
                            if (isCanGoSuccess()) {
                                val bundle = Bundle()
                                bundle.putString("class_id", getClassId())
                                PageNavigator.instance.startPaySuccess(
                                    mActivity, 9, bundle, true
                                )
                            } else {
                                setResult(7)
                                PageNavigator.instance.finishActivity(mActivity)
                            }
                        }, 1500)
                    } else {
                        // Any code other than 100 shows the server's message and leaves the screen
                        // open for another attempt.
                        RxToast.error(YxsUtils.getJsonMsg(data))
                    }
                    loadingDialog.dismiss()
                }
            })
    }

    /**
     * 支付宝支付成功后通知服务器，再进入后续页面
     */
    private fun onPaySuccess(result: Map<*, *>) {
        RxToast.success("支付成功！")
        // result["result"] holds a JSON string; trade_no is read from its
        // "alipay_trade_app_pay_response" object.
        val obj = YxsUtils.getJsonObject(
            result["result"].toString(), "alipay_trade_app_pay_response"
        )
        val tradeNo = YxsUtils.getMessage(obj, "trade_no")

        // The next screen opens only inside this callback, after the trade number and order number
        // are reported to the notice URL.
        AppApi.instance.reportPaySuccess(
            tradeNo, orderNo, url = Urls.PAY_SUCCESS_NOTICE_SERVICE
        ) {
            if (isCanGoSuccess()) {
                val bundle = Bundle()
                bundle.putString("class_id", getClassId())
                PageNavigator.instance.startPaySuccess(
                    mActivity, 9, bundle, true
                )
            } else {
                setResult(7)
                PageNavigator.instance.finishActivity(mActivity)
            }
        }
    }


    /**
     * 获取订单详情
     */
    private fun loadOrderDetail(orderId: String) {
        val info = AppUtils.buildUserMap().apply {
            this["order_id"] = orderId
        }
        HttpManager.getInstance().postWithSign(
            mActivity, Urls.ORDER_DETAIL, info, UiHelper.md5Sign(info),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.d("yxs", "获取的订单详情：$data")
                    // Code 100 fills the page; any other code replaces the Act_ConfirmOrder_Gen
                    // area with an error page, and the order fields stay empty.
                    if (YxsUtils.parseEventCode(data) == 100) {
                        bindOrderDetail(data!!)
                    } else {
                        UiHelper.showEmptyPage(
                            mActivity,
                            intArrayOf(R.id.Act_ConfirmOrder_Gen),
                            UIUtils.getString(R.string.UnKnown_error),
                            R.mipmap.no_class
                        )
                    }
                }
            })
    }

    /**
     * 创建返回拦截提示对话框
     */
    private fun createPayBackDialog(): NoBackTKDialog {
        val dialog = NoBackTKDialog(mActivity)
        val contentView = View.inflate(mActivity, R.layout.dialog_pay_back_item, null)
        dialog.setContentView(contentView)
        // The "back" item closes the dialog and finishes the activity; the "leave" item below only
        // closes the dialog.
        val tvRetry = contentView.findViewById<TextView>(ViewIds.Dialog_Pay_Back_item_back)
        tvRetry.setOnDoubleClickListener {
            dialog.dismiss()
            finish()
        }
        val tvCancel = contentView.findViewById<TextView>(ViewIds.Dialog_Pay_Back_item_leave)
        tvCancel.setOnDoubleClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 更新商品总价显示
     */
    @SuppressLint("SetTextI18n")
    private fun updatePriceText(alterHelp: Boolean) {
        // Called on every radio change with alterHelp true only for the balance method, so
        // switching away removes the note again.
        val tvPay = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price)
        // The "(余额不足)" note appears only when balance is the chosen method and the cached balance
        // is below the payable amount.
        val raw =
            if (!isBalanceEnough() && alterHelp) String.format(
                UIUtils.getString(R.string.tv_item_baoban_list_price),
                payable
            ) + " (余额不足)"
            else String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), payable)
        tvPay.text = raw
    }

    override fun initView() {
    }

    fun bindOrderDetail(data: String) {
        // All values come from the response's "data" object. Price1 shows the full price, and
        // Money and Price show subtractDecimal(price, rate). Promo shows "-￥" followed by the raw
        // rate.
        val order = YxsUtils.getJsonObject(data, "data")
        price = YxsUtils.getMessage(order, "price")
        payable = subtractDecimal(price, YxsUtils.getMessage(order, "rate")).toString()
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_OrderNumber).apply {
            text = String.format(
                UIUtils.getString(R.string.tv_item_baoban_orderNum),
                YxsUtils.getMessage(order, "order")
            )
        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Title).apply {
            text = YxsUtils.getMessage(order, "bt")

        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price1).apply {

            text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), price)
        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Money).apply {

            text = String.format(
                UIUtils.getString(R.string.tv_item_baoban_list_price),
                subtractDecimal(price, YxsUtils.getMessage(order, "rate"))
            )
        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price).apply {

            text = String.format(
                UIUtils.getString(R.string.tv_item_baoban_list_price),
                subtractDecimal(price, YxsUtils.getMessage(order, "rate"))
            )
        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Promo).apply {
            text = "-￥" + YxsUtils.getMessage(order, "rate")

        }
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_PromoNum).apply {
            val coupon = YxsUtils.getMessage(order, "coupon")
            // A missing or empty coupon is shown as "无".
            text = if (coupon.isNullOrEmpty()) "无" else coupon

        }
        val oldPrice = YxsUtils.getMessage(order, "y_price")

        // Only a missing value or the exact text "0" hides the old price; a value such as "0.00"
        // is still shown, struck through.
        if (oldPrice.isNullOrEmpty() || oldPrice == "0") {
            findViewById<TextView>(ViewIds.Act_ConfirmOrder_OldPrice).apply {
                setGone(this)
            }
        } else {
            findViewById<TextView>(ViewIds.Act_ConfirmOrder_OldPrice).apply {
                setVisible(this)
                val html1 = RxTextTool.getBuilder(
                    String.format(
                        UIUtils.getString(R.string.tv_item_baoban_list_price),
                        oldPrice
                    )
                )
                html1.setStrikethrough()
                text = html1.create()

            }

        }


        // These ids are stored after the views are filled; the pay button reads them through the
        // getters.
        orderId = YxsUtils.getMessage(order, "id")
        orderNo = YxsUtils.getMessage(order, "order")
        classId = YxsUtils.getMessage(order, "classes_id")
        ImageLoader2.loadRoundImage(
            mActivity, YxsUtils.getMessage(order, "pic"),
            R.dimen.dp_5, findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Pic)
        )

    }

    /**
     * 支付方式切换与发起支付
     */
    override fun initData() {
        // Each checked change updates payType and then redraws the price text. An id outside the
        // three buttons keeps the previous payType.
        findViewById<RadioGroup>(ViewIds.Act_ConfirmOrder_PayGroup).setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.Act_ConfirmOrder_RadBanlance -> {
                    Logger.d("yxs", "余额")
                    payType = balanceLabel
                }

                R.id.Act_ConfirmOrder_RadWeChatPay -> {
                    Logger.d("yxs", "微信")
                    payType = wechatLabel
                }

                R.id.Act_ConfirmOrder_RadAliPay -> {
                    Logger.d("yxs", "支付宝")
                    payType = aliPayLabel
                }
            }
            updatePriceText(payType == balanceLabel)


        }

        // Dispatches on payType; only the Alipay branch checks that orderId has been loaded before
        // starting.
        findViewById<TextView>(ViewIds.Act_ConfirmOrder_Payment).setOnDoubleClickListener {
            when (payType) {
                aliPayLabel -> {
                    if (getOrderId().isEmpty()) {
                        RxToast.warning(UIUtils.getString(R.string.UnKnown_error))
                        return@setOnDoubleClickListener
                    }
                    // payHandler is passed along so that the Alipay result reaches the Handler
                    // callback above.
                    UiHelper.payOrder(
                        payHandler,
                        mActivity,
                        Urls.ALI_PAY,
                        getOrderId()
                    )
                }

                // The WeChat path passes the order number, class id and price, not payable.
                wechatLabel -> WeChatManager.instance.submitOrder(
                    mActivity, getOrderNo(), getClassId(),
                    getPrice()
                )

                // Balance payment is sent without a local isBalanceEnough check; the server's
                // response code decides success.
                balanceLabel -> requestBalancePay()
            }

        }


    }

    override fun initExtra() {
        UIUtils.setStatusBar(mActivity, 3, R.color.white)
    }

    override fun onDestroy() {
        // Pairs with the registration in initParams; the lazy receiver is always created there, so
        // this unregisters that same instance.
        super.onDestroy()
        // Don't forget to unregister your receiver
        unregisterReceiver(receiver)
    }

    /**
     * 拦截返回事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and shows the confirm dialog, so leaving requires the dialog's "back"
        // item; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            payBackDialog?.show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
