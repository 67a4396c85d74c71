/*
 * Shows an order before purchase and takes payment for it by Alipay, WeChat or account balance,
 * with an optional coupon code. initView reads the order id from the "bean_name" bundle and loads
 * the order detail. That response fills the price, order id, order number and class id fields,
 * which every payment path and the coupon check read later. The radio group sets payMethod, and
 * the pay button dispatches on it. Coupon edits are debounced into a server check that can replace
 * the shown price with a discounted one. A successful balance or Alipay payment either opens the
 * pay-success page or returns result 7 and finishes, depending on shouldGoSuccess, while a WeChat
 * success broadcast always returns 7.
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
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.vondear.rxtools.RxTextTool
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.Urls
import com.sollalix.online.utils.WeChatManager
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.dialog.NoBackTKDialog
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ViewExtensions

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

@ScreenLayout(R.layout.act_confirm_order)
class OrderConfirmTKActivity : DownloadBaseActivity() {

    /**
     * Starts true and turns false only when the launching bundle carries a non-empty
     * "notGoSuccess". The balance and Alipay success paths read it to choose between opening the
     * pay-success page and returning result 7.
     */
    var shouldGoSuccess = true
        private set
    /*金额*/
    var price = ""
        private set
    /*订单id*/
    var orderId = ""
        private set
    /**
     * Order number from the detail response, passed to WeChat ordering and to the Alipay success
     * report.
     */
    var orderNumber = ""
        private set
    /*优惠券应用*/
    var couponApplied = false
    /**
     * Holds the server's "last_amount" from the last accepted coupon and is only read while
     * couponApplied is true.
     */
    private var couponPrice = ""
    private var noBackDialog: NoBackTKDialog? = null
    /**
     * Class id from the detail response, forwarded to WeChat ordering and to the pay-success page.
     */
    var classId = ""
        private set

    private val aliPayLabel = "支付宝"
    private val weChatLabel = "微信"
    private val balanceLabel = "余额"

    /**
     * Starts equal to aliPayLabel, so Alipay is used if the user pays without touching the radio
     * group. The pay click compares against the three labels, so any other value does nothing.
     */
    private var payMethod = "支付宝"

    companion object {
        private const val WE_CHAT_SUCCESS_ACTION = "we_chat_pay_success"  //微信支付成功广播
        /**
         * Exposes the private action string so other code can send the WeChat success broadcast
         * this screen listens for.
         */
        val action: String
            get() = WE_CHAT_SUCCESS_ACTION
    }

    /**
     * Created on first use in initParams, and the same instance is unregistered in onDestroy.
     */
    private val payResultReceiver by lazy { PayResultReceiver() }

    private inner class PayResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with the WeChat success action ends the screen with result 7, without
            // consulting shouldGoSuccess.
            setResult(7)  //设置回传值
            PageNavigator.finishActivity(activity)
        }
    }

    override fun initExtra() {
        UIUtils.setStatusBar(activity, 3, R.color.white)
    }

    override fun initParams(bundle: Bundle?) {
        noBackDialog= createBackDialog()
        AppHelper.setTitleWithBackClick(activity,"确认购买"){
            noBackDialog?.show()
        }
        // On Android 13 and newer the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        val filter = IntentFilter(WE_CHAT_SUCCESS_ACTION)  //微信支付成功
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED) //注册广播
        } else {
            registerReceiver(payResultReceiver, filter) //注册广播
        }
    }
    override fun initView() {
        val bundle= getIntent().getBundleExtra("bean_name")
        // The detail request starts here, and the fields it fills stay empty until its response
        // arrives.
        val orderid = intent.getBundleExtra("bean_name")!!.getString("order_id")?:""
        // 获取订单详情
        loadOrderDetail(orderid)

        // A non-empty "notGoSuccess" value switches success handling to set-result-and-finish,
        // while a missing or empty value keeps the default.
        if (bundle!!.getString("notGoSuccess") != null) {
            val notGoSuccess: String? = bundle.getString("notGoSuccess")
            if(!notGoSuccess.isNullOrEmpty()){
                //是否跳转到支付成功页面
                shouldGoSuccess= false
            }
        }
    }

    override fun initData() {
        //订单支付方式选择监听
        val paymentGroup = findViewById<RadioGroup>(ViewIds.Act_ConfirmOrder_PayGroup)
        paymentGroup.setOnCheckedChangeListener{group, checkedId ->
            when (checkedId) {  //选择支付方式
                R.id.Act_ConfirmOrder_RadAliPay     // 支付宝支付
                -> {
                    Logger.d("yxs", aliPayLabel)
                    payMethod = aliPayLabel
                }

                R.id.Act_ConfirmOrder_RadBanlance   //余额支付
                -> {
                    Logger.d("yxs", balanceLabel)
                    payMethod = balanceLabel
                }

                R.id.Act_ConfirmOrder_RadWeChatPay  //微信支付
                -> {
                    Logger.d("yxs", weChatLabel)
                    payMethod = weChatLabel
                }

                else -> {}
            }
            // Only the balance option can add the insufficient-balance suffix, and the other
            // options redraw the plain price.
            updatePriceText(payMethod == balanceLabel)  //余额支付修改文字
        }

        val payView = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Payment)
        ViewExtensions.setOnDoubleClickListener(payView) {
            when (payMethod) {  //支付方式
                aliPayLabel     //支付宝支付
                -> if (orderId.isNullOrEmpty()) {
                    RxToast.warning(UIUtils.getString(R.string.UnKnown_error))  //支付信息有误
                } else {
                    UiHelper.payOrder(payHandler, activity, Urls.ALI_PAY, orderId)  //支付操作
                }

                weChatLabel //微信支付
                -> WeChatManager.submitOrder(activity, orderNumber, classId, price)

                balanceLabel    //余额支付
                -> payWithBalance()

                else -> {}
            }
        }

        val couponInput = findViewById<EditText>(ViewIds.Act_ConfirmOrder_Edit)
        couponInput.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // 输入停止 1.5 秒后再验证优惠券
                AppManager.getHandler().removeCallbacks(couponTask)
                // Each keystroke cancels the pending check and restarts the delay. Typing ABC12
                // quickly therefore sends one request 1.5 s after the last character instead of
                // five.
                AppManager.getHandler().postDelayed(couponTask, 1500)
            }

        })

        val imgIV = findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Delete)
        ViewExtensions.setOnDoubleClickListener(imgIV) {
            // Clearing is allowed only while no coupon is accepted. The cleared text fires the
            // watcher, so an empty code is then sent for checking.
            if (!couponApplied) {
                val couponEt = findViewById<EditText>(ViewIds.Act_ConfirmOrder_Edit)
                couponEt.setText("")
            }
        }
    }

    /**
     * 余额支付
     */
    private fun payWithBalance() {
        // Sends the order id with the user map signed by md5Sign. The progress dialog shown here
        // is dismissed in onData whatever the result code.
        headerView.showDialog()
        headerView.setMessage("正在支付")
        val map = AppUtils.buildUserMap()
        map["order_id"] = orderId
        Logger.d("yxs", "余额支付使用参数：" + map.toString())
        HttpManager.getInstance().postWithSign(activity, Urls.BALANCE_PAY, map,
                UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String) {
                Logger.d("yxs", "余额支付返回：" + data)
                if (YxsUtils.parseEventCode(data) == 100) {
                    // Stores the new balance from the response so later isBalanceEnough calls
                    // compare against it.
                    AppPrefs.putFloat2("user_money", ConvertUtils.parseFloat(YxsUtils.getMessage(data, "balance")))
                    // Success handling waits 1.5 s before the toast and navigation, and result 7
                    // matches what the WeChat receiver sets.
                    AppManager.getHandler().postDelayed({
                        RxToast.success("购买成功！")
                        if(shouldGoSuccess){
                            PageNavigator.startPaySuccess(activity, 9, Bundle().apply {
                                putString("class_id", classId)
                            },true)
                        }else{
                            setResult(7)  //设置回传值
                            PageNavigator.finishActivity(activity)
                        }
                    }, 1500)
                } else {
                    RxToast.error(YxsUtils.getJsonMsg(data))
                }
                headerView.dismiss()
            }
        })
    }

    /**
     * 判断余额是否足够
     */
    private fun isBalanceEnough(): Boolean {
        // Compares the stored balance with the amount to pay. A stored 50.0 against price "68"
        // gives false, but with an accepted coupon whose last_amount is "48" it gives true.
        val balance = AppPrefs.getFloat2("user_money", 0f)
        return balance >= ConvertUtils.parseFloat(if (couponApplied) couponPrice else price)
    }

    /**
     * 加载订单详情
     *
     * @param id 订单id
     */
    private fun loadOrderDetail(id: String) {
        // On code 100 the response is bound into fields and views. Any other code replaces the
        // Act_ConfirmOrder_Gen area with an error page and leaves orderId empty.
        val map = AppUtils.buildUserMap()
        map["order_id"] = id
        HttpManager.getInstance().postWithSign(activity, Urls.ORDER_DETAIL, map,
                UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(data: String?) {
                Logger.d("yxs", "获取的订单详情：$data")
                if (YxsUtils.parseEventCode(data) == 100) {
                    bindOrderData(data!!)
                } else {
                    UiHelper.showEmptyPage(activity, intArrayOf(R.id.Act_ConfirmOrder_Gen), UIUtils.getString(R.string.UnKnown_error), R.mipmap.no_class)
                }
            }
        })
    }

    /**
     * Fills the texts from the "data" object and stores the ids that the pay and coupon paths
     * need. price is both shown and kept for isBalanceEnough and for coupon rejection.
     */
    fun bindOrderData(data: String) {
        val jsonData = YxsUtils.getJsonObject(data, "data")
        /*初始价格*/
        price = YxsUtils.getMessage(jsonData, "price")
        val priceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Title)
