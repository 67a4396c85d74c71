/*
 * Shows a bottom share sheet that lists channels and, on a tap, turns the chosen channel into a
 * share in three asynchronous steps. requestShareInfo posts the category and dataId to SHARE_INFO,
 * and createShareLink asks LinkedME for a short deep link and appends it to the returned URL.
 * shareByBean then routes by channel label to Umeng WeChat sharing, the clipboard or the poster
 * page. Each item's label text is the key that carries the channel through every step. Callers set
 * dataId and shareType before a tap, and these decide the request and the link's control
 * parameters.
 */
package com.sollalix.online.utils.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.microquation.linkedme.android.callback.LMLinkCreateListener
import com.microquation.linkedme.android.indexing.LMUniversalObject
import com.microquation.linkedme.android.log.LMErrorCode
import com.microquation.linkedme.android.util.LinkProperties
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.vondear.rxtools.view.RxToast
import com.sollalix.online.Bean.ShareTKBean
import com.sollalix.online.R
import com.sollalix.online.ViewIds
import com.sollalix.online.adapter.ShareOptionAdapter
import com.sollalix.online.utils.ClipboardUtils
import com.sollalix.online.utils.PageNavigator
import com.sollalix.online.utils.ui.AppUtils
import com.sollalix.online.utils.ui.setHorizontalManager
import app.device.AppPrefs
import app.device.DeviceUtils
import app.device.ResourceUtils
import app.device.UiHelper
import d.e.app.model.IdName
import d.e.app.net.HttpCallback
import d.e.app.net.HttpManager
import lib.log.core.Logger
import ui.adapter.BaseListAdapter
import com.sollalix.online.utils.ApiUrls
import kotlin.math.max

/** 分享弹窗。 */
class ShareDialog(val activity: Activity) : AlertDialog(activity, R.style.CustomDialog) {

    private val labelWeChat = "微信好友"
    private val labelCircle = "朋友圈"
    private val labelCopyLink = "复制链接"
    private val labelPoster = "专属海报"
    private val channels = mutableListOf(labelWeChat, labelCircle, labelCopyLink, labelPoster)
    /**
     * These are the default options. The poster label has a branch in shareByBean but reaches the
     * list only through addShareItem.
     */
    private val shareItems: MutableList<IdName> = mutableListOf(
        IdName(R.mipmap.wechat, labelWeChat),
        IdName(R.mipmap.circle_of_friends, labelCircle),
        IdName(R.mipmap.copy_the_link, labelCopyLink)
    )
    val shareAdapter by lazy { ShareOptionAdapter(activity, ArrayList()) }
    private val listener = ShareListener()
    /**
     * Sent as data_id. For course or live shares it also becomes the link's id parameter. Defaults
     * to "0".
     */
    var dataId: String = "0"
    /**
     * Compared with the companion constants. APP shares put the user's id on the link, course and
     * live shares put dataId plus recommend_id, and any other value adds only the type parameter.
     */
    var shareType: String = appType

    /** 添加额外分享选项。 */
    fun addShareItem(item: IdName) { shareItems.add(item); shareAdapter.addItem(item) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setCancelable(true); setCanceledOnTouchOutside(true)
        val root = LayoutInflater.from(activity).inflate(R.layout.dialog_share_to, null, false)
        setContentView(root)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Height is a quarter of the larger screen side, so it is the same in both orientations; a
        // 1080x1920 screen gives 480 px.
        lp?.height = (max(DeviceUtils.getScreenHeight(activity), DeviceUtils.getScreenWidth(activity)) * 0.25).toInt()
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp

        root.findViewById<RecyclerView>(ViewIds.Dialog_Share_Recycler).setHorizontalManager()
        root.findViewById<RecyclerView>(ViewIds.Dialog_Share_Recycler).adapter = shareAdapter
        // Loads the current shareItems into the adapter, so items added through addShareItem
        // before the first show are included.
        shareAdapter.replaceAll(shareItems)
        shareAdapter.setOnItemClickListener(object : BaseListAdapter.ItemClickListener<IdName> {
            override fun onItemUpdate(bean: IdName, pos: Int) {
                // Nothing is requested unless ensureLoggedIn returns true. The tapped item's
                // string, its label, becomes the type that routes the share.
                if (PageNavigator.ensureLoggedIn(activity)) {
                    requestShareInfo(dataId, shareType, bean.string)
                }
            }
        })
    }

