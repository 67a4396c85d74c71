/*
 * Robolectric tests that drive the real download screens: starting a lesson download from the
 * player, listing and deleting downloads by course and by lesson, an unfinished download moving to
 * the finished list, and the download settings. setUp runs before each test and clears the
 * preference keys these flows read, so every test starts logged out with no quality, Wi-Fi or
 * storage choice stored. Tests that download call startApp first, then download(), which taps a
 * catalogue row and polls the lesson DAO until that file's state reaches 1. View lookups and
 * intent capture come from CoursePlayerTest's helpers, and TestServer supplies the file URLs and
 * the polling await.
 */
package com.sollalix.online;

import static com.sollalix.online.CoursePlayerTest.row;
import static com.sollalix.online.CoursePlayerTest.startedBy;
import static com.sollalix.online.CoursePlayerTest.tap;
import static com.sollalix.online.CoursePlayerTest.text;
import static com.sollalix.online.CoursePlayerTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
import app.device.AppPrefs;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.sollalix.online.Bean.DownLoadTwoTKBean;
import com.sollalix.online.database.DownloadDao;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.SplashTKActivity;
import com.sollalix.online.ui.act.my.DefaultQualityTKActivity;
import com.sollalix.online.ui.act.my.DownLoadAddressTKActivity;
import com.sollalix.online.ui.act.my.DownLoadLevelOneTKActivity;
import com.sollalix.online.ui.act.my.DownLoadLevelTwoTKActivity;
import com.sollalix.online.ui.act.my.SettingTKActivity;
import com.sollalix.online.utils.AppHelper;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Downloads (jobs 5.1 to 5.6): a lesson downloads, my downloads by course and by lesson, the download settings. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Before
    public void setUp() {
        Ui.reset();
        // Each listed key is removed rather than overwritten, so a screen sees it as absent; a
        // value left by an earlier test would change what it shows, such as the storage toast or
        // the default quality label expected later.
        for (String key : new String[]{"is_login", "sd_read", "sd_write", "now_video_path", "my_default_download_quality", "can_wifi_download", "play_details_class_id", "first_in"}) {
            AppPrefs.INSTANCE.remove2(key);
        }
        CoursePlayerTest.newProcess();
    }

    /** The app's start: the splash takes the storage permission and sets the downloader up, the main screen restores the download tasks. */
    static void startApp() {
        // AppManager's stack is emptied so the splash starts with no activities from an earlier
        // start on it; the second clear drops the splash and main screens built here before the
        // test builds its own.
        d.e.app.AppManager.activityStack.clear();
        AppPrefs.INSTANCE.putBoolean2("first_in", false);
        Robolectric.buildActivity(SplashTKActivity.class).setup();
        // Idling the main looper for up to ten seconds lets the splash's delayed work run;
        // startedBy returns the intent the splash starts, and the main screen is built from that
        // intent as the app would build it.
        Intent main = startedBy(() -> ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS));
        Robolectric.buildActivity(MainTKActivity.class, main).setup();
        d.e.app.AppManager.activityStack.clear();
    }

    /** Taps the download button of catalogue row n in the player and waits until the file is in. */
    static DownLoadTwoTKBean download(ALiPlayTKActivity a, int n, String vid) {
        tap(row(a.getWindow().getDecorView(), R.id.Frag_Play_Direction_Recy, n).findViewById(R.id.Item_Play_DirChild_Menu));
        // Both DAOs key a lesson by this URL, the test server's base plus files/<vid>.mp4, so the
        // poll and the lookup must build it the same way.
        String url = TestServer.url() + "files/" + vid + ".mp4";
        // Returns only once the stored state for that URL equals 1; findByVideoId then reads back
        // the record of the finished file.
        TestServer.await(() -> DownloadTwoDao.getInstance(a).getStateByVideoId(url) == 1);
        return DownloadTwoDao.getInstance(a).findByVideoId(url);
    }

    @Test
    public void aLessonDownloadsIntoTheDownloadFolder() {
        startApp();
        Ui.login("13912000011");
        ALiPlayTKActivity a = CoursePlayerTest.open("102");
        // Row 2 of course 102 is a lesson this user has not bought, so its download button shows
        // the purchase toast and starts nothing.
        View locked = row(a.getWindow().getDecorView(), R.id.Frag_Play_Direction_Recy, 2);
        assertEquals("请先购买课程", toastAfter(() -> tap(locked.findViewById(R.id.Item_Play_DirChild_Menu))));

        // Row 1 is open to the user, and its file on the test server is vid10211.mp4.
        DownLoadTwoTKBean lesson = download(a, 1, "vid10211");
        assertEquals("法律关系", lesson.getTitle());
        assertEquals("102", lesson.getClassID());
        File file = new File(lesson.getSavePath());
        assertTrue(file.getPath().startsWith(AppHelper.INSTANCE.getDownloadDir(a)));
        // 64 * 1024 is 65536 bytes; the whole file must be on disk, so a partly written file fails
        // here.
        assertEquals(64 * 1024, file.length());
        // DownloadDao holds one record per course, titled with the course name, beside the lesson
        // record in DownloadTwoDao.
        assertEquals("经济法基础冲刺预测", DownloadDao.getInstance(a).queryAllForUser().get(0).getTitle());
    }

    @Test
    public void myDownloadsListTheCourseAndItsLessonsAndDeleteThem() {
        startApp();
        Ui.login("13912000012");
        ALiPlayTKActivity player = CoursePlayerTest.open("101");
        DownLoadTwoTKBean lesson = download(player, 2, "vid10112");

        // The course list is built only after the download finished, so its first row is course
        // 101.
        Activity one = Robolectric.buildActivity(DownLoadLevelOneTKActivity.class).setup().get();
        View course = row(one.getWindow().getDecorView(), R.id.Act_DownLoad_Recy, 0);
        assertEquals("初级会计实务基础精讲", text(course, R.id.Item_DownLoad_LevelOne_Title));
        // The level-two screen is later built from this intent, so the course id must travel in
        // the bean_name bundle under "id".
        Intent i = startedBy(() -> tap(Ui.sized(course.findViewById(R.id.Item_DownLoad_LevelOne_Gen))));
        assertEquals("101", i.getBundleExtra("bean_name").getString("id"));

        ActivityController<DownLoadLevelTwoTKActivity> c = Robolectric.buildActivity(DownLoadLevelTwoTKActivity.class, i).setup();
        Activity two = c.get();
        View done = row(two.getWindow().getDecorView(), R.id.Act_DownLoad_Recy_Download, 0);
        assertEquals("会计要素", text(done, R.id.Item_DownLoad_LevelTwo_Title));
        // Tapping a finished lesson starts the player with name "down"; the player is then built
        // from that intent and must reach playing and show the lesson title.
        Intent play = startedBy(() -> tap(done));
        assertEquals(ALiPlayTKActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("down", play.getBundleExtra("bean_name").getString("name"));
        ALiPlayTKActivity local = Robolectric.buildActivity(ALiPlayTKActivity.class, play).setup().get();
        TestServer.await(() -> CoursePlayerTest.playing(local));
        assertEquals("会计要素", text(local, R.id.Control_Title));

        // The delete button stays hidden until the title bar's right action switches the screen
        // into edit mode.
        assertFalse(two.findViewById(R.id.Act_DownLoad_Delete).isShown());
        // 编辑, the check and 删除 with no turn of the main loop between them: each open download screen
        // prepares a tapped lesson again, and a late onPrepared rebuilds the lists and their checks
        Ui.click(two, R.id.yxstitle_TvRight);
        // The row is bound again after the edit click, so its check box reflects edit mode and is
        // visible.
        CheckBox check = row(two.getWindow().getDecorView(), R.id.Act_DownLoad_Recy_Download, 0).findViewById(R.id.Item_DownLoad_LevelTwo_Check);
        assertTrue(check.isShown());
        check.setChecked(true);
        // One delete removes the file, the lesson record and its list row, and, since the course
        // had only this lesson, the course record too.
        two.findViewById(R.id.Act_DownLoad_Delete).performClick();
        assertFalse(new File(lesson.getSavePath()).exists());
        assertFalse(DownloadTwoDao.getInstance(two).existsVideo(lesson.getVideoID()));
        assertEquals(0, ((RecyclerView) two.findViewById(R.id.Act_DownLoad_Recy_Download)).getAdapter().getItemCount());
        assertTrue(DownloadDao.getInstance(two).queryAllForUser().isEmpty());
    }

    @Test
    public void aLessonStillDownloadingIsListedUntilItIsDone() {
        startApp();
        Ui.login("13912000015");
        ALiPlayTKActivity player = CoursePlayerTest.open("103");
        // The tap starts the download without waiting for it; the await below only waits until the
        // Aliyun manager lists the file as downloading.
        tap(row(player.getWindow().getDecorView(), R.id.Frag_Play_Direction_Recy, 1).findViewById(R.id.Item_Play_DirChild_Menu));
        AliyunDownloadManager manager = AliyunDownloadManager.getInstance(player);
        TestServer.await(() -> !manager.getDownloadingMedias().isEmpty());

        android.os.Bundle b = new android.os.Bundle();
        b.putString("id", "103");
        Intent i = new Intent(player, DownLoadLevelTwoTKActivity.class).putExtra("bean_name", b);
        // Only create() runs here, so the two lists show what onCreate found: the lesson still
        // downloading and nothing finished.
        ActivityController<DownLoadLevelTwoTKActivity> c = Robolectric.buildActivity(DownLoadLevelTwoTKActivity.class, i).create();
        RecyclerView downloading = c.get().findViewById(R.id.Act_DownLoad_Recy), done = c.get().findViewById(R.id.Act_DownLoad_Recy_Download);
        assertEquals(1, downloading.getAdapter().getItemCount());
        assertEquals(0, done.getAdapter().getItemCount());
        // Once the screen is started and resumed, finishing the download moves the lesson from the
        // downloading list to the finished one.
        c.start().resume().visible();
        TestServer.await(() -> done.getAdapter().getItemCount() == 1);
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals("考试介绍", text(row(c.get().getWindow().getDecorView(), R.id.Act_DownLoad_Recy_Download, 0), R.id.Item_DownLoad_LevelTwo_Title));
    }

    @Test
    public void downloadSettingsAreStoredAndReadWhereTheAppUsesThem() {
        // No startApp here, so the storage step the splash performs has not happened and the
        // download address tap shows the permission toast instead of opening a screen.
        Ui.login("13912000013");
        ActivityController<SettingTKActivity> c = Robolectric.buildActivity(SettingTKActivity.class).setup();
        Activity settings = c.get();
        assertEquals("请在设置中允许存储权限", toastAfter(() -> Ui.click(settings, R.id.Act_Setting_DownLoadAddress)));

        // With my_default_download_quality unset, the settings screen shows 流畅.
        assertEquals("流畅", text(settings, R.id.Act_Setting_Quality));
        Intent i = startedBy(() -> Ui.click(settings, R.id.Act_Setting_ChangeQuality));
        Activity quality = Robolectric.buildActivity(DefaultQualityTKActivity.class, i).setup().get();
        Ui.click(quality, R.id.Activity_Quality_RelSD);
        // The choice is stored as label and code joined by a comma, "高清,SD"; the settings screen
        // shows only the label.
        assertEquals("高清,SD", AppPrefs.INSTANCE.getString3("my_default_download_quality", ""));
        // Pausing and resuming makes the settings screen read the stored quality again; without it
        // the old label would remain.
        c.pause().resume();
        assertEquals("高清", text(settings, R.id.Act_Setting_Quality));

        // After startApp the same tap opens the address screen, which shows phone storage with its
        // free and total space in gigabytes and hides the SD card row.
        startApp();
        i = startedBy(() -> Ui.click(settings, R.id.Act_Setting_DownLoadAddress));
        Activity address = Robolectric.buildActivity(DownLoadAddressTKActivity.class, i).setup().get();
        assertTrue(address.findViewById(R.id.Activity_DownAddress_PhoneChoose).isShown());
        assertFalse(address.findViewById(R.id.Activity_DownAddress_RelSD).isShown());
        assertTrue(text(address, R.id.Activity_DownAddress_PhoneMemory).matches("剩余[0-9.]+G/ 总量[0-9.]+G"));
    }

    /** The phone goes over to mobile data (the host's network) while the player is open. */
    static void mobileData(Activity a) throws InterruptedException {
        // Idling first lets the player finish what it posted while opening, before the clock-based
        // wait below starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(600); // NetWatchdog drops a change within 500 ms (wall clock) of its registration
        // The broadcast is sent from the activity, and the shadow network state of the host is
        // what the app reads as mobile data.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two seconds of main looper time let the receiver act and the player pause or go on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void theWifiSwitchDecidesWhetherPlaybackGoesOnOverMobileData() throws InterruptedException {
        Ui.login("13912000014");
        Activity settings = Robolectric.buildActivity(SettingTKActivity.class).setup().get();
        // can_wifi_download was removed in setUp, so the first click turns it on; with it on, a
        // change to mobile data leaves playback running.
        Ui.click(settings, R.id.Act_Setting_WifiDownload);
        assertTrue(AppPrefs.INSTANCE.getBoolean2("can_wifi_download", false));
        ALiPlayTKActivity a = CoursePlayerTest.open("101");
        mobileData(a);
        assertTrue(CoursePlayerTest.playing(a));

        // The second click turns the switch off; the next change to mobile data stops playback and
        // shows a dialog.
        Ui.click(settings, R.id.Act_Setting_WifiDownload);
        assertFalse(AppPrefs.INSTANCE.getBoolean2("can_wifi_download", true));
        mobileData(a);
        assertFalse(CoursePlayerTest.playing(a));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