/*订单号*/
        val orderTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_OrderNumber)
        var tempStr = UIUtils.getString(R.string.tv_item_baoban_orderNum)
        tempStr = String.format(tempStr, YxsUtils.getMessage(jsonData, "order"))
        orderTv.text = tempStr
/*课程名字*/
        priceTv.text = YxsUtils.getMessage(jsonData, "bt")
/*支付金额*/
        val finalPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price1)
        finalPriceTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), price)
/*总计*/
        val sumMoneyTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Money)
        sumMoneyTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), price)
/*课程原来的价格*/
        val originPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_OldPrice)
/*订单最后的实际支付金额*/
        val currPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price)
        currPriceTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), YxsUtils.getMessage(jsonData, "price"))
        val yPrice = YxsUtils.getMessage(jsonData, "y_price")
        // The struck-through original price shows only when y_price is non-empty and not the
        // string "0", otherwise its view is hidden.
        if (!yPrice.isNullOrEmpty() && yPrice != "0") {
            ViewExtensions.setVisible(originPriceTv)
            val builder = RxTextTool.getBuilder(String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), yPrice))
            builder.setStrikethrough()
            originPriceTv.text = builder.create()
        } else {
            ViewExtensions.setGone(originPriceTv)
        }
        // These ids are read later by the pay click, the coupon check and the success paths.
        orderId = YxsUtils.getMessage(jsonData, "id")
        orderNumber = YxsUtils.getMessage(jsonData, "order")
        classId = YxsUtils.getMessage(jsonData, "classes_id")
        /*课程封面图片*/
        val previewImg = findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Pic)
        ImageLoader2.loadRoundImage(activity, YxsUtils.getMessage(jsonData, "pic"), R.dimen.dp_5, previewImg)
    }

    /**
     * 消息处理Handler
     */
    private val payHandler: Handler = Handler(Handler.Callback { msg ->
        val map = msg.obj as HashMap<*, *>
        Logger.d("yxs", "支付返回：" + map)
        // Only resultStatus "9000" counts as success, and any other value shows a failure toast.
        // Returning true marks the message as handled.
        if (map["resultStatus"] == "9000") {
            handlePaySuccess(map)
        } else {
            RxToast.error("支付失败！")
        }
        true
    })

    /**
     * Pulls trade_no from the alipay_trade_app_pay_response object in the result JSON and reports
     * it with orderNumber. Navigation happens only in the report callback, after the success toast
     * has been shown.
     */
    fun handlePaySuccess(map: Map<*, *>) {
        /*支付成功！*/
        RxToast.success("支付成功！")
        /*获取支付返回唯一标识*/
        val result = map["result"].toString()
        val payJson = YxsUtils.getJsonObject(result, "alipay_trade_app_pay_response")
        val noticeNumber = YxsUtils.getMessage(payJson, "trade_no")
        /*上传支付成功返回结果*/
        AppApi.reportPaySuccess(noticeNumber, orderNumber,
                url = Urls.PAY_SUCCESS_NOTICE_SERVICE
        ) {
            if(shouldGoSuccess){
                PageNavigator.startPaySuccess(activity, 9, Bundle().apply {
                    putString("class_id", classId)
                },true)
            }else{
                setResult(7)  //设置回传值
                PageNavigator.finishActivity(activity)
            }
        }
    }

    /**
     * Built once in initParams and shown by both the title back button and the back key. The
     * Dialog_Pay_Back_item_back view closes the dialog and finishes the screen, while the leave
     * view only closes the dialog and keeps the order open.
     */
    private fun createBackDialog(): NoBackTKDialog {
        val dialog = NoBackTKDialog(activity)
        val backView = View.inflate(activity, R.layout.dialog_pay_back_item, null)
        dialog.setContentView(backView)
        val backTv = backView.findViewById<TextView>(ViewIds.Dialog_Pay_Back_item_back)
        ViewExtensions.setOnDoubleClickListener(backTv) {
            dialog.dismiss()
            finish()
        }

        val leaveTv = backView.findViewById<TextView>(ViewIds.Dialog_Pay_Back_item_leave)
        ViewExtensions.setOnDoubleClickListener(leaveTv) {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * A single Runnable instance is needed so removeCallbacks in the watcher and in onDestroy can
     * cancel the pending post.
     */
    private val couponTask = Runnable {
        val couponEt = findViewById<EditText>(ViewIds.Act_ConfirmOrder_Edit)
        verifyCoupon(ViewExtensions.getStringText(couponEt))
    }

    /**
     * 验证优惠券
     *
     * @param coupon 优惠码
     */
    private fun verifyCoupon(coupon: String) {
        // Sends the code with the current orderId through postWithSignNoContext. On code 100 the
        // rate is shown with a minus sign, and last_amount becomes couponPrice plus both the
        // current and total price. Otherwise couponApplied is cleared and both prices revert to
        // price.
        val map = AppUtils.buildUserMap()
        map["coupon"] = coupon
        map["order_id"] = orderId
        HttpManager.getInstance().postWithSignNoContext(Urls.CHECK_COUPON, map,
                UiHelper.md5Sign(map), object : HttpCallback() {
            @SuppressLint("SetTextI18n")
            override fun onData(data: String?) {
                Logger.d("yxs", "优惠码验证返回：$data")
                if (YxsUtils.parseEventCode(data) == 100) {
                    //优惠券率
                    val discountTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Promo)
                    discountTv.text = "-" + String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), YxsUtils.getMessage(data, "rate"))  //优惠券率描述
/*最有支付价格*/
                    val finalPriceTv = YxsUtils.getMessage(data, "last_amount")
                    couponPrice = finalPriceTv
                    val currPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price)
                    currPriceTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), finalPriceTv)
                    val sumMoneyTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Money)
                    sumMoneyTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), finalPriceTv)//总计
                    couponApplied = true
                    val couponFlag = findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Delete)
                    couponFlag.setImageResource(R.mipmap.pitch_on)
                } else {
                    couponApplied = false
          //优惠券率
                    val discountTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Promo)
                    discountTv.text = "-" + String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), 0)  //优惠券率描述
