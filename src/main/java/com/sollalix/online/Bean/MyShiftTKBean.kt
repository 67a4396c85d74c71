package com.sollalix.online.Bean

/**
 * 我的班级；xieyi_status 为电子协议签署状态，xieyi_url 为协议地址
 */
class MyShiftTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var id: String = ""
        var bt: String = ""
        var xm: String = ""
        var xm_lx: String = ""
        var kmzy: String = ""
        var ywls: String = ""
        var htg_zt: String = ""
        var htgzt: String = ""
        var htg_end: String = ""
        var xieyi_status: String = ""
        var xieyi_url: String = ""
    }
}
