/*
 * Holds a parsed JSON response: a list of DataBean entries plus msg and event, each built with
 * Gson through objectFromData.
 */
package com.sollalix.online.Bean

import com.google.gson.Gson

/**
 * 全部专业
 */
class AllProfessionalTKBean {
    /**
     * Nullable with null defaults, since Gson leaves any field missing from the JSON untouched.
     */
    var data:List<DataBean>? = null
    var msg:String? = null
    var event:String? = null

    class DataBean {
        var id:String? = null
        var lb:String? = null
        var v1:String? = null

        companion object {
            fun objectFromData(str: String): DataBean {
                return Gson().fromJson<DataBean>(str, DataBean::class.java)
            }
        }
    }

    companion object {

        fun objectFromData(str: String?): AllProfessionalTKBean {
            return Gson().fromJson<AllProfessionalTKBean>(str, AllProfessionalTKBean::class.java)
        }
    }
}
