package com.sollalix.online.Bean

import com.google.gson.Gson

/**
 * 收藏的试题，与 ErrorQuestionTKBean.ListBean 同形
 */
class MyQuestionCollectTKBean {
    var event: String = ""
    var msg: String = ""
    var list: MutableList<ListBean> = ArrayList()

    class ListBean {
        var id: String = ""
        var st_id: String = ""
        var add_sj: String = ""
        var xinxi: XinxiBean = XinxiBean()

        class XinxiBean {
            var id: String = ""
            var nr: String = ""
            var tx: String = ""
            var sj_id: String = ""
            var sj_name: String = ""
        }
    }

    companion object {
        @JvmStatic
        fun objectFromData(str: String): MyQuestionCollectTKBean = Gson().fromJson(str, MyQuestionCollectTKBean::class.java)
    }
}
