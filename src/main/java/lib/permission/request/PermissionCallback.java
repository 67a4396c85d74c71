/*
 * Receives the outcome of a PermissionRequest. Either method, both, or neither may be called for
 * one request.
 */
package lib.permission.request;

import java.util.List;

public interface PermissionCallback {

    /** permissions 为已授予的权限；allGranted 表示请求的全部已授予 */
    void onGranted(List<String> permissions, boolean allGranted);

    /** permissions 为被拒绝的权限；neverAsk 表示其中有被永久拒绝（不再询问）的 */
    void onDenied(List<String> permissions, boolean neverAsk);
}
