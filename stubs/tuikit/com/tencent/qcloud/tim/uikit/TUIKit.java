// Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit.TUIKit): holds the kit's configs.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();
    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        // the IM stand-in is set up by TIMManager.init; the kit keeps no state of its own
    }
}
