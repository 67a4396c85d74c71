// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMSdkConfig): the app id the SDK is set up with.
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int appId;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }
}
