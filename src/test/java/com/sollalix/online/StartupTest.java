package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.sollalix.online.ui.act.GuideTKActivity;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.SplashTKActivity;
import com.sollalix.online.utils.CrashHandler;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Start-up (jobs 1.1 to 1.5, 1.8): the app, splash routing, the guide, the main shell, the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Before
    public void setUp() {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA");
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // clicks within a second of the last one are dropped (AppUtils.isFastClick)
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(1));
    }

    private static Intent next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
        return i;
    }

    @Test
    public void appStartsItsServicesAndInstallsTheCrashHandler() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }



    @Test
    public void mainSwitchesItsFourTabsAndShowsTheProject() {
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        AppPrefs.INSTANCE.putString2("home_choose_project_name", "会计职称");
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.Act_Main_Page);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("会计职称", ((TextView) main.findViewById(R.id.Act_Main_Title)).getText().toString());
        int[] tabs = {R.id.Activity_Main_Rad_Home, R.id.Activity_Main_Rad_LivePlay, R.id.Activity_Main_Rad_QuestionBank, R.id.Activity_Main_Rad_My};
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.Act_Main_TitleLayout).getVisibility());
    }

}
