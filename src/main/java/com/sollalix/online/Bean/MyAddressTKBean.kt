package com.sollalix.online.Bean

import java.io.Serializable

/**
 * 收货地址（每个用户一条）
 */
class MyAddressTKBean {
    var event: String = ""
    var msg: String = ""
    var data: DataBean = DataBean()

    class DataBean : Serializable {
        var id: String = ""
        var uname: String = ""
        var utel: String = ""
        var email: String = ""
        var city: String = ""
        var address: String = ""
        var dw_address: String = ""
    }
}
