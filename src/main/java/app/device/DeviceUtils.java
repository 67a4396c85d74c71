/*
 * Static helpers grouped by concern. They read the event, msg and nested values from server JSON
 * replies, color and hash text, format and parse dates, check network, foreground state and
 * permissions, control the system bars and keyboard, and manage storage and an image cache folder.
 * The JSON readers funnel through parse and getJsonString, which turn bad input into -1 or an
 * empty string, while fromJson hands text to one shared Gson and lets its errors through.
 * saveBitmapToCache and clearImageCache both use imageCacheDir, so they work on the same folder.
 * Many public methods are aliases forwarding to one implementation, so behavior changes belong in
 * that target.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import d.e.app.AppManager;

/**
 * 设备、屏幕、存储、日期与接口返回 JSON（{"event":"100","msg":"…",…}）的工具方法。
 */
public class DeviceUtils {

    /**
     * Gson can be shared across threads, so one instance serves every fromJson alias.
     */
    private static final Gson GSON = new Gson();
    /**
     * Bytes per gibibyte, as a double so the space getters divide without integer truncation.
     */
    private static final double GB = 1024d * 1024d * 1024d;
    /** 可用空间低于此值时不再下载 */
    private static final long LOW_STORAGE_BYTES = 200L * 1024 * 1024;

    // ---------------- 接口返回 JSON ----------------

