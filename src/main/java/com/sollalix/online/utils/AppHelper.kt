/*
 * Shared helpers for the title bar, login state, download paths and startup requests. Every
 * network call here goes through the private post, which signs the map with UiHelper.md5Sign, logs
 * the reply and passes it on as a string. json, ok and msg then read that string, so a reply that
 * fails to parse behaves like a failed one. Title helpers look up the yxstitle_* views on the
 * given activity and do nothing for any view it lacks. Login and startup results are kept in
 * AppPrefs, which other screens read back.
 */
package com.sollalix.online.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.device.AppPrefs
import app.device.CacheStore
import app.device.UiHelper
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.sollalix.online.Bean.AllProfessionalTKBean
import com.sollalix.online.Bean.SubjectClassTKBean
import com.sollalix.online.R
import com.sollalix.online.database.RecommendDao
import com.sollalix.online.home.recommend.HomeRecommendFragment
import com.sollalix.online.home.recommend.RecommendTabFragment
import com.sollalix.online.utils.ui.buildUserMap
import com.sollalix.online.utils.update.ApkUpdater
import com.tencent.imsdk.TIMManager
import com.vondear.rxtools.view.RxToast
import d.e.app.AppManager
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import org.json.JSONObject

/**
 * 应用级公共操作：标题栏、登录信息、下载目录、启动时的基础请求等。
 */
object AppHelper {

    // ---------- 网络 ----------
    private fun api(path: String) = ApiUrls.host + "api/" + path

    /**
     * The default map is built fresh for each call. The signature is computed from the same map
     * that is sent.
     */
    private fun post(url: String, map: MutableMap<String, String> = buildUserMap(), back: (String) -> Unit) {
        HttpManager.getInstance().postWithSignNoContext(url, map, UiHelper.md5Sign(map), object : HttpCallback() {
            override fun onData(result: String?) {
                Logger.log("yxs", "$url 返回：$result")
                // A null reply becomes an empty string. json turns that into an empty object, so
                // callers see a failure rather than a crash.
                back(result ?: "")
            }
        })
    }

    /**
     * Any text that is not a JSON object, including the empty string, yields an empty JSONObject.
     * ok then returns false and msg returns an empty string.
     */
    private fun json(s: String): JSONObject = try { JSONObject(s) } catch (e: Exception) { JSONObject() }

    /**
     * A reply counts as successful only when its event field is the string 100.
     */
    private fun ok(s: String) = json(s).optString("event") == "100"

    private fun msg(s: String) = json(s).optString("msg")

