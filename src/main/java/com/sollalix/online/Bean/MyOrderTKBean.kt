package com.sollalix.online.Bean

/**
 * 我的订单；changeState 为本地状态（paySuccess / remove），不来自接口
 */
class MyOrderTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var id: String = ""
        var bt: String = ""
        var pic: String = ""
        var lb: String = ""
        var money: String = ""
        var order: String = ""
        var create_time: String = ""
        var state: String = ""
        var is_tc: String = ""
        var classes_id: String = ""
        var list: MutableList<ListBean> = ArrayList()
        var changeState: Int = -1
    }

    companion object {
        const val paySuccess = 1
        const val remove = 2
    }
}
