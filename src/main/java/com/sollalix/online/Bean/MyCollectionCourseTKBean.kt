package com.sollalix.online.Bean

class MyCollectionCourseTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var id: String = ""
        var bt: String = ""
        var pic: String = ""
        var price: String = ""
        var teacher: String = ""
        var is_sy: String = ""
        var kj_id: String = ""
        var kj_bt: String = ""
        var vod_id: String = ""
        var updatetime: String = ""
        var xx_rs: String = ""
    }
}
