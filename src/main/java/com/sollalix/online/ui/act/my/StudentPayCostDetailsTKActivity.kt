/*
 * Shows one student fee order and lets the student pay it. initParams reads the order id from the
 * starting intent, then initView posts it in a signed request and fills the labels from the
 * response. The pay button hands the order to UiHelper.payOrder, whose result comes back as a
 * message to payHandler. A successful payment is reported to the server, and only that report's
 * callback marks the order paid and greys the button. On back, the result code tells the caller
 * whether payment happened.
 */
package com.sollalix.online.ui.act.my

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.base.DownloadBaseActivity
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.Urls
import com.sollalix.online.utils.api.AppApi
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setOnDoubleClickListener as click
import com.sollalix.online.utils.ui.setGone as gone
import d.e.app.annotation.ScreenLayout
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.ResourceUtils as UIUtils
import app.device.UiHelper
import app.device.DeviceUtils as YxsUtils
import lib.log.core.Logger

/**
 * 缴费详情
 */
@ScreenLayout(R.layout.act_student_paycost_details)
class StudentPayCostDetailsTKActivity: DownloadBaseActivity() {

    /**
     * Set only in initParams from the intent; loadCostDetails and the pay click read it, so
     * reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var orderID: String
    private var payType:String? = null
    /**
     * Becomes true only in the reportPaySuccess callback; onKeyDown uses it to choose the result
     * returned to the caller.
     */
    var paid:Boolean = false
    /**
     * Filled from the details response; if that request fails it stays empty and is passed empty
     * to reportPaySuccess.
     */
    var orderNo: String = ""
    /**
     * Holds the whole raw response, not just its data object, and is sent back under "bean" when
     * the screen closes after payment.
     */
    var resultData: String = ""

    override fun initView() {
        loadCostDetails()
    }

    /**
     * Greys the pay button, labels it as paid, disables it and hides the payment-method row; used
     * both for orders already paid on load and after a reported payment.
     */
    private fun showPaidState() {
        findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay)
            .setBackgroundColor(UIUtils.getColor(R.color.black_999999))
        findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay).text = UIUtils.getString(R.string.AlreadyPayment)
        findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay).isEnabled = false
        findViewById<LinearLayout>(ViewIds.Act_PayCostDetails_PayWay).gone()
    }

    private fun loadCostDetails() {
        val map = AppUtils.buildUserMap()
        map["order_id"] = orderID

        HttpManager.getInstance().postWithSign(
            mActivity, Urls.STUDENT_PAY_COST_DETAILS, map, UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.d("yxs", "学员缴费详情返回：$data")
                    // Only response code 100 fills the page; any other code replaces the scroll
                    // area, pay button and title with an empty-order page.
                    if (YxsUtils.getCode(data) == 100) {
                        resultData = data!!
                        // This local shadows the field: the field keeps the full response, while
                        // this value is the nested data object that each label below reads.
                        val resultData = YxsUtils.getJson(data, "data")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_Name).text = "姓名：" + YxsUtils.getMessage(resultData, "name")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_WorkTeacher).text = "业务老师：" + YxsUtils.getMessage(resultData, "ywls")
                        //备注
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_Tips).text = YxsUtils.getColoredText(
                            "备注：" + YxsUtils.getMessage(resultData, "remark"), 0,
                            YxsUtils.getMessage(resultData, "remark").length, "#333333")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_OrderNum).text = "订单编号：" + YxsUtils.getMessage(resultData, "orderno")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_Time).text = "订单时间：" + YxsUtils.getMessage(resultData, "add_time")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_Subject).text = "项目名称：" + YxsUtils.getMessage(resultData, "xm")
                        findViewById<TextView>(ViewIds.Act_PayCostDetails_Money).text = "￥" + YxsUtils.getMessage(resultData, "amount")
                        orderNo = YxsUtils.getMessage(resultData, "orderno")
                        val payState = YxsUtils.getMessage(resultData, "state")
                        // State "1" shows the paid look; every other value keeps the button
                        // enabled and shows it in yellow with the pay label.
                        if (payState == "1") {
                            showPaidState()
                        } else {
                            findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay)
                                .setBackgroundColor(UIUtils.getColor(R.color.yellow_f64c0f))
                            findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay).text = UIUtils.getString(R.string.toPayment)
                        }
                    } else {//请求数据错误
                        UiHelper.showEmptyPage(mActivity,
                            intArrayOf(
                                R.id.Act_PayCostDetails_Scroll,
                                R.id.Act_PayCostDetails_Pay,
                                R.id.yxstitle_Gen
                            ), UIUtils.getString(R.string.NoOrder),
                            R.mipmap.no_face_class)
                    }
                }
            })
    }

    override fun initData() {
        findViewById<RadioGroup>(ViewIds.Act_PayCostDetails_RadioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.Act_ConfirmOrder_RadAliPay //点击支付宝支付
                    -> {
                        payType = "支付宝"
                        Logger.d(payType)
                    }
                    R.id.Act_ConfirmOrder_RadWeChatPay //点击微信支付
                    -> {
                        payType = "微信"
                        Logger.d(payType)
                    }
                    else -> {}
                }
            }
        })
        //支付
        findViewById<TextView>(ViewIds.Act_PayCostDetails_Pay).click {
            Logger.d("yxs", "点击了立即支付")
            // Pays only when the id is non-empty. The payment itself runs in UiHelper.payOrder,
            // which reports back through payHandler.
            if (orderID.isNotEmpty()) {
                UiHelper.payOrder(payHandler, mActivity, Urls.ORDERS_PAY, orderID)
            }else{
                RxToast.warning(UIUtils.getString(R.string.UnKnown_error))
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        val bundle = intent.getBundleExtra("bean_name")
        // The caller must put a bundle under "bean_name" with a non-null "order" string; otherwise
        // either !! throws.
        orderID = bundle!!.getString("order")!!
        AppHelper.setTitleWithBackDefault(mActivity, UIUtils.getString(R.string.PaymentDetails))
    }

    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.obj must be a HashMap or the cast throws; only a "resultStatus" equal to the
            // string "9000" is handled as success.
            val result = msg.obj as HashMap<*, *>
            Logger.d("yxs", "支付返回：${result.toString()}")
            if (result["resultStatus"] == "9000") {
                handlePayResult(result)
            } else {
                RxToast.error("支付失败！")
            }
        }
    }

    //支付结果处理：
    fun handlePayResult(result: Map<*,*>){
        RxToast.success("支付成功！")
        //上报支付成功信息
        var tradeNo = YxsUtils.getMessage(YxsUtils.getJson(result["result"].toString(),
            "alipay_trade_app_pay_response"),"trade_no")
        // The success toast appears before this report; paid and the grey button follow only when
        // the report's callback runs.
        AppApi.reportPaySuccess(tradeNo, orderNo, "", Urls.STUDENT_PAY_COST_SUCCESS_NOTICE_SERVICE) {
            paid = true
            showPaidState()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Sets the result before super handles the key, so a paid order returns 999 with the full
        // response and anything else returns 1.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(paid) {
                val intent = Intent().apply {
                    putExtra("bean", resultData)
                }
                setResult(999, intent)
            }else{
                setResult(1)
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
