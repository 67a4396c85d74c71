// Stand-in for AndPermission (com.yanzhenjie.permission): runtime permissions through Android itself.
package com.yanzhenjie.permission;

import android.content.Context;

public final class AndPermission {
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }
}
