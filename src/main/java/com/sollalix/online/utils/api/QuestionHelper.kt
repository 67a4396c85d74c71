/*
 * Provides the question-screen helpers: sending a signed request to change a question's favorite
 * status, comparing comma-separated answers, and setting the toolbar favorite icon. collect builds
 * the request map from the user map plus the question fields, signs that same map and posts it.
 * CollectCallback then passes the server message to the caller only on success.
 */
package com.sollalix.online.utils.api

import android.app.Activity
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.R
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.ListStringUtils
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import app.device.AppPrefs
import app.device.UiHelper
import app.device.DeviceUtils as YxsUtils
import lib.log.core.Logger

object QuestionHelper {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this



    fun collect(sjID: String,stID:String,km:String,tx:String,state:String, success: (String) -> Unit) {
        val dataMap = AppUtils.buildUserMap().apply {
            put("shijuan_id", sjID)
            put("st_id", stID)
            put("lb_id", AppPrefs.getString("home_choose_project_id"))
            put("kmlb", km)
            put("tx", tx)
            // Inverts the incoming state: "0" sends sczt "1", and any other value, including an
            // empty string, sends "0".
            if (state.equals("0")){
                put("sczt", "1")
            } else{
                put("sczt", "0")
            }

        }
        Logger.debug("yxs","收藏所有属性："+dataMap.toString())
        // The signature is computed from dataMap after every put, so a field added after this line
        // would go out unsigned.
        HttpManager.getInstance().postWithSignNoContext( ApiUrls.COLLECT_QUESTION,dataMap,UiHelper.md5Sign(dataMap),CollectCallback(success))
    }

    /**
     * Calls success only when the parsed code is 100. Any other code shows a warning toast with
     * the server message, and success is not called.
     */
    class CollectCallback(private val success: (String) -> Unit) : HttpCallback() {
        override fun onData(body: String?) {
            Logger.debug("yxs","试题收藏返回："+body)
            if (YxsUtils.parseEventCode(body) == 100) {
                success(YxsUtils.getMessage(body))
            }else{
                RxToast.warning(YxsUtils.getMessage(body))
            }
        }
    }

    /**
     * 对比答案
     *
     * da 正确答案
     * uda 已选答案
     * 用户选择的答案必须全部在正确答案中
     */
    fun checkAnswer(da: String,uda:String): Boolean{
        // Order is ignored because only membership and size are compared. For example, with da
        // "A,B", uda "B,A" returns true, while uda "A" passes both checks but fails the size check
        // and returns false.
        val trueAnswer = da.split(",")
        Logger.debug("yxs", "正确答案：${ListStringUtils.joinWithComma(trueAnswer)}")
        val userAnswer = uda.split(",")
        Logger.debug("yxs","已选答案："+ListStringUtils.joinWithComma(userAnswer))
        if (userAnswer.size > trueAnswer.size) {
            return false
        }
        if (userAnswer.any { !trueAnswer.contains(it) }) {
            return false
        }

        return userAnswer.size == trueAnswer.size
    }

    /**
     * 设置收藏图标
     */
    fun setCollectIcon(activity: Activity, value: Int) {
        // A value of 1 selects the on_collection icon; every other value selects the plain
        // collection icon.
        val icon = when (value ) {
            1-> R.mipmap.on_collection
             else -> R.mipmap.collection
        }
        AppHelper.setRightImage(activity, icon)
    }

}
