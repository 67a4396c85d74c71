/*
 * Application subclass that starts the app's SDKs once in onCreate and then manages a floating
 * player window across activities. onCreate runs the init steps in a fixed sequence, then restores
 * appInForeground from the is_show_window preference and registers lifecycleCallbacks. That
 * restore and the callbacks share the appInForeground field. onActivityStopped clears it and hides
 * the window when the app leaves the foreground, and onActivityStarted shows the window and sets
 * the field again. The Tencent IM step hands the SDK the userConfig field, whose listeners pass
 * forced logout and expired signatures to AppHelper and AppApi.
 */
package com.sollalix.online;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.microquation.linkedme.android.LinkedME;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vondear.rxtools.RxTool;
import com.vondear.rxtools.RxCrashTool;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.SplashTKActivity;
import com.sollalix.online.ui.act.linkpage.MiddleTKActivity;
import com.sollalix.online.ui.act.pay.OrderConfirmTKActivity;
import com.sollalix.online.utils.AppHelper;
import com.sollalix.online.utils.CrashHandler;
import com.sollalix.online.utils.LogoutHelper;
import com.sollalix.online.utils.ali.playview.AliTKLivePlay;
import com.sollalix.online.utils.api.AppApi;
import com.sollalix.online.utils.floatplayer.FloatPlayWindow;

