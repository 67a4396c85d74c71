package com.sollalix.online.Bean

/**
 * 轮播图；type 为 "0" 时 url 是网页地址，否则是课程 id
 */
class HomeBannerTKBean {
    var event: String = ""
    var msg: String = ""
    var banner_list: MutableList<BannerListBean> = ArrayList()

    class BannerListBean {
        var pic: String = ""
        var url: String = ""
        var title: String = ""
        var type: String = ""
    }
}
