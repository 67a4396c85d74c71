// Stand-in for Umeng's UMConfigure: init only. No analytics leave this build.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean log;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (log) Log.d("UMConfigure", "init " + appKey + "/" + channel + ": analytics are not sent from this build");
    }

    public static void setLogEnabled(boolean enabled) {
        log = enabled;
    }
}
