package com.sollalix.online.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtools.view.e_2;
import com.sollalix.online.R;
import com.sollalix.online.ui.act.pay.OrderConfirmTKActivity;
import com.sollalix.online.utils.AppHelper;

import lib.log.core.Logger;

/**
 * Receives WeChat payment results while showing the pay-success layout.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_success);
        wxApi = WXAPIFactory.createWXAPI(this, AppHelper.INSTANCE.getWechatAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("yxs", "onPayFinish, errCode = " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // 0, -1 and -2 are the SDK's success, general error and user-cancel codes.
                case 0:
                    e_2.m("支付成功");
                    Intent paySuccessIntent = new Intent(OrderConfirmTKActivity.Companion.getAction());
                    // setPackage limits the broadcast to receivers inside this app.
                    paySuccessIntent.setPackage(getPackageName());
                    sendBroadcast(paySuccessIntent);
                    break;

                case -1:
                    e_2.d( resp.errCode + "   " + resp.errStr);
                    break;

                case -2:
                    e_2.d( "支付取消");
                    break;

                // Other codes return before finish, so the screen stays open. Results of other
                // response types are ignored the same way.
                default:
                    return;
            }
            finish();
        }
    }

}
