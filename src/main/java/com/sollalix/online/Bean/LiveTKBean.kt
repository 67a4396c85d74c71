package com.sollalix.online.Bean

/**
 * 直播列表；zb_start / zb_end 为秒，state 由列表按当前时间算出
 */
class LiveTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    open class ListBean {
        var id: String = ""
        var bt: String = ""
        var zb_lb: String = ""
        var zb_km: String = ""
        var zb_kclx: String = ""
        var zb_start: Long = 0
        var zb_end: Long = 0
        var zb_ls: String = ""
        var zb_price: String = ""
        var zb_id: String = ""
        var zb_rs: String = ""
        var ls_pic: String = ""
        var group_id: String = ""
        var is_yy: String = ""
        var zt: String = ""
        var state: Int = 0

        companion object {
            const val appointment = 0
            const val inLive = 1
            const val playBack = 2
        }
    }
}
