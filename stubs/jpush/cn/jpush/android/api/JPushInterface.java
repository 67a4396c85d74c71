// Stand-in for JPush's JPushInterface: init only. There is no push service here, so nothing is delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) Log.d("JPush", "init: no push service in this build, no messages will arrive");
    }
}
