// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMUserStatusListener): session status events.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
