// Stand-in for Umeng's ShareAction: shares a web page to WeChat through the WeChat OpenSDK. Without the
// WeChat app, or when WeChat refuses the request, the listeners get onError; WeChat's own answer
// reaches them through WXCallbackActivity.
package com.umeng.socialize;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    static ShareAction pending;
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private UMWeb web;
    private UMShareListener[] listeners = new UMShareListener[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    public void share() {
        for (UMShareListener l : listeners) l.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            error(new IllegalStateException("WeChat is not installed"));
            return;
        }
        // The UMWeb thumb is never put on this message, so WeChat gets the page without the
        // thumbnail that Umeng's ShareAction attaches from setThumb.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(web == null ? null : web.url));
        if (web != null) {
            msg.title = web.title;
            msg.description = web.description;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.weixinId, false);
        api.registerApp(PlatformConfig.weixinId);
        pending = this;
        if (!api.sendReq(req)) {
            pending = null;
            error(new IllegalStateException("WeChat did not take the share request"));
        }
    }

    void error(Throwable t) {
        for (UMShareListener l : listeners) l.onError(platform, t);
    }

    /** WeChat's answer to the pending share (called by WXCallbackActivity). */
    public static void deliver(BaseResp resp) {
        ShareAction a = pending;
        pending = null;
        if (a == null) return;
        for (UMShareListener l : a.listeners) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) l.onResult(a.platform);
            else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) l.onCancel(a.platform);
            else l.onError(a.platform, new IllegalStateException("WeChat: " + resp.errCode + " " + resp.errStr));
        }
    }
}
