// Stand-in for Bugly's CrashReport: init only. Crashes are not uploaded anywhere from this build.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        if (isDebug) Log.d("CrashReport", "init " + appId + ": crash reports stay on the device");
    }
}
