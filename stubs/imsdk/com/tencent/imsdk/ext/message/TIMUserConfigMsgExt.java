// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.ext.message.TIMUserConfigMsgExt): a user
// config with the message options (read reports are local in the stand-in).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
    private boolean autoReport;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableAutoReport(boolean enable) {
        autoReport = enable;
        return this;
    }
}
