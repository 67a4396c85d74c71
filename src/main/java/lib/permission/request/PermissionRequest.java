/*
 * Collects runtime permissions and reports which are granted and which are denied through a
 * PermissionCallback. request sorts each permission into a group. Overlay and all-files access are
 * judged from their current state, permissions already granted go straight to the granted list,
 * and the rest are asked for through a headless platform Fragment added to the activity. The
 * fragment holds the three lists until the system dialog answers, then merges the answers and
 * calls deliver. deliver is also called directly when there is nothing to ask.
 */
package lib.permission.request;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：with(activity).permission(p)...request(callback)。
 * 悬浮窗、所有文件访问这类特殊权限不弹窗，只按当前状态回报。
 */
public class PermissionRequest {

    private final Activity activity;
    /**
     * Permissions in the order they were added, with no duplicates (see add).
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String permission) {
        // Before Android 11 this permission is replaced by read and write storage. For example, on
        // API 29, permission(MANAGE_EXTERNAL_STORAGE) adds those two and never the original. From
        // Android 11 on it is kept as it is.
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // 低版本上即读写存储权限
            add(Manifest.permission.READ_EXTERNAL_STORAGE);
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            add(permission);
        }
        return this;
    }

    private void add(String permission) {
        // Duplicates are skipped so nothing is asked twice. permission(READ) followed by the
        // pre-11 MANAGE mapping leaves [READ, WRITE].
        if (!permissions.contains(permission)) permissions.add(permission);
    }

    public void request(PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            // The code never asks for overlay permission through a dialog. It counts it as granted
            // below Android 6, and otherwise canDrawOverlays decides.
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity) ? granted : denied).add(p);
            } else if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                // the "all files access" app op, as Environment.isExternalStorageManager() reads it
                AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                // Only API 30 or later reaches this branch, because permission() replaces this
                // entry on older versions, and unsafeCheckOpNoThrow exists on those versions. When
                // the op is allowed, read and write storage are reported as granted too.
                if (ops.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                    granted.add(p);
                    granted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    granted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    denied.add(p);
                }
            } else if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                // Only permissions that are not yet granted and not one of the special cases above
                // go to the system dialog.
                ask.add(p);
            }
        }
        // With nothing to ask, the result is delivered synchronously, before request returns, with
        // neverAsk false.
        if (ask.isEmpty()) {
            deliver(callback, granted, denied, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.ask = ask;
        fragment.granted = granted;
        fragment.denied = denied;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state. The fragment then starts the dialog from its onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
    }

    private static void deliver(PermissionCallback callback, List<String> granted, List<String> denied, boolean neverAsk) {
        // onGranted fires only if something was granted, with allGranted true when nothing was
        // denied. onDenied fires only if something was denied. For example, two granted and one
        // denied gives onGranted(two, false) followed by onDenied(one, neverAsk).
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, neverAsk);
    }

    /** 打开本应用的系统设置页，由用户手动授权 */
    public static void openSettings(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** 无界面 Fragment，用来接收系统权限弹窗的结果 */
    public static class RequestFragment extends Fragment {
        static final String TAG = "lib.permission.request";
        private static final int CODE = 0x5e;
        PermissionCallback callback;
        /**
         * request sets these before the commit. They are not saved in state, so an instance that
         * the system recreates has them null.
         */
        List<String> ask, granted, denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (ask == null) {
                // 重建后的实例没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The request code lets onRequestPermissionsResult ignore results meant for other
            // requests.
            requestPermissions(ask.toArray(new String[0]), CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != CODE || callback == null) return;
            boolean neverAsk = false;
            for (int i = 0; i < permissions.length; i++) {
                // A missing or non-granted entry counts as denied, so an empty grantResults (an
                // interrupted request) denies everything that was asked.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // Each denied permission that reports no rationale to show sets neverAsk. One
                    // such permission is enough.
                    neverAsk |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            PermissionCallback cb = callback;
            // Clearing callback before delivering makes a repeated result call stop at the early
            // return instead of reporting twice. The fragment then removes itself, since its one
            // request has been answered.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(cb, granted, denied, neverAsk);
        }
    }
}