import app.device.AppPrefs;
import app.device.DeviceUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApp extends androidx.multidex.MultiDexApplication {
    /**
     * Static so isDebug() can be read without an instance. The debug and release choices in the
     * init steps read this value, through isDebug() or directly.
     */
    private static boolean debuggable;
    /**
     * Starts as true, but restoreShowWindowFlag overwrites it before the callbacks are registered.
     * When it is false, the next qualifying onActivityStarted shows the floating window.
     */
    private boolean appInForeground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        androidx.multidex.MultiDex.install(this);
        com.socks.library.KLog.init(MyApp.isDebug());
        initUtils();
        initNetwork();
        initUmeng();
        initTencentIm();
        initLinkedMe();
        initJPush();
        initBugly();
        // The window flag is restored and the lifecycle callbacks are registered last. This way
        // the first onActivityStarted sees the restored flag and an already initialised AppHelper
        // (initUmeng above is its first use).
        restoreShowWindowFlag();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initUtils() {
        d.e.app.AppManager.init(this);
        RxTool.init(this);
        RxCrashTool.init(d.e.app.crash.CrashConfig.crashDir);
    }

    /**
     * Only release builds go through initOkGo and get the 90-second timeouts and the logging
     * interceptor. Both branches call init(this) on the same getInstance() object.
     */
    private void initNetwork() {
        if (!isDebug()) {
            initOkGo();
        } else {
            com.lzy.okgo.OkGo.getInstance().init(this);
        }
    }

    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(isDebug());

        AppHelper appHelper = AppHelper.INSTANCE;
        PlatformConfig.setWeixin(appHelper.getWechatAppId(), appHelper.getWechatAppSecret());
    }

    /**
     * The same numeric id goes to TIMSdkConfig twice and to TUIKit.init, so changing it means
     * changing all three places. The user config is set after both init calls and reads the
     * userConfig field. Java initialises that field when MyApp is constructed, before onCreate,
     * even though it is declared further down.
     */
    private void initTencentIm() {
        TIMSdkConfig config = new TIMSdkConfig(1400226584);
        TIMManager.getInstance().init(this, config);

        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(1400226584));
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(this, 1400226584, configs);

        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig)
                .enableAutoReport(true);
        TIMManager.getInstance().setUserConfig(ext);
    }

    private void initLinkedMe() {
        // The call with the context and key comes before the no-argument getInstance() calls. The
        // handle activity is passed as MiddleTKActivity.class.getName(), so the string follows any
        // rename of that class.
        LinkedME.getInstance(this, "YOUR_LINKEDME_KEY");
        if (isDebug()) LinkedME.getInstance().setDebug();
        LinkedME.getInstance().setImmediate(true);
        LinkedME.getInstance().setHandleActivity(MiddleTKActivity.class.getName());
    }

    private void initJPush() {
        cn.jpush.android.api.JPushInterface.setDebugMode(isDebug());
        cn.jpush.android.api.JPushInterface.init(this);
    }

    private void initBugly() {
        // Inside this branch isDebug() is false, and isDebug() returns debuggable, so the third
        // argument is always false here. CrashHandler is installed in both debug and release
        // builds, after Bugly whenever Bugly runs.
        if (!isDebug()) CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", debuggable);
        CrashHandler.Companion.getInstance().install(this);
    }

    public static boolean isDebug() {
        return debuggable;
    }

    /**
     * Only two of these listeners act. A forced offline calls AppHelper.handleForceLogout, and an
     * expired user signature asks AppApi to refresh the IM session. The connection, group and
     * refresh listeners only log.
     */
    TIMUserConfig userConfig = new TIMUserConfig()
            .setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    com.socks.library.KLog.i("YXSApplication", "onForceOffline");
                    AppHelper.INSTANCE.handleForceLogout();
                }

                @Override
                public void onUserSigExpired() {
                    com.socks.library.KLog.i("YXSApplication", "onUserSigExpired");
                    AppApi.instance.refreshImSession();
                }
            }).setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    com.socks.library.KLog.i("YXSApplication", "onConnected");
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    com.socks.library.KLog.i("YXSApplication", "onDisconnected");
                }

                @Override
                public void onWifiNeedAuth(String name) {
                    com.socks.library.KLog.i("YXSApplication", "onWifiNeedAuth");
                }
            }).setGroupEventListener(new TIMGroupEventListener() {
                @Override
                public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                    com.socks.library.KLog.i("YXSApplication", "onGroupTipsEvent, type: " + elem.getTipsType());
                }
            }).setRefreshListener(new TIMRefreshListener() {
                @Override
                public void onRefresh() {
                    com.socks.library.KLog.i("YXSApplication", "onRefresh");;
                }

                @Override
                public void onRefreshConversation(List<TIMConversation> conversations) {
                    com.socks.library.KLog.i("YXSApplication", "onRefreshConversation, conversation size: " + conversations.size());;
                }
            });

    public void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");      //<-- 自己的日志
        // The interceptor stays in the chain but has print level NONE, so it prints nothing.
        // Raising the level here would turn on request logging for the builds that use this
        // client.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);

        // All three timeouts are 90000 ms, which is 90 seconds.
        builder.readTimeout(90000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(90000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(90000L, TimeUnit.MILLISECONDS);

        com.lzy.okgo.OkGo requestManager = com.lzy.okgo.OkGo.getInstance();
        requestManager.init(this);
        // The client is built once and handed to the same getInstance() object that received init(this) just
        // above.
        requestManager.setOkHttpClient(builder.build());
    }

    /**
     * The field becomes the negation of AppPrefs.INSTANCE.getBoolean2("is_show_window", false). For example, true from
     * that call gives appInForeground false, and the next qualifying activity start shows the
     * floating window.
     */
    public void restoreShowWindowFlag() {
        appInForeground = !AppPrefs.INSTANCE.getBoolean2("is_show_window", false);
    }

    /**
     * Shows the floating window when a non-excluded activity starts, and hides it when a stopping
     * activity finds the app no longer in the foreground (DeviceUtils.isAppForeground).
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            com.socks.library.KLog.d("yxs", new Object[]{activity.getClass().getName() + "-OnStart：" + appInForeground + "===" + AppPrefs.INSTANCE.getBoolean2("is_show_window", false)});

            // This compares exact class names, so a subclass of a listed class is not excluded and
            // can still show the window.
            if (activity.getClass().getName().equals(SplashTKActivity.class.getName()) ||
                    activity.getClass().getName().equals(LogoutHelper.class.getName()) ||
                    activity.getClass().getName().equals(AliTKLivePlay.class.getName()) ||
                    activity.getClass().getName().equals(ALiPlayTKActivity.class.getName()) ||
                    activity.getClass().getName().equals(OrderConfirmTKActivity.class.getName())) {

                //不显示小窗
            } else {
                // A logged-out user never gets the window, and appInForeground is left unchanged.
                // The first qualifying start after logging in can therefore still show it.
                boolean isLogin = AppHelper.INSTANCE.isLoggedIn();
                if (isLogin) {
                    // Shown only when logged in and either returning from background or when the
                    // is_show_window flag is true. While that flag stays true, the window is shown on every
                    // qualifying start.
                    if (!appInForeground || AppPrefs.INSTANCE.getBoolean2("is_show_window", false)) {
                        FloatPlayWindow.getInstance(activity).showWindow();
                        // Setting the field after showing makes the return-from-background case
                        // fire once. For example, after onActivityStopped has left it false, the
                        // first qualifying start shows the window. A second start, with
                        // is_show_window false, does not.
                        appInForeground = true;
                    }
                }
            }
            
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Overwritten on every stop. When moving between two activities, Android stops the old
            // one only after the new one has started, so this check normally still reports the app
            // as foreground and the window stays. When the last visible activity stops, it reports
            // false, which hides the window and lets onActivityStarted show it again on return.
            appInForeground = DeviceUtils.isAppForeground(activity);
            if (!appInForeground) {
                FloatPlayWindow.getInstance(activity).hide();
            }
            String content = activity.getClass().getName() + "-OnStop：" + appInForeground;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

}
