// Stand-in for KLog (com.socks.library.KLog): tagged logging to android.util.Log, on only after init(true).
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static boolean show;

    public static void init(boolean isShowLog) {
        show = isShowLog;
    }

    /**
     * KLog prefixes the caller's file and line; this stub does not.
     */
    public static void d(String tag, Object... objects) {
        if (show) Log.d(tag == null ? "KLog" : tag, join(objects));
    }

    public static void i(String tag, Object... objects) {
        if (show) Log.i(tag == null ? "KLog" : tag, join(objects));
    }

    private static String join(Object[] objects) {
        if (objects == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) sb.append(sb.length() == 0 ? "" : " ").append(o);
        return sb.toString();
    }
}
