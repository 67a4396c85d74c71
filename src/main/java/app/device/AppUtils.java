/*
 * Static helpers that read this app's own package info, ignore repeated clicks through one shared
 * timestamp, let other processes read a downloaded file, and read a login flag through AppPrefs.
 * Both version getters go through packageInfo, which looks up the running package.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;

/**
 * 版本号、防重复点击、登录状态等应用工具。
 */
public class AppUtils {

    /** 两次点击的最小间隔 */
    private static final long CLICK_INTERVAL_MS = 500;
    /**
     * One timestamp is shared by every caller, so an accepted click anywhere blocks clicks
     * everywhere for 500 ms.
     */
    private static long lastClickTime;

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is expected to exist, so a miss is rethrown unchecked
            // instead of returning a default.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        String name = packageInfo(context).versionName;
        return name == null ? "" : name;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /** 距上次点击不足间隔时为 true（本次点击应忽略） */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < CLICK_INTERVAL_MS;
        // Only accepted clicks move the window. Clicks at 1000, 1300 and 1600 ms give false, true,
        // false, because the ignored 1300 leaves lastClickTime at 1000.
        if (!fast) lastClickTime = now;
        return fast;
    }

    /** 可以点击时为 true：距上次点击不足间隔时为 false */
    public static boolean canClick() {
        return !isFastClick();
    }

    /** 让安装器能读取下载的安装包 */
    public static void handlePath(String path) {
        File file = new File(path);
        // The file is made readable by all users and its parent directory traversable, so another
        // process can open it by path.
        file.setReadable(true, false);
        File dir = file.getParentFile();
        if (dir != null) dir.setExecutable(true, false);
    }

    public static boolean isLogin() {
        return AppPrefs.INSTANCE.getBoolean2("is_login", false);
    }
}
