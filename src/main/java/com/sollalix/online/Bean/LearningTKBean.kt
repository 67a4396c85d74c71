package com.sollalix.online.Bean

class LearningTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()
    var kmzy_list: MutableList<KmzyListBean> = ArrayList()

    class ListBean {
        var id: String = ""
        var bt: String = ""
        var pic: String = ""
        var price: String = ""
        var teacher: String = ""
    }

    class KmzyListBean {
        var id: String = ""
        var lb: String = ""
    }
}