    private static JSONObject parse(String json) {
        // Null text and text that is not a JSON object both become null, including a top-level
        // array. Every reader below then falls back instead of throwing.
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** 返回的 event 码，100 为成功；不是 JSON 时为 -1 */
    public static int parseEventCode(String json) {
        JSONObject o = parse(json);
        // optInt also converts numeric strings, so {"event":"100"} gives 100. A missing key or a
        // non-numeric value gives -1, the same as unparsable text.
        return o == null ? -1 : o.optInt("event", -1);
    }

    public static int getCode(String json) {
        return parseEventCode(json);
    }

    public static int parseCode(String json) {
        return parseEventCode(json);
    }

    /** 返回的 msg 文字，没有时为 "" */
    public static String getJsonMsg(String json) {
        return getJsonString(json, "msg");
    }

    public static String parseMessage(String json) {
        return getJsonMsg(json);
    }

    public static String msgJson(String json) {
        return getJsonMsg(json);
    }

    public static String jsonMsg(String json) {
        return getJsonMsg(json);
    }

    public static String getErrorMessage(String json) {
        return getJsonMsg(json);
    }

    public static String getMessage(String json) {
        return getJsonMsg(json);
    }

    /** 顶层 key 的值（对象或数组为其 JSON 文本），没有时为 "" */
    public static String getJsonString(String json, String key) {
        JSONObject o = parse(json);
        Object v = o == null ? null : o.opt(key);
        // JSONObject.NULL is checked separately because its toString gives "null". Numbers and
        // booleans come back as text, so {"n":5} gives "5", and nested objects or arrays come back
        // as compact JSON.
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    public static String getMessage(String json, String key) {
        return getJsonString(json, key);
    }

    /** 嵌套对象的 JSON 文本，可再传给 getJsonString / fromJson */
    public static String getJsonObject(String json, String key) {
        // No separate object check is made. For {"data":{"id":1}} and key data this returns
        // {"id":1}, but for a string value it returns the string itself.
        return getJsonString(json, key);
    }

    public static String getJson(String json, String key) {
        return getJsonObject(json, key);
    }

    public static String getJsonData(String json) {
        return getJsonObject(json, "data");
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // Unlike the readers above, malformed text makes Gson throw JsonSyntaxException rather
        // than fall back, and null text gives null.
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson2(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T gsonUtils(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    // ---------------- 文字 ----------------

    /** 给 text 的 [start, length - endTrim) 着色 */
    public static CharSequence createColoredText(String text, int start, int endTrim, String colorHex) {
        SpannableString span = new SpannableString(text);
        // endTrim counts characters cut from the end. For "价格：100元" (7 chars), start 3 and endTrim
        // 1 give end 6, which colors 100.
        int end = text.length() - endTrim;
        // An empty or out-of-range span leaves the text uncolored. This includes a negative
        // endTrim that pushes end past the text. colorHex is parsed only when a span is applied,
        // so a bad color throws only then.
        if (start >= 0 && start < end && end <= text.length()) {
            span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence getColoredText(String text, int start, int endTrim, String colorHex) {
        return createColoredText(text, start, endTrim, colorHex);
    }

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff keeps negative bytes from sign-extending, and %02x pads each byte.
            // The 16-byte digest therefore always becomes 32 lowercase hex digits.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return MD5(text);
    }

    public static double roundDouble(double value, int scale) {
        // valueOf goes through the double's shortest decimal text. So 2.675 at scale 2 rounds
        // HALF_UP to 2.68, not to 2.67 as its exact binary value would.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String readStreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = stream.read(buf)) != -1) out.write(buf, 0, n);
        } finally {
            // The stream is closed even when a read fails, so callers hand over ownership of it.
            stream.close();
        }
        // Bytes are decoded only once, at the end, so a UTF-8 character split across two 4096-byte
        // reads still decodes whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------- 日期 ----------------

    /** utc 为 true 时按 GMT 格式化（用于时长） */
    public static String formatDate(long millis, String pattern, boolean utc) {
        // Locale.CHINA fixes locale-dependent text such as month and weekday names, whatever the
        // device locale is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Without GMT a duration would shift by the local offset. With it, 3,723,000 ms under
        // HH:mm:ss gives 01:02:03. When utc is false the device time zone is used.
        if (utc) format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }

    public static String FormatTime(long millis, String pattern, boolean utc) {
        return formatDate(millis, pattern, utc);
    }

    public static String formatTime(long millis, String pattern, boolean utc) {
        return formatDate(millis, pattern, utc);
    }

    /** "yyyy-MM-dd HH:mm:ss"（或到分钟）转毫秒，纯数字按秒；无法解析时为 0 */
    public static long parseDateTime(String text) {
        if (text == null) return 0;
        String s = text.trim();
        // Digits alone are read as epoch seconds, so 1700000000 gives 1700000000000 ms.
        if (s.matches("\\d+")) return Long.parseLong(s) * 1000;
        // The longest pattern comes first because parse accepts a matching prefix and ignores the
        // rest. Trying yyyy-MM-dd first would silently drop the time from a full timestamp.
        // Parsing uses the device time zone.
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    // ---------------- 网络与提示 ----------------

    /** -1 无网络，否则为 ConnectivityManager 的类型（0 移动，1 WiFi） */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static void showToast(String msg) {
        // The app context means no Activity is needed, but Toast still needs a Looper thread,
        // normally the main thread.
        Toast.makeText(AppManager.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 本应用进程是否在前台 */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) return false;
        for (ActivityManager.RunningAppProcessInfo p : list) {
            // Only a process named exactly after the package counts, so extra processes with a
            // suffix are not matched. If no entry matches, the result is false.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** 按当前授权刷新 sd_read / sd_write / iscangetaddress */
    public static void updatePermissionFlags(Activity activity) {
        AppPrefs.INSTANCE.putBoolean2("sd_read", granted(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
        AppPrefs.INSTANCE.putBoolean2("sd_write", granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // True when either fine or coarse location is granted.
        AppPrefs.INSTANCE.putBoolean2("iscangetaddress", granted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(activity, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------- 屏幕与系统栏 ----------------

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, so the height becomes 0
        // instead of throwing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 刘海高度，没有时为 0 */
    public static int getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0;
        // Root insets are null until the decor view is attached, so calling this too early, for
        // example in onCreate, returns 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** 显示系统栏，布局保持稳定 */
    public static void setLayoutStable(Activity activity) {
        // setSystemUiVisibility replaces the whole flag set, so this also undoes setImmersiveMode.
        // The three system-bar methods replace each other rather than combine.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** 全屏沉浸：隐藏状态栏和导航栏 */
    public static void setImmersiveMode(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags. The
        // LAYOUT flags lay content out as if the bars were hidden, so it does not jump when they
        // appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void restoreSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public static void setNavigationBarColor2(Activity activity, int color) {
        setNavigationBarColor(activity, color);
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(InputMethodManager imm, View view) {
        // A null manager or view makes this a no-op.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---------------- 存储 ----------------

    public static void createDir(String path) {
        createDirIfAbsent(new File(path));
    }

    public static void createDirIfAbsent(File dir) {
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) dir.mkdirs();
    }

    public static double getTotalSpaceGb(File dir) {
        // For example, 64,000,000,000 bytes divided by 1024³ is 59.6046, which becomes 59.60.
        return roundDouble(dir.getTotalSpace() / GB, 2);
    }

    public static double getAvailableSpaceGb(File dir) {
        return roundDouble(dir.getUsableSpace() / GB, 2);
    }

    /** 外部存储卷根目录（removable 为 true 取 SD 卡），没有时为 "" */
    public static String getStorageVolumePath(Context context, boolean removable) {
        for (File f : context.getExternalFilesDirs(null)) {
            // getExternalFilesDirs holds null for a volume that is not currently available, and
            // those entries are skipped. The first volume whose removability matches wins.
            if (f == null || isRemovable(f) != removable) continue;
            String path = f.getAbsolutePath();
            int i = path.indexOf("/Android/");
            // The app-specific tail is cut off, so
            // /storage/emulated/0/Android/data/<package>/files becomes /storage/emulated/0. A path
            // without /Android/ is returned whole.
            return i > 0 ? path.substring(0, i) : path;
        }
        return "";
    }

    private static boolean isRemovable(File dir) {
        try {
            return Environment.isExternalStorageRemovable(dir);
        } catch (IllegalArgumentException notOnVolume) {
            return false;
        }
    }

    public static boolean isLowStorage() {
        File dir = AppManager.getAppContext().getExternalFilesDir(null);
        // Falls back to the shared external storage root when the app-specific directory is
        // unavailable.
        if (dir == null) dir = Environment.getExternalStorageDirectory();
        return dir.getUsableSpace() < LOW_STORAGE_BYTES;
    }

    /** 图片缓存目录：Pictures/ImgCache（启动页创建的同一目录） */
    private static File imageCacheDir(Context context) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When external pictures storage is unavailable the folder moves under the internal cache
        // directory, so the cache path can differ between runs.
        return new File(pictures != null ? pictures : context.getCacheDir(), "ImgCache");
    }

    /** 图片存为 JPEG 缓存文件（用于上传） */
    public static File saveBitmapToCache(Context context, Bitmap bitmap) {
        File dir = imageCacheDir(context);
        createDirIfAbsent(dir);
        // Files are named by the current time in milliseconds, so their names sort in creation
        // order.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. try-with-resources closes the stream before the file is
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // An IOException from opening or closing the file is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return file;
    }

    public static void clearImageCache() {
        File[] files = imageCacheDir(AppManager.getAppContext()).listFiles();
        // listFiles is null when the folder does not exist yet, which means there is nothing to
        // clear.
        if (files == null) return;
        for (File f : files) {
            // Only plain files are removed; subfolders and their contents stay.
            if (f.isFile()) f.delete();
        }
    }
}