    /**
     * Returns an empty string when the package lookup fails or has no version name; newer then
     * reads that as version 0.
     */
    private fun versionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) { "" }

    // ---------- 标题栏 (yxstitle_*) ----------
    /** 标题栏控件（include_title 中的 yxstitle_*），页面没有时为 null */
    private fun <T : View> bar(activity: Activity, id: Int): T? = activity.findViewById(id)

    fun setTitleWithBack(activity: Activity, title: String, hideBack: Boolean = false) {
        setTitleWithBackClick(activity, title, null)
        // Hiding must come after setTitleWithBackClick, because that call makes the back view
        // visible again.
        if (hideBack) bar<View>(activity, R.id.yxstitle_Back)?.visibility = View.GONE
    }

    fun setTitleWithBackDefault(activity: Activity, title: String) = setTitleWithBack(activity, title)

    /** 返回键执行 [onBack]，为空时关闭页面 */
    fun setTitleWithBackClick(activity: Activity, title: String, onBack: (() -> Unit)? = null) {
        setTitleStyle(activity, title)
        bar<View>(activity, R.id.yxstitle_Back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { if (onBack != null) onBack() else activity.finish() }
        }
    }

    fun setTitleWithBackClickDefault(activity: Activity, title: String, click: () -> Unit) =
        setTitleWithBackClick(activity, title, click)

    fun setTitleStyle(activity: Activity, title: String) {
        activity.title = title
        bar<TextView>(activity, R.id.yxstitle_Title)?.text = title
    }

    /** 资源为 0 时隐藏右侧图标 */
    fun setRightImage(activity: Activity, res: Int) {
        bar<ImageView>(activity, R.id.yxstitle_RightImage)?.apply {
            if (res == 0) visibility = View.GONE else { setImageResource(res); visibility = View.VISIBLE }
        }
    }

    /** 点击时把右侧图标交给 [click]，以便切换图片 */
    fun setRightImageWithClick(activity: Activity, res: Int, click: (ImageView?) -> Unit) {
        setRightImage(activity, res)
        val image = bar<ImageView>(activity, R.id.yxstitle_RightImage)
        // The looked-up view is passed to click so the caller can swap its image. Nothing is bound
        // when the page lacks the view.
        image?.setOnClickListener { click(image) }
    }

    fun setRightImageClick(activity: Activity, res: Int, click: (ImageView?) -> Unit) = setRightImageWithClick(activity, res, click)

    fun setRightTextColorDefault(activity: Activity, text: String) {
        bar<TextView>(activity, R.id.yxstitle_TvRight)?.apply { this.text = text; visibility = View.VISIBLE }
    }

    fun setRightTextDefault(activity: Activity, text: String, click: () -> Unit) {
        setRightTextColorDefault(activity, text)
        bar<View>(activity, R.id.yxstitle_TvRight)?.setOnClickListener { click() }
    }

    // ---------- 登录信息 ----------
    fun isLoggedIn(): Boolean = AppPrefs.getBoolean2("is_login")

    /** 保存登录接口返回的用户信息（data 对象），写入其它页面读取的各项偏好 */
    fun saveLoginInfo(activity: Activity, data: String) {
        // Accepts either the full reply or a bare user object; without a data field, the whole
        // object is read.
        val user = json(data).optJSONObject("data") ?: json(data)
        // The id comes from user_id, falling back to id when user_id is absent.
        AppPrefs.putString2("user_ID", user.optString("user_id", user.optString("id")))
        AppPrefs.putString2("user_phone", user.optString("user_phone"))
        AppPrefs.putString2("user_nickname", user.optString("user_nickname"))
        AppPrefs.putString2("user_photo", user.optString("user_pic"))
        AppPrefs.putString2("is_certification", user.optString("is_certification"))
        // WeChat binding is inferred from a non-empty openid.
        AppPrefs.putBoolean2("user_we_chat_is_binding", user.optString("openid").isNotEmpty())
        // The phone number is remembered only when the remember option is already on.
        if (AppPrefs.getBoolean2("is_remember_phone")) AppPrefs.putString2("user_remember_phone", user.optString("user_phone"))
        AppPrefs.putBoolean2("is_login", true)
        RecommendDao.getInstance(activity).resetUserId()
        com.sollalix.online.utils.api.AppApi.refreshImSession()
    }

    /** 被踢下线：清除登录信息并打开登录页 */
    fun handleForceLogout() {
        // Local login data is cleared first, even when no activity is open to show the login page.
        LogoutHelper.logout2()
        val top = AppManager.getTopActivity() ?: return
        // The toast and navigation are posted to the top activity's UI thread, so this may be
        // called from any thread.
        top.runOnUiThread {
            RxToast.warning("您的账号已在其它设备登录")
            PageNavigator.startLogin(top, false)
        }
    }

    fun sendSmsCode(activity: Activity, phone: String) {
        val map = buildUserMap()
        map["user_phone"] = phone
        // On failure, the server's msg is shown instead of the success text.
        post(ApiUrls.SEND_SMS_CODE, map) { RxToast.normal(if (ok(it)) "验证码已发送" else msg(it)) }
    }

    fun showEditNicknameDialog(activity: Activity, onSaved: () -> Unit) {
        val edit = EditText(activity)
        edit.setText(AppPrefs.getString3("user_nickname"))
        AlertDialog.Builder(activity).setTitle("修改昵称").setView(edit)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val name = edit.text.toString().trim()
                // A blank name closes the dialog without sending a request.
                if (name.isEmpty()) return@setPositiveButton
                val map = buildUserMap()
                map["user_nickname"] = name
                post(ApiUrls.EDIT_NICKNAME, map) {
                    // The stored nickname changes only after the server accepts it.
                    if (ok(it)) { AppPrefs.putString2("user_nickname", name); onSaved() } else RxToast.error(msg(it))
                }
            }.show()
    }

    // ---------- 微信 ----------
    fun getWechatAppId(): String = WeChatConfig.getWechatAppId()

    fun getWechatAppSecret(): String = WeChatConfig.getWechatAppSecret()

    // ---------- 目录 ----------
    /** 视频下载目录，随“下载位置”设置 (now_video_path) 变化 */
    fun getDownloadDir(context: Context): String =
        AppPrefs.getString3("now_video_path", UiHelper.getStoragePath(context)) + "/yxsVideo"

    /** 阿里云下载加密文件的存放路径 */
    fun getEncryptedAppPath(context: Context): String = UiHelper.getStoragePath(context, "") + "/encryptedApp.dat"

    /**
     * Returns the first item with a matching vid. A null list or no match gives null, and a null
     * vid matches items whose vid is null.
     */
    fun findMediaInfoByVid(list: List<AliyunDownloadMediaInfo>?, vid: String?): AliyunDownloadMediaInfo? =
        list?.firstOrNull { it.vid == vid }

    fun isMediaMissing(list: List<AliyunDownloadMediaInfo>?, vid: String?): Boolean = findMediaInfoByVid(list, vid) == null

    // ---------- 首页 ----------
    /** 第一个专业为推荐页，其余为专业页（带上专业 id，作课程列表的 kmzy） */
    fun buildTabFragments(data: MutableList<AllProfessionalTKBean.DataBean>, height: Int): MutableList<Fragment> =
        data.indices.map<Int, Fragment> {
            // Index 0 is always the recommend page, and an empty list yields no tabs.
            // requireArguments relies on newInstance having set an arguments bundle and throws if
            // it did not.
            if (it == 0) HomeRecommendFragment.newInstance(height)
            else RecommendTabFragment.newInstance(height).apply { requireArguments().putString("kmzy", data[it].id) }
        }.toMutableList()

    fun fetchSubjectClasses(projectId: String, callback: (List<SubjectClassTKBean.ListBean>?) -> Unit) {
        val map = buildUserMap()
        map["lb_id"] = projectId
        post(api("subject_classes"), map) {
            // A failed reply and an empty list both reach the callback as null.
            callback(if (ok(it)) SubjectClassTKBean.objectFromData(it).list?.takeIf { l -> l.isNotEmpty() } else null)
        }
    }

    /** 直播页默认打开的分页（"1" 为回放） */
    fun fetchDefaultSetting(callback: (String) -> Unit) {
        // The callback runs only on success; on failure it is not called.
        post(api("default_setting")) { if (ok(it)) callback(json(it).optString("data")) }
    }

    // ---------- 启动时的基础请求 ----------
    /** 获取基础数据：服务器时间，保存与本机的差值（秒），签名时使用 */
    fun fetchBaseUrl(activity: Activity) {
        post(api("server_time")) {
            // optLong gives 0 when time is missing, so such replies and failures leave the stored
            // offset untouched. Example: server time 1000 with a local clock at 940 seconds stores
            // 60.
            val time = json(it).optLong("time")
            if (ok(it) && time > 0) AppPrefs.putLong2("server_time", time - System.currentTimeMillis() / 1000)
        }
    }

    /** 有新版本（data.version 高于本机 versionName）时提示下载，否则执行 [onLatest] */
    fun checkAppVersion(activity: Activity, onLatest: () -> Unit) {
        val map = buildUserMap()
        map["version"] = versionName(activity)
        map["platform"] = "android"
        post(ApiUrls.APP_VERSION, map) {
            val data = json(it).optJSONObject("data")
            // onLatest runs for a failed request, a missing data object, or a remote version that
            // is not higher than the local one.
            if (!ok(it) || data == null || !newer(data.optString("version"), versionName(activity))) {
                onLatest(); return@post
            }
            // When a newer version exists but the activity is closing, neither the dialog nor
            // onLatest runs.
            if (activity.isFinishing) return@post
            AlertDialog.Builder(activity).setTitle("发现新版本 " + data.optString("version"))
                .setMessage(data.optString("content"))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新") { _, _ -> ApkUpdater.getInstance().download(data.optString("url"), activity) }
                .show()
        }
    }

    /** 逐段比较 "1.2.10" 这样的版本号 */
    private fun newer(remote: String, local: String): Boolean {
        // Non-numeric segments count as 0, and missing trailing segments are padded with 0. 1.2.10
        // against 1.2.9 returns true at the third segment; 1.2 against 1.2.0 returns false because
        // all segments are equal.
        val r = remote.split(".").map { it.toIntOrNull() ?: 0 }
        val l = local.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(r.size, l.size)) {
            val d = r.getOrElse(i) { 0 } - l.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    /** 活动图标与颜色，缓存供设置页保留 */
    fun fetchActivityIcons(cache: CacheStore) {
        post(api("activity_icons")) {
            if (!ok(it)) return@post
            val data = json(it).optJSONObject("data")
            // The flag is 1 only for a non-empty data object. A failed reply leaves both cache
            // entries as they were.
            cache.putAsString("is_has_activity", if (data != null && data.length() > 0) "1" else "0")
            if (data != null) cache.putAsString("activity_icons", data.toString())
        }
    }

    /** 启动页广告：保存类型（is_video 为 "1" 时是视频）与地址，返回地址供预下载 */
    fun fetchSplashInfo(onLoaded: (String) -> Unit) {
        post(api("splash")) {
            val data = json(it).optJSONObject("data")
            if (!ok(it) || data == null) return@post
            val url = data.optString("url")
            // The type and URL are saved even when the URL is empty; onLoaded runs only for a
            // non-empty URL.
            AppPrefs.putBoolean2("splash_type", data.optString("is_video") == "1")
            AppPrefs.putString2("splash_url", url)
            if (url.isNotEmpty()) onLoaded(url)
        }
    }

    private fun fetchUserInfo(back: (JSONObject) -> Unit) {
        // For logged-out users the request is skipped entirely, so the balance and sign-in prefs
        // are not changed.
        if (!isLoggedIn()) return
        post(ApiUrls.USER_INFO) { if (ok(it)) back(json(it).optJSONObject("data") ?: json(it)) }
    }

    fun fetchUserBalance() = fetchUserInfo {
        // A missing or non-numeric balance is stored as 0.
        AppPrefs.putFloat2("user_money", it.optString("balance").toFloatOrNull() ?: 0f)
    }

    fun fetchUserSignStatus() = fetchUserInfo { AppPrefs.putBoolean2("user_is_sign_id", it.optString("is_sign") == "1") }

    fun reportAppPlatform() {
        val map = buildUserMap()
        map["platform"] = "android"
        map["phone_version"] = Build.VERSION.SDK_INT.toString()
        post(api("app_platform"), map) {}
    }

    fun saveDeviceInfo(activity: Activity) {
        if (!isLoggedIn()) return
        val map = buildUserMap()
        map["phone_lx"] = Build.BRAND + " " + Build.MODEL
        map["phone_version"] = Build.VERSION.SDK_INT.toString()
        map["version"] = versionName(activity)
        post(api("device_info"), map) {}
    }

    /** 上传未读的分享推荐记录，成功后标为已读 */
    fun uploadShareRecord(activity: Activity) {
        val dao = RecommendDao.getInstance(activity)
        val unread = dao.getUnreadMap()
        // The unread map is read before the login check. Nothing is sent when the user is logged
        // out or nothing is unread.
        if (!isLoggedIn() || unread.isEmpty()) return
        val map = buildUserMap()
        map.putAll(unread)
        // Records are marked using the unread map's id value; if there is none, an empty string is
        // passed.
        post(api("share_record"), map) { if (ok(it)) dao.markReadByIds(unread["id"] ?: "") }
    }

    /** 首次启动（未同意隐私协议）时显示协议弹窗 */
    fun onFirstPrivacyAgreement(show: () -> Unit) {
        // Any stored value other than 1, including no value, shows the dialog.
        if (AppPrefs.getString3("privacy_agreement") != "1") show()
    }

    // ---------- 其它 ----------
    /** IM 中除直播群外是否有未读消息 */
    fun checkUnreadMessages(callback: (Boolean) -> Unit) {
        val list = TIMManager.getInstance().conversationList ?: emptyList()
        // Peers containing LIVE_ are skipped. A null conversation list reports false, and the
        // callback runs synchronously.
        callback(list.any { !it.peer.orEmpty().contains("LIVE_") && it.unreadMessageNum > 0 })
    }

    fun showReportCopyDialog(context: Context, onReport: () -> Unit, onCopy: () -> Unit) {
        // Item 0 reports; any other selection copies.
        AlertDialog.Builder(context).setItems(arrayOf("举报", "复制")) { _, which ->
            if (which == 0) onReport() else onCopy()
        }.show()
    }

    /** 举报评论 */
    fun sendChatRequest(kcId: String, chatId: String, callback: (String) -> Unit) {
        val map = buildUserMap()
        map["kc_id"] = kcId
        map["chat_id"] = chatId
        // The raw reply, or an empty string, is handed straight to callback.
        post(api("report_comment"), map, callback)
    }

    /** 进入 / 退出直播群的通知 */
    fun sendGroupRequest(url: String, groupId: String) {
        val map = buildUserMap()
        map["group_id"] = groupId
        post(url, map) {}
    }

    /** 扫码结果：面授签到码打开签到页，其它打开电脑登录确认页 */
    fun handleQrScanResult(activity: Activity, data: Intent?) {
        // Without a result extra, nothing happens.
        val code = data?.getStringExtra("result") ?: return
        val map = buildUserMap()
        map["qrcodeuid"] = code
        post(ApiUrls.SIGN_IN_INFO, map) {
            val bundle = Bundle()
            bundle.putString("md5", code)
            // Only a successful reply whose msg equals 面授签到 opens the sign-in page, with the reply
            // passed as signdata. Every other reply, including failures, opens the computer-login
            // page. Both pages get the scanned code as md5.
            if (ok(it) && msg(it) == "面授签到") {
                bundle.putString("signdata", it)
                PageNavigator.startSignIn(activity, bundle)
            } else {
                PageNavigator.startLoginComputer(activity, bundle)
            }
        }
    }
}