    private fun requestShareInfo(dataId: String, category: String, type: String) {
        val p = AppUtils.buildUserMap(); p["category"] = category; p["data_id"] = dataId
        Logger.debug("yxs", "请求分享ID：$p")
        HttpManager.getInstance().postWithSign(activity, ApiUrls.SHARE_INFO, p, UiHelper.md5Sign(p),
            object : HttpCallback() {
                override fun onData(data: String) {
                    Logger.debug("yxs", "请求分享信息：$data")
                    // Only a code-100 reply is parsed into ShareTKBean and carried on. Otherwise
                    // the server message is shown and the dialog stays open.
                    if (DeviceUtils.parseEventCode(data) == 100) createShareLink(type, DeviceUtils.fromJson2(data, ShareTKBean::class.java) as ShareTKBean)
                    else RxToast.warning(DeviceUtils.getJsonMsg(data))
                }
            })
    }

    fun createShareLink(type: String, bean: ShareTKBean) {
        val lp = LinkProperties()
        lp.setChannel("微信"); lp.setFeature("Share"); lp.addTag("zjedu"); lp.setStage("Live")
        lp.setH5Url(bean.url); lp.addControlParameter("type", shareType)
        // Reads the shareType and dataId fields when the link is built, not the values
        // requestShareInfo was called with.
        if (shareType == appType) lp.addControlParameter("id", AppPrefs.getString3("user_ID"))
        else if (shareType == courseType || shareType == liveType) {
            lp.addControlParameter("id", dataId); lp.addControlParameter("recommend_id", AppPrefs.getString3("user_ID"))
        }
        val universalObject = LMUniversalObject()
        universalObject.setTitle("测试")
        universalObject.generateShortUrl(activity, lp, object : LMLinkCreateListener {
            override fun onLinkCreate(url: String?, error: LMErrorCode?) {
                if (error == null) {
                    // Appends the short link as a linkPage query: a page URL P and link L give
                    // P?linkPage=L. The bean's url is reassigned, so the copied text and the
                    // poster carry the combined URL.
                    bean.url = bean.url + "?linkPage=" + url
                    Logger.debug("yxs", "生成的链接：${bean.url}"); shareByBean(type, bean)
                } else { Logger.debug("yxs", "LinkPage深度链接创建失败：$error ---${error.errorCode}"); RxToast.error(error.getMessage()) }
            }
        })
    }

    private fun shareByBean(type: String, bean: ShareTKBean) {
        // A label with no branch here does nothing but still reaches dismiss.
        when (type) {
            labelWeChat -> shareToWeChat(SHARE_MEDIA.WEIXIN, bean)
            labelCircle -> shareToWeChat(SHARE_MEDIA.WEIXIN_CIRCLE, bean)
            labelCopyLink -> { ClipboardUtils.copyToClipboard(activity, text = bean.url); RxToast.success(ResourceUtils.getString2(R.string.CopySuccess)) }
            labelPoster -> PageNavigator.startSharePoster(activity, Bundle().apply { putSerializable("bean", bean) })
        }
        // Dismisses right after starting the share, before the Umeng listener reports a result.
        dismiss()
    }

    private fun shareToWeChat(platform: SHARE_MEDIA, bean: ShareTKBean) {
        // Installation is checked against WEIXIN for both the friends and circle platforms. When
        // it is missing, a toast replaces the share.
        if (UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            val web = UMWeb(bean.url)
            web.setTitle(bean.list.title); web.setThumb(UMImage(activity, bean.list.img)); web.setDescription(bean.list.describe)
            ShareAction(activity).setPlatform(platform).withMedia(web).setListenerList(listener).share()
        } else RxToast.warning(ResourceUtils.getString2(R.string.NO_InstallWeChat_error))
    }

    /**
     * Reports Umeng share outcomes only through toasts and a debug log. onStart does nothing.
     */
    private class ShareListener : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) { RxToast.warning("分享成功") }
        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            Logger.debug("yxs", "失败：$platform---${t?.printStackTrace()}")
            RxToast.error("分享失败" + t?.message)
        }
        override fun onCancel(platform: SHARE_MEDIA) { RxToast.warning("分享取消") }
    }

    /** 分享类型。 */
    companion object {
        /**
         * These are the category values sent to SHARE_INFO and matched in createShareLink.
         * questionType gets no id parameters there.
         */
        val courseType = "课程"; val liveType = "直播"; val appType = "APP"; val questionType = "题库"
    }
}
