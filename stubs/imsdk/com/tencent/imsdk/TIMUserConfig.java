// Stand-in for Tencent IM SDK 4.x (com.tencent.imsdk.TIMUserConfig): the listeners of a session.
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUserStatusListener statusListener;
    TIMConnListener connListener;
    TIMGroupEventListener groupListener;
    TIMRefreshListener refreshListener;

    public TIMUserConfig() {
    }

    protected TIMUserConfig(TIMUserConfig c) {
        statusListener = c.statusListener;
        connListener = c.connListener;
        groupListener = c.groupListener;
        refreshListener = c.refreshListener;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) {
        statusListener = l;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener l) {
        connListener = l;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener l) {
        groupListener = l;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener l) {
        refreshListener = l;
        return this;
    }
}
