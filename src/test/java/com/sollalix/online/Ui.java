package com.sollalix.online;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import app.device.AppPrefs;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.ui.act.user.RegisterTKActivity;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the job tests share: a new process against the server stand-in, taps and typing as a person does, a login. */
public final class Ui {
    private Ui() {}

    public static final String PASSWORD = "abc123";

    /** A fresh start: the server runs, permissions granted, no screens or tap guard left from another test. */
    public static void reset() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // clicks within a second of the last one are dropped (AppUtils.isFastClick)
        org.robolectric.util.ReflectionHelpers.setStaticField(app.device.AppUtils.class, "lastClickTime", 0L);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
        d.e.app.AppManager.activityStack.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // none left from an earlier test
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap, a second after the last one. */
    public static void click(Activity a, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    /** A finger finds only a view with a size: an empty container or a text with no word has none. */
    public static android.view.View sized(android.view.View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0)
            throw new AssertionError(v.getResources().getResourceEntryName(v.getId()) + " has no size on screen");
        return v;
    }

    /** The activity that from (or the app) started last. */
    public static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        return i;
    }

    /** Logs in as phone through the real screens: registers it with the server's SMS code the first time. */
    public static void login(String phone) {
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        if (TestServer.smsCode(phone) == null) {
            Activity register = Robolectric.buildActivity(RegisterTKActivity.class).setup().get();
            type(register, R.id.Act_Register_ED_Phone, phone);
            click(register, R.id.Act_Register_Code);
            TestServer.await(() -> TestServer.smsCode(phone) != null);
            type(register, R.id.Act_Register_ED_Code, TestServer.smsCode(phone));
            type(register, R.id.Act_Register_ED_Pass, PASSWORD);
            ((CheckBox) register.findViewById(R.id.cb_isok)).setChecked(true);
            click(register, R.id.Act_Register);
        } else {
            Activity login = Robolectric.buildActivity(LoginTKActivity.class).setup().get();
            type(login, R.id.Act_Login_ED_Phone, phone);
            type(login, R.id.Act_Login_ED_Pass, PASSWORD);
            click(login, R.id.Act_Login);
        }
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        if (!AppPrefs.INSTANCE.getBoolean2("is_login", false)) throw new AssertionError("login of " + phone + " failed");
        d.e.app.AppManager.activityStack.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // the screens the login routed to are not the next test step
    }
}
