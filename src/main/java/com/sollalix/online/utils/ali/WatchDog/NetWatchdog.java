/*
 * Watches connectivity-change broadcasts after register is called, and reports them to two
 * optional listeners. ConnectivityCallback learns whether an active network exists, with a flag
 * saying whether a loss was reported before. NetStatusListener learns the wifi and mobile
 * combination: mobile only, wifi only, or neither. Static helpers query the current state without
 * any registration.
 */
package com.sollalix.online.utils.ali.WatchDog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import d.e.app.AppManager;

public class NetWatchdog {

    /**
     * The application context is kept, so registration does not depend on the caller's activity.
     */
    private Context appContext;
    private IntentFilter intentFilter = new IntentFilter();

    private NetStatusListener statusListener;
    /**
     * Static, so it is shared by every instance, and any instance's register resets the quiet
     * window for all of them.
     */
    private static long lastEventTime = 0;
    /**
     * Set after onLost and passed to the next onAvailable, which lets the callback tell a recovery
     * from a plain availability report.
     */
    private boolean disconnectNotified;
    private ConnectivityCallback connectivityCallback;

    public NetWatchdog(Context context) {
        appContext = context.getApplicationContext();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            long time = System.currentTimeMillis();
            // lastEventTime is set only in register, so this drops broadcasts that arrive within
            // 500 ms of registering, such as one delivered immediately on registration.
            if (time - lastEventTime < 500) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo activityNetworkInfo = connectivityManager.getActiveNetworkInfo();

            NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
            NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;

            if (null != wifiNetworkInfo) {
                wifiState = wifiNetworkInfo.getState();
            }

            if (null != mobileNetworkInfo) {
                mobileState = mobileNetworkInfo.getState();
            }
            // Connecting counts as available. A non-null active network that is neither connected
            // nor connecting triggers neither callback.
            if (activityNetworkInfo != null && activityNetworkInfo.isConnectedOrConnecting()) {
                // 连接状态：网络可用
                if (NetWatchdog.this.connectivityCallback != null) {
                    // Passes the flag before clearing it. For example, after onLost, the next
                    // available event receives true and later ones receive false.
                    NetWatchdog.this.connectivityCallback.onAvailable(NetWatchdog.this.disconnectNotified);
                    NetWatchdog.this.disconnectNotified = false;
                }
            } else if (activityNetworkInfo == null && NetWatchdog.this.connectivityCallback != null) {
                // 如果动态获取的网络情况无效，则判断是断网情况
                NetWatchdog.this.connectivityCallback.onLost();
                NetWatchdog.this.disconnectNotified = true;
            }
            // Evaluated whether or not a ConnectivityCallback exists. UNKNOWN counts as not
            // connected, and when both wifi and mobile are CONNECTED no status method is called.
            if (NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
                //2 连接的是 移动数据，wifi 断开了
                if (NetWatchdog.this.statusListener != null) {
                    // In this case the listener runs one second later on AppManager's handler; the
                    // other two cases call it at once.
                    AppManager.getHandler().postDelayed(new Runnable() {
                        public void run() {
                            NetWatchdog.this.statusListener.onConnected();

                        }
                    }, 1000);
                }



            } else if (NetworkInfo.State.CONNECTED == wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                // 1 连接的是 wifi，移动数据关闭
                if (null != statusListener) {
                    statusListener.onSwitched();
                }
            } else if (NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                // 4 wifi 断开了，移动数据被关闭了
                if (null != statusListener) {
                    statusListener.onDisconnected();
                }
            }
        }
    };


    /*
        网络状态监听
     */
    public interface NetStatusListener {
        void onConnected();

        void onSwitched();

        void onDisconnected();
    }

    /*
        判断网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true only when wifi or mobile reports CONNECTED and the active network is also
        // connected or connecting.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo activityNetworkInfo = connectivityManager.getActiveNetworkInfo();

        NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;

        if (null != wifiNetworkInfo) {
            wifiState = wifiNetworkInfo.getState();
        }

        if (null != mobileNetworkInfo) {
            mobileState = mobileNetworkInfo.getState();
        }
        if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState) {
            if (null != activityNetworkInfo) {
                // 连接状态：网络可用
                return activityNetworkInfo.isConnectedOrConnecting();
            }
            return false;
        }
        return false;
    }

    /*
        判断移动数据是否已连接
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
        if (null != mobileNetworkInfo) {
            mobileState = mobileNetworkInfo.getState();
        }
        // Only CONNECTED counts, so a mobile network that is still connecting gives false.
        return (NetworkInfo.State.CONNECTED == mobileState);
    }

    public void setStatusListener(NetStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setConnectivityCallback(ConnectivityCallback callback) {
        this.connectivityCallback = callback;
    }

    public interface ConnectivityCallback {
        void onAvailable(boolean wasDisconnected);

        void onLost();
    }

    public void register() {
        try {
            // Resets the time after registering, so the 500 ms window starts now. Registration
            // errors are swallowed.
            appContext.registerReceiver(networkReceiver, intentFilter);
            lastEventTime = System.currentTimeMillis();
        } catch (Exception e) {

        }
    }


    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here, so the call then has no effect.
            appContext.unregisterReceiver(networkReceiver);
        } catch (Exception e) {

        }
    }
}
