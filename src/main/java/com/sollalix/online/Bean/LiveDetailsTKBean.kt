package com.sollalix.online.Bean

/**
 * 直播详情；admin_id 为管理员用户 id（逗号分隔）
 */
class LiveDetailsTKBean {
    var event: String = ""
    var msg: String = ""
    var data: DataBean = DataBean()

    class DataBean {
        var id: String = ""
        var bt: String = ""
        var zb_url: String = ""
        var group_id: String = ""
        var admin_id: String = ""
        var zb_ls: String = ""
        var ls_pic: String = ""
        var ls_jj: String = ""
        var is_yy: String = ""
        var zb_kcimg: String = ""
        var zb_xcimg: String = ""
    }
}
