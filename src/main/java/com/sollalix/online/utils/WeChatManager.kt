/*
 * Groups the WeChat account and payment flows. These are two signed server checks (WeChat binding
 * and phone registration), lazy creation of the WeChat SDK handle, the OAuth chain from code to
 * access token to user info, and order creation followed by launching WeChat Pay. The single
 * IWXAPI field is shared between login and payment. initWeChatApi creates it once and reuses it,
 * while createOrder replaces it before sendPay reads it. Every result reaches the caller through a
 * callback rather than a return value.
 */
package com.sollalix.online.utils

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.WeChatPayBean
import com.sollalix.online.R
import com.sollalix.online.utils.ui.AppUtils as ParamsBuilder
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import lib.http.core.HttpRequest
import lib.log.core.Logger

object WeChatManager {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this
    /**
     * This field is lateinit, so sendPay would throw if reached before any assignment. Its only
     * caller, createOrder, assigns the field first.
     */
    private lateinit var api: IWXAPI

    /**
     * 检查微信是否已绑定
     */
    fun checkWeChatBound(openID: String, unionid: String, ok: (String) -> Unit) {

        val params = ParamsBuilder.buildUserMap()
        params["openid"] = openID
        params["unionid"] = unionid

        // The signature is computed after openid and unionid are added, so it covers the full
        // parameter map.
        val token = UiHelper.md5Sign(params)

        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.checkWeChatUrl,
            params,
            token,
            object : HttpCallback() {
                override fun onData(body: String?) {
                    Logger.debug("yxs", "检查微信是否绑定返回：$body")
                    // The raw body is passed on unparsed, and a null body becomes the empty
                    // string.
                    ok(body ?: "")
                }
            }
        )
    }


    /**
     * 检测手机号是否已注册
     */
    fun checkPhoneBound(phone: String, ok: (Boolean) -> Unit) {

        val params = ParamsBuilder.buildUserMap()
        params["user_phone"] = phone

        val token = UiHelper.md5Sign(params)

        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.checkPhoneUrl,
            params,
            token,
            object : HttpCallback() {
                override fun onData(body: String?) {
                    // Event code 100 gives false, and any other code, including an error response,
                    // gives true.
                    val canLogin = DeviceUtils.parseEventCode(body) != 100
                    ok(canLogin)
                }
            }
        )
    }

    /**
     * 初始化微信SDK
     */
    fun initWeChatApi(
        context: Context,
        ok: (IWXAPI) -> Unit
    ) {
        Logger.debug("yxs", "是否初始化：" + this::api.isInitialized)


        val wxApi: IWXAPI =
            if (this::api.isInitialized) {
                Logger.debug("yxs", "第二次点击登陆！")
                api
            } else {
                Logger.debug("yxs", "第一次点击登陆！")
                val newApi = WXAPIFactory.createWXAPI(
                    context,
                    WeChatConfig.getWechatAppId(),
                    false
                )
                api = newApi
                // Registration with the app id happens once, when the handle is first created.
                api.registerApp(WeChatConfig.getWechatAppId())
                api
            }

        /**
         * 回调执行
         */
        ok(wxApi)
    }


    /**
     * 获取微信AccessToken
     */
    fun getAccessToken(
        code: String,
        ok: (String) -> Unit
    ) {
        // The request carries the app id, the app secret and the authorization code from the
        // WeChat login, and the returned JSON is then read field by field.
        val httpRequest = HttpRequest.get<String>(
            ResourceUtils.getString2(R.string.wechat_api_url) + "sns/oauth2/access_token?" +
                    "appid=" + WeChatConfig.getWechatAppId() +
                    "&secret=" + WeChatConfig.getWechatAppSecret() +
                    "&code=" + code +
                    "&grant_type=authorization_code&connect_redirect=1#wechat_redirect"
        )

        httpRequest.execute(object : HttpCallback() {
            override fun onData(body: String?) {

                val token = "返回的Token：$body"

                val event = DeviceUtils.getJsonString(body, "expires_in")
                // Success is recognised only by expires_in being exactly "7200". A body with
                // expires_in 7200 goes on to request user info. An error body without that field
                // shows its errmsg as a toast, and ok is never called.
                if ("7200" == event) {
                    val accessToken = DeviceUtils.getJsonString(body, "access_token")
                    val openid = DeviceUtils.getJsonString(body, "openid")

                    requestUserInfo(accessToken, openid, ok)
                } else {
                    RxToast.error(DeviceUtils.getJsonString(body, "errmsg"))
                }
            }
        })
    }

    /**
     * 获取微信用户信息
     */
    private fun requestUserInfo(
        accessToken: String,
        openid: String,
        ok: (String) -> Unit,
    ) {
        val httpRequest = HttpRequest.get<String>(
            ResourceUtils.getString2(R.string.wechat_api_url) + "sns/userinfo?" +
                    "access_token=" + accessToken + "&openid=" + openid
        )

        httpRequest.execute(object : HttpCallback() {
            override fun onData(body: String?) {
                Logger.debug("yxs", "返回的用户信息：$body")
                /**
                 * 回调执行
                 */
                ok(body ?: "")
            }
        })
    }

    /**
     * 唤起微信支付
     */
    private fun sendPay(bean: WeChatPayBean) {
        val req = PayReq()
        req.appId = bean.prepay_order.appid
        req.partnerId = bean.prepay_order.partnerid
        req.prepayId = bean.prepay_order.prepayid
        // The package field is a fixed value, and every other field is copied from the server's
        // prepay_order.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = bean.prepay_order.noncestr
        req.timeStamp = bean.prepay_order.timestamp.toString()
        req.sign = bean.prepay_order.sign
        api.sendReq(req)
    }


    /**
     * 微信支付
     */
    fun submitOrder(
        context: Context,
        orderID: String,
        kcID: String,
        money: String,
    ) {
        createOrder(context, orderID, kcID, money)
    }


    /**
     * 创建订单
     */
    private fun createOrder(
        context: Context,
        orderID: String,
        kcID: String,
        money: String
    ) {
        val params = ParamsBuilder.buildUserMap()
        params["kc_id"] = kcID
        params["total_fee"] = money
        params["order"] = orderID

        // Unlike the other signed requests, this one passes an empty string in place of an md5
        // signature.
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.payOrderUrl,
            params,
            "",
            object : HttpCallback() {
                override fun onData(body: String?) {
                    Logger.debug("yxs", "微信支付签名验证返回：$body")
                    if (100 == DeviceUtils.parseEventCode(body)) {
                        val resp = WeChatPayBean.objectFromData(body)

                        // A fresh handle is created and registered here even if initWeChatApi
                        // already made one. It replaces the shared field that sendPay reads.
                        api = WXAPIFactory.createWXAPI(
                            context,
                            WeChatConfig.getWechatAppId(),
                            false
                        )
                        api.registerApp(WeChatConfig.getWechatAppId())

                        sendPay(resp)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(body))
                    }
                }
            })
    }


}
