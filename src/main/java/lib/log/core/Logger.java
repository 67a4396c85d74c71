/*
 * Static logging facade over android.util.Log with several alias names. The info-level calls (log,
 * print, info, i), the debug-level calls (debug, d, b) and json write nothing once
 * setDebugEnabled(false) has been called. warn and error always write. The flag is one static
 * field shared by all callers.
 */
package lib.log.core;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：(tag, msg) 形式，关闭调试后只输出 warn / error。
 */
public class Logger {

    private static boolean debugEnabled = true;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String tag, Object msg) {
        if (debugEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, Object msg) {
        log(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        if (debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    /**
     * The one-argument form logs under the fixed tag "Logger".
     */
    public static void d(Object msg) {
        debug("Logger", msg);
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void b(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void info(String tag, Object msg) {
        log(tag, msg);
    }

    public static void i(String tag, Object msg) {
        log(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 格式化输出 JSON，不是 JSON 时原样输出 */
    public static void json(String tag, String json) {
        if (!debugEnabled) return;
        String text = json;
        try {
            String s = json == null ? "" : json.trim();
            // Pretty-prints with a two-space indent. Malformed JSON throws JSONException, which is
            // caught, so the original text is logged instead.
            if (s.startsWith("{")) text = new JSONObject(s).toString(2);
            else if (s.startsWith("[")) text = new JSONArray(s).toString(2);
        } catch (JSONException ignored) {
        }
        // A null json leaves text null, and String.valueOf then logs the word "null".
        Log.d(tag, String.valueOf(text));
    }
}
