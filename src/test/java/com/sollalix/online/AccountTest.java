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
        Ui.reset();
    }

    @Test
    public void registerWithSmsCodeThenLogInWithThePassword() {
        String phone = "13800000001";
        Activity register = Robolectric.buildActivity(RegisterTKActivity.class).setup().get();
        Ui.type(register, R.id.Act_Register_ED_Phone, phone);
        Ui.click(register, R.id.Act_Register_Code);
        TestServer.await(() -> TestServer.smsCode(phone) != null);
        Ui.type(register, R.id.Act_Register_ED_Code, TestServer.smsCode(phone));
        Ui.type(register, R.id.Act_Register_ED_Pass, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_isok)).setChecked(true);
        Ui.click(register, R.id.Act_Register);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals(phone, AppPrefs.INSTANCE.getString3("user_phone", ""));

        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        Activity login = Robolectric.buildActivity(LoginTKActivity.class).setup().get();
        Ui.type(login, R.id.Act_Login_ED_Phone, phone);
        Ui.type(login, R.id.Act_Login_ED_Pass, "wrong1");
        ShadowToast.reset();
        Ui.click(login, R.id.Act_Login);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        Ui.type(login, R.id.Act_Login_ED_Pass, "abc123");
        Ui.click(login, R.id.Act_Login);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertNotNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
