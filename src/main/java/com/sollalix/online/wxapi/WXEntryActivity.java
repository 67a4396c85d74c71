/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to an IWXAPI,
 * which calls onReq or onResp. onResp sorts the response by error code and command type. Payment
 * and share results are logged or toasted. A login result is posted on EventBus as a
 * MessageTKEvent of type 6 carrying the auth code, or an empty string when authorization is
 * denied. The activity finishes after each response except a repeated login code.
 */
package com.sollalix.online.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.vondear.rxtools.view.RxToast;
import com.sollalix.online.Bean.MessageTKEvent;
import com.sollalix.online.utils.AppHelper;

import app.device.AppPrefs;
import lib.log.core.Logger;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wxApi = WXAPIFactory.createWXAPI(this, AppHelper.INSTANCE.getWechatAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a reused instance handles the latest callback rather than
        // the one that started it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    result = "支付成功";
                    Logger.log("yxs", result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result = "分享成功";
                    Logger.log("yxs", result);
                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 登录授权回调，同一code只处理一次
                    String code = ((SendAuth.Resp) resp).code;
                    // The last code is kept in AppPrefs under Wx_Code. A code equal to it is
                    // dropped, and this return also skips finish().
                    if(code.equals(AppPrefs.INSTANCE.getString3("Wx_Code", ""))){
                        return;
                    }
                    result = "登录返回：";
                    Logger.log("yxs", result);
                    // Saved before posting, so a second delivery of the same code is ignored.
                    AppPrefs.INSTANCE.putString2("Wx_Code", code);
                    MessageTKEvent messageEvent=new MessageTKEvent(6,code);
                    EventBus.getDefault().post(messageEvent);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    result = "取消支付";
                    RxToast.info(result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    result = "取消分享";
                    RxToast.info(result);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "微信登陆失败";
                Logger.log("yxs", result);
                // An empty code tells subscribers that login failed.
                MessageTKEvent messageEvent=new MessageTKEvent(6,"");
                EventBus.getDefault().post(messageEvent);

                break;
        }
        // Reached for every other case, including unlisted error codes and unlisted success types.
        finish();
    }

}
