// Stand-in for the Alipay SDK's PayTask. No Alipay here to take a payment: every order is answered
// unpaid (resultStatus 4000, order payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "Alipay is not available; the order was not paid");
        return result;
    }
}
