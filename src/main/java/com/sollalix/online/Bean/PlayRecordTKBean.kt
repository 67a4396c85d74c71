package com.sollalix.online.Bean

/**
 * 播放记录；jd 为课程进度，kj_jd 为课件进度，is_last 为 "1" 表示最近
 */
class PlayRecordTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var bt: String = ""
        var pic: String = ""
        var kc_id: String = ""
        var kclx: String = ""
        var jd: String = ""
        var kj_jd: String = ""
        var is_last: String = ""
    }
}
