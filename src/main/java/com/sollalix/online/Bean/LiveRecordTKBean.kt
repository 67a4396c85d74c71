package com.sollalix.online.Bean

/**
 * 直播观看记录；is_last 为 "1" 表示最近观看
 */
class LiveRecordTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean : LiveTKBean.ListBean() {
        var is_last: String = ""
    }
}
