package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;
import app.device.AppPrefs;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.ui.act.user.RegisterTKActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account (jobs 2.1, 2.2): register with the server's SMS code, then log in with the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        TestServer.start();
        // clicks within half a second of the last one are dropped (AppUtils.isFastClick)
        org.robolectric.util.ReflectionHelpers.setStaticField(app.device.AppUtils.class, "lastClickTime", 0L);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    @Test
    public void registerWithSmsCodeThenLogInWithThePassword() {
        String phone = "13800000001";
        Activity register = Robolectric.buildActivity(RegisterTKActivity.class).setup().get();
        type(register, R.id.Act_Register_ED_Phone, phone);
        click(register, R.id.Act_Register_Code);
        TestServer.await(() -> TestServer.smsCode(phone) != null);
        type(register, R.id.Act_Register_ED_Code, TestServer.smsCode(phone));
        type(register, R.id.Act_Register_ED_Pass, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_isok)).setChecked(true);
        click(register, R.id.Act_Register);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals(phone, AppPrefs.INSTANCE.getString3("user_phone", ""));

        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        Activity login = Robolectric.buildActivity(LoginTKActivity.class).setup().get();
        type(login, R.id.Act_Login_ED_Phone, phone);
        type(login, R.id.Act_Login_ED_Pass, "wrong1");
        ShadowToast.reset();
        click(login, R.id.Act_Login);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.Act_Login_ED_Pass, "abc123");
        click(login, R.id.Act_Login);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertNotNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
