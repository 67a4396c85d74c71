/*
 * Wraps the app's signed HTTP calls for reservations, subject lists, banners, payment reports and
 * group admin, and handles sign-in to the Tencent IM SDK. Every request starts from
 * AppUtils.buildUserMap(), adds its own fields, signs the finished map with UiHelper.md5Sign and
 * posts it through HttpManager without a Context. Responses arrive in HttpCallback.onData, where
 * only event code 100 counts as success: the caller's lambda runs then, and other codes show the
 * server message in an RxToast. refreshImSession drives IM login by fetching a signature from the
 * server before it calls TIMManager.login.
 */
package com.sollalix.online.utils.api

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.AllSubjectTKBean
import com.sollalix.online.Bean.HomeBannerTKBean
import com.sollalix.online.utils.ApiUrls
import com.sollalix.online.utils.AppHelper
import com.sollalix.online.utils.ui.AppUtils
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.UiHelper
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger

object AppApi {
    /** 兼容以 .instance 调用的写法（Java 中为静态字段） */
    @JvmField val instance = this
    /**
     * 设置是否已预约
     * @param type 类别
     * @param state 预约状态
     */
    fun setReserve(type: Int, id: String, state: String, ret: (String) -> Unit){
        // The user map carries the common user fields, and lx, id and is_yy are added before
        // md5Sign runs, because the signature covers only what is in the map at that moment.
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        map["lx"] = type.toString()
        map["id"] = id
        map["is_yy"] = state
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.SET_RESERVE, map, UiHelper.md5Sign(map), object : HttpCallback(){
            override fun onData(data: String?) {
                Logger.log("yxs", "预约返回：$data")
                if (DeviceUtils.parseEventCode(data) === 100) {
                    val msg: String = DeviceUtils.getJsonMsg(data)
                    // This local shadows the state parameter, so ret receives the server's is_yy
                    // value rather than the value that was sent.
                    val state: String = DeviceUtils.getMessage(data, "is_yy")
                    ret.invoke(state)
                    RxToast.success(msg)
                } else {
                    RxToast.error(DeviceUtils.getJsonMsg(data))
                }
            }
        })
    }

    /**
     * 获取所有分类
     */
    fun fetchAllSubjects(success: (AllSubjectTKBean) -> Unit){
        val subjectUrl = ApiUrls.ALL_SUBJECTS
        Logger.log("yxs", "请求地址：$subjectUrl")
        HttpManager.getInstance().postWithSignNoContext(subjectUrl, AppUtils.buildUserMap(), UiHelper.md5Sign(AppUtils.buildUserMap()), object : HttpCallback(){
            override fun onData(data: String?) {
                Logger.log("yxs", "获取的所有类别：$data")
                if (DeviceUtils.parseEventCode(data) === 100) {
                    // The whole response body is parsed into AllSubjectTKBean; on any other code
                    // the message is shown as a warning and success is not called.
                    val tk : AllSubjectTKBean = DeviceUtils.fromJson2(data, AllSubjectTKBean::class.java) as AllSubjectTKBean
                    success.invoke(tk)
                } else {
                    RxToast.warning(DeviceUtils.getJsonMsg(data))
                }

            }
        })
    }

    /**
     * Posts the user map to IM_SIGN and uses the response's list field as the signature for
     * TIMManager.login, with the user ID read from the same map by AppUtils.getUserID.
     */
    private fun loginImWithSign(){
        val map: HashMap<String, String> = AppUtils.buildUserMap()
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.IM_SIGN, map, UiHelper.md5Sign(map), object : HttpCallback(){
            override fun onData(data: String?) {
                Logger.log("yxs", "IM获取签名")
                TIMManager.getInstance().login(AppUtils.getUserID(map), DeviceUtils.getMessage(data, "list"), object :
                    TIMCallBack {
                    override fun onSuccess() {
                        Logger.log("yxs", "Tim登陆成功：${TIMManager.getInstance().loginUser}")
                        // After a successful login the unread check only ever sets my_have_message
                        // to true; a false result leaves the stored flag as it was.
                        AppHelper.checkUnreadMessages{
                            if (it) AppPrefs.putBoolean2("my_have_message", true)
                        }
                    }

                    // A failed IM login is only logged; nothing retries it or tells the caller.
                    override fun onError(code: Int, desc: String?) {
                        Logger.log("yxs", "Tim登陆失败：$code-----$desc")
                    }
                })
            }
        })
    }

    /**
     * 获取用户资料
     * @param id 用户ID
     */
    fun fetchUserProfile(id: String, success: (TIMUserProfile) -> Unit){
        // getUsersProfile takes a list, so the single id is wrapped in a one-element list and only
        // result[0] is used.
        val identifiers: MutableList<String> = ArrayList()
        identifiers.add(id)
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, object :
            TIMValueCallBack<List<TIMUserProfile>> {
            override fun onSuccess(result: List<TIMUserProfile>) {
                // With an empty result success is never invoked, and onError only logs, so in
                // either case the caller gets no callback.
                if (result.isNotEmpty()){
                    Logger.log("yxs", "用户信息：" + result[0].toString())
                    success.invoke(result[0])
                }
            }

            override fun onError(i: Int, desc: String) {
                Logger.log("yxs", "getUsersProfile failed: $i desc")
            }
        })
    }

    /**
     * Does nothing unless the app user is logged in. With no IM user it signs in directly;
     * otherwise it logs the current IM user out and, on success, calls itself again so the check
     * runs afresh after the logout. A failed logout ends the chain with only a log entry.
     */
    fun refreshImSession(){
        if (AppHelper.isLoggedIn()){
            if (TIMManager.getInstance().loginUser.isNullOrEmpty()){
                loginImWithSign()
            }else{
                TIMManager.getInstance().logout(object : TIMCallBack{
                    override fun onError(code: Int, desc: String?) {
                        Logger.log("yxs", "TIM注销失败：$code---$desc")
                    }

                    override fun onSuccess() {
                        Logger.log("yxs", "TIM注销成功！")
                        refreshImSession()
                    }
                })
            }
        }
    }


    /**
     * 支付成功，回调
     */
    fun reportPaySuccess(
        outTradeNo: String,
        trado: String,
        type: String = "1",
        url: String,
        succ:()->Unit
    ) {
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        map["trade_no"] = outTradeNo
        map["out_trade_no"] = trado
        // type defaults to "1"; an empty string leaves the type key out of the map and so out of
        // the signature.
        if (type.isNotEmpty()) {
            map["type"] = type
        }
        Logger.log("yxs", "付款成功回调使用参数：$map")
        // The endpoint is chosen by the caller through url. On a code other than 100, succ is not
        // called and a fixed error toast is shown instead of the server message.
        HttpManager.getInstance().postWithSignNoContext(
            url,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "付款成功回调返回数据：$data")
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        succ.invoke()
                    } else {
                        RxToast.error("出现了未知情况，未购买成功，请联系业务人员！")
                    }
                }
            })
    }

    /**
     * 获取level为app的banner
     */
    fun fetchHomeBanner(lbid:String = "",ok:(HomeBannerTKBean) -> Unit){
        // 首页轮播图
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        // lx is fixed to app; with the default lbid the lb_id key is still sent, only with an
        // empty value.
        map["lx"] = "app"
        map["lb_id"] = lbid
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.HOME_BANNER,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "轮播图返回：$data")
                    "轮播图返回：$data"
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        val tk : HomeBannerTKBean = DeviceUtils.fromJson2(data, HomeBannerTKBean::class.java) as HomeBannerTKBean
                        ok.invoke(tk)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }

    /**
     * 根据lb_id获取Banner
     */
    fun fetchBanner(lbid:String, ok:(HomeBannerTKBean) -> Unit){
        // 首页轮播图
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        // Sends the same request as fetchHomeBanner, except that lbid has no default and must be
        // given.
        map["lx"] = "app"
        map["lb_id"] = lbid
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.HOME_BANNER,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    Logger.log("yxs", "轮播图返回：$data")
                    if (DeviceUtils.parseEventCode(data) === 100) {
                        val tk : HomeBannerTKBean = DeviceUtils.fromJson2(data, HomeBannerTKBean::class.java) as HomeBannerTKBean
                        ok.invoke(tk)
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }


    /**
     * 设置为管理员
     * @param groupID 群组ID
     */
    fun setAdmin(groupID: String){
        // 设置为管理员
        val map: MutableMap<String, String> = AppUtils.buildUserMap()
        // user_id comes from the stored user_ID preference. The result only appears as a toast,
        // with no callback to the caller.
        map["user_id"] = AppPrefs.getString3("user_ID")
        map["group_id"] = groupID
        HttpManager.getInstance().postWithSignNoContext(
            ApiUrls.SET_ADMIN,
            map,
            UiHelper.md5Sign(map),
            object : HttpCallback() {
                override fun onData(data: String?) {
                    if (DeviceUtils.parseEventCode(data) == 100) {
                        RxToast.success("设置成为管理员成功")
                    } else {
                        RxToast.error(DeviceUtils.getJsonMsg(data))
                    }
                }
            })
    }
}
