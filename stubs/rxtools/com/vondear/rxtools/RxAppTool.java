// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxAppTool): app version name.
package com.vondear.rxtools;

import android.content.Context;
import android.content.pm.PackageManager;

public class RxAppTool {
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
