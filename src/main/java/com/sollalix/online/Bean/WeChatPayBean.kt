package com.sollalix.online.Bean

import com.google.gson.Gson

/**
 * 微信支付下单返回，prepay_order 为调起支付所需参数
 */
class WeChatPayBean {
    var event: String = ""
    var msg: String = ""
    var prepay_order: PrepayOrderBean = PrepayOrderBean()

    class PrepayOrderBean {
        var appid: String = ""
        var partnerid: String = ""
        var prepayid: String = ""
        var noncestr: String = ""
        var timestamp: Long = 0
        var sign: String = ""
    }

    companion object {
        @JvmStatic
        fun objectFromData(str: String?): WeChatPayBean = Gson().fromJson(str, WeChatPayBean::class.java)
    }
}
