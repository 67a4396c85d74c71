// Stand-in for AndPermission's request: granted permissions answer at once, the others are asked for
// through PermissionActivity; onGranted only when all are granted, otherwise onDenied with the missing ones.
package com.yanzhenjie.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    private final Context context;
    private String[] permissions = new String[0];
    private Action granted, denied;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest onGranted(Action action) {
        granted = action;
        return this;
    }

    public PermissionRequest onDenied(Action action) {
        denied = action;
        return this;
    }

    public void start() {
        if (missing().isEmpty()) {
            finish();
            return;
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY, PermissionActivity.park(this))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    String[] permissions() {
        return permissions;
    }

    List<String> missing() {
        List<String> out = new ArrayList<>();
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) out.add(p);
        return out;
    }

    /** Reports the current state: all granted → onGranted, else onDenied with the refused ones. */
    void finish() {
        List<String> refused = missing();
        if (refused.isEmpty()) {
            if (granted != null) granted.onAction(Arrays.asList(permissions));
        } else if (denied != null) denied.onAction(refused);
    }
}
