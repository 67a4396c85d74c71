package com.sollalix.online.Bean

import com.google.gson.Gson
import java.io.Serializable

/**
 * 微信 sns/userinfo 返回的用户资料
 */
class WeChatPersonInfoBean : Serializable {
    var openid: String? = null
    var unionid: String? = null
    var nickname: String? = null
    var sex: String? = null
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null

    companion object {
        @JvmStatic
        fun objectFromData(str: String?): WeChatPersonInfoBean = Gson().fromJson(str, WeChatPersonInfoBean::class.java)
    }
}
