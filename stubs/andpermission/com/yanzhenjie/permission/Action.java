// Stand-in for AndPermission's Action: receives the permissions of a request.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
