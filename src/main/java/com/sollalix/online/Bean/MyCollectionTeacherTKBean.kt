package com.sollalix.online.Bean

/**
 * 收藏的老师；ls_id 为老师 id
 */
class MyCollectionTeacherTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var ls_id: String = ""
        var teacher: String = ""
        var km_name: String = ""
        var pic: String = ""
        var ls_jj: String = ""
        var lb: String = ""
        var lb_id: String = ""
        var bf_rs: String = ""
        var fs_rs: String = ""
    }
}
