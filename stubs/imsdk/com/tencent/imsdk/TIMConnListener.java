// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMConnListener): connection events.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