/*最有支付价格*/
                    val finalPriceTv = price
                    val currPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price)
                    currPriceTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), finalPriceTv)
                    val sumMoneyTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Money)
                    sumMoneyTv.text = String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), finalPriceTv)//总计
                    // A rejected non-empty code shows the error icon and a toast, while an empty
                    // one only shows the no-input icon.
                    if (coupon.isNotEmpty()) {
                        val couponFlag = findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Delete)
                        couponFlag.setImageResource(R.mipmap.ques_bottom_error)
                        RxToast.info("验证码无效")
                    } else {
                        val couponFlag = findViewById<ImageView>(ViewIds.Act_ConfirmOrder_Delete)
                        couponFlag.setImageResource(R.mipmap.no_input)
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updatePriceText(isBalance: Boolean) {  /*最有支付价格*/
        // Shows couponPrice when a coupon is accepted, else price. The "(余额不足)" suffix is added
        // only when isBalance is true and the balance check fails, for example price "68" against
        // a stored balance of 50.0.
        val currPriceTv = findViewById<TextView>(ViewIds.Act_ConfirmOrder_Price)
        var currPrice = ""
        val payPrice = if (couponApplied) couponPrice else price
        currPrice = if (!isBalanceEnough() && isBalance) {
            String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), payPrice) + " (余额不足)"
        } else {
            String.format(UIUtils.getString(R.string.tv_item_baoban_list_price), payPrice)
        }
        currPriceTv.text = currPrice
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed and opens the confirm dialog, and other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            noBackDialog?.show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending coupon check so it cannot run after destroy, then unregisters the
        // receiver registered in initParams.
        AppManager.getHandler().removeCallbacks(couponTask)
        unregisterReceiver(payResultReceiver)
    }
}
