// Stand-in for RxTools 1.7 (com.vondear.rxtools.RxDeviceTool): device brand and model.
package com.vondear.rxtools;

import android.os.Build;

public class RxDeviceTool {
    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }
}
