/*
 * Checks start-up under Robolectric: the application class and crash handler, where the splash
 * screen routes, the three-page guide, Main's four tabs, the privacy agreement and the update
 * offer. setUp clears first_in, is_login, privacy_agreement and the chosen project, so each test
 * sees a first start unless it stores a value itself. Tests build activities with setup, advance
 * the main looper and read the next started Intent through Ui.next. Tests that wait on server
 * replies use TestServer.await.
 */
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
        // a new process: no screens or prefs left from another test
        Ui.reset();
        for (String key : new String[]{"first_in", "is_login", "privacy_agreement", "home_choose_project_name"}) {
            AppPrefs.INSTANCE.remove2(key);
        }
    }

    @Test
    public void appStartsItsServicesAndInstallsTheCrashHandler() {
        // The Robolectric application is MyApp, and after it starts CrashHandler is the default
        // uncaught exception handler.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void splashRoutesByFirstRunAndLogin() {
        Activity splash = Robolectric.buildActivity(SplashTKActivity.class).setup().get();
        // Ten seconds of looper time lets any timed routing on the splash screen run before the
        // next Intent is read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // With first_in cleared, the splash screen sends the user to the guide.
        assertEquals(GuideTKActivity.class.getName(), Ui.next(splash).getComponent().getClassName());

        // first_in false marks a later run; with no login, the splash screen opens Main with type
        // splash in its bean_name bundle.
        AppPrefs.INSTANCE.putBoolean2("first_in", false);
        d.e.app.AppManager.activityStack.clear(); // the app is started anew
        splash = Robolectric.buildActivity(SplashTKActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent main = Ui.next(splash);
        assertEquals(MainTKActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("splash", main.getBundleExtra("bean_name").getString("type"));
    }

    @Test
    public void guideShowsThreePagesAndTheLastOneOpensMain() {
        Activity guide = Robolectric.buildActivity(GuideTKActivity.class).setup().get();
        RecyclerView pages = guide.findViewById(R.id.Act_Guide_Recy);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Scrolling to the last page and laying the list out at 360 by 640 creates the view holder
        // for position 2, which findViewHolderForAdapterPosition needs.
        pages.scrollToPosition(2);
        pages.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 360, 640);
        // A click on the last page's view leads to Main.
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainTKActivity.class.getName(), Ui.next(guide).getComponent().getClassName());
    }

    @Test
    public void mainSwitchesItsFourTabsAndShowsTheProject() {
        // The stored agreement keeps the privacy dialog away, and the project name set here must
        // show as Main's title.
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        AppPrefs.INSTANCE.putString2("home_choose_project_name", "会计职称");
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.Act_Main_Page);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("会计职称", ((TextView) main.findViewById(R.id.Act_Main_Title)).getText().toString());
        int[] tabs = {R.id.Activity_Main_Rad_Home, R.id.Activity_Main_Rad_LivePlay, R.id.Activity_Main_Rad_QuestionBank, R.id.Activity_Main_Rad_My};
        // Tabs are clicked from last to first because the pager starts on item 0, so every click
        // moves it; index i in tabs must match pager item i.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
        }
        // The loop ends on index 0, the home tab, where the title bar must be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Act_Main_TitleLayout).getVisibility());
    }

    @Test
    public void privacyAgreementIsAskedOnFirstStartAndAgreeIsStored() {
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        android.app.Dialog dialog = null;
        // Picks the last shown PrivacyAgreementDialog among all shown dialogs.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.sollalix.online.utils.dialog.PrivacyAgreementDialog) dialog = d;
        }
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.Dialog_Privacy_Agreement).performClick();
        android.app.Dialog privacy = dialog;
        // await idles the looper until the dialog is hidden, for up to 10 s.
        TestServer.await(() -> !privacy.isShowing());
        // Agreeing stores 1 under privacy_agreement and leaves Main running.
        assertEquals("1", AppPrefs.INSTANCE.getString3("privacy_agreement", ""));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void declinedPrivacyAgreementClosesTheApp() {
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.sollalix.online.utils.dialog.PrivacyAgreementDialog) {
                // Declining must finish Main and leave privacy_agreement empty.
                d.findViewById(R.id.Dialog_Privacy_NotAgreement).performClick();
            }
        }
        assertTrue(main.isFinishing());
        assertEquals("", AppPrefs.INSTANCE.getString3("privacy_agreement", ""));
    }

    @Test
    public void mainOffersTheServersNewerVersion() {
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        // Raises the served version above the app's 1.0.0 to bring up the update offer; finally
        // restores it because one server runs for the whole JVM and serves later tests.
        com.google.gson.JsonObject version = TestServer.server.db.getAsJsonObject("version");
        version.addProperty("version", "1.0.1");
        try {
            Robolectric.buildActivity(MainTKActivity.class).setup();
            // The version check goes over the network, so await idles until an AlertDialog
            // appears.
            TestServer.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
            android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.0.1", shadowOf(offer).getTitle().toString());
        } finally {
            version.addProperty("version", "1.0.0");
        }
    }
}
