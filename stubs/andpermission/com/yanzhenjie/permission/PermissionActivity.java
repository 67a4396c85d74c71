// Stand-in for AndPermission's invisible activity: asks Android for the permissions, then reports.
// Needs a manifest entry (translucent theme).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionActivity extends Activity {
    static final String KEY = "permission_request";
    private static final Map<Integer, PermissionRequest> PENDING = new HashMap<>();
    private static int next;
    private PermissionRequest request;

    static synchronized int park(PermissionRequest r) {
        PENDING.put(++next, r);
        return next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PermissionActivity.class) {
            request = PENDING.remove(getIntent().getIntExtra(KEY, 0));
        }
        if (request == null) finish();
        else ActivityCompat.requestPermissions(this, request.permissions(), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest r = request;
        request = null;
        finish();
        if (r != null) r.finish();
    }
}
