// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.config.TUIKitConfigs).
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

/**
 * Setters only store values; the library also has getters.
 */
public class TUIKitConfigs {
    private TIMSdkConfig sdkConfig;
    private CustomFaceConfig faceConfig;
    private GeneralConfig generalConfig;

    public TUIKitConfigs setSdkConfig(TIMSdkConfig c) {
        sdkConfig = c;
        return this;
    }

    public TUIKitConfigs setCustomFaceConfig(CustomFaceConfig c) {
        faceConfig = c;
        return this;
    }

    public TUIKitConfigs setGeneralConfig(GeneralConfig c) {
        generalConfig = c;
        return this;
    }
}
