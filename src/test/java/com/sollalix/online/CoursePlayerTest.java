/*
 * Robolectric tests of the course player, the class package page and the floating player window,
 * run against TestServer. Each test logs a user in and opens a screen with the intent a course
 * tile would send. It then taps controls and checks toasts, started activities, on-screen text and
 * the JSON records the server keeps. setUp removes player-related preferences, and newProcess
 * nulls the app's static singletons and binds the player service by hand, so each test starts as a
 * new process would. Idling the main looper for a duration advances the player's clock, which is
 * how playback progress is made.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import app.device.AppPrefs;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.sollalix.online.database.DownloadDao;
import com.sollalix.online.database.DownloadTwoDao;
import com.sollalix.online.database.PlayProgressDao;
import com.sollalix.online.utils.ali.WatchDog.NetWatchdog;
import com.sollalix.online.utils.ali.download.TKDownloadDataProvider;
import com.sollalix.online.service.PlayTKService;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.home.ClassToClassTKActivity;
import com.sollalix.online.ui.act.pay.OrderConfirmTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.utils.floatplayer.FloatPlayWindow;
import com.sollalix.online.utils.ali.playview.AliTKPlayView;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Course player (jobs 4.1 to 4.6, 4.8, 4.9): a lesson plays and resumes, favourites, Q&A, buy, join, class packages. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {
    @Before
    public void setUp() {
        Ui.reset();
        // Removes the login flag, the player-window flag and the last-played keys, so no earlier
        // test's session or resume target carries over.
        for (String key : new String[]{"is_login", "play_details_class_id", "is_show_window", "home_center_video_id", "home_center_class_id"}) AppPrefs.INSTANCE.remove2(key);
        newProcess();
    }

    /** What a new process starts without: the app's singletons (player window, downloader, databases, network watch); and the system's part in binding the player service, which Robolectric leaves to the test. */
    static void newProcess() {
        // For each singleton class, each of the three field names is tried and set to null.
        // setStaticField throws for a field the class doesn't have, and that exception is caught,
        // so a class may hold any subset of the three.
        for (Class<?> c : new Class<?>[]{FloatPlayWindow.class, AliyunDownloadManager.class, TKDownloadDataProvider.class, PlayProgressDao.class, DownloadTwoDao.class, DownloadDao.class}) {
            for (String field : new String[]{"instance", "sqlite", "database"}) {
                try {
                    ReflectionHelpers.setStaticField(c, field, null);
                } catch (RuntimeException absent) {
                    // not every singleton has a database
                }
            }
        }
        // Zeroes the network watcher's last event time, as a new process would start with it.
        ReflectionHelpers.setStaticField(NetWatchdog.class, "lastEventTime", 0L);
        // Robolectric doesn't create bound services itself. So the player service is set up here
        // and its onBind binder is registered for its component, which gives the activity's
        // bindService a connected binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, PlayTKService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), Robolectric.setupService(PlayTKService.class).onBind(i));
    }

    /** The player as a course tile opens it (PageNavigator.startPlayWithTransition, bundle name=data). */
    static ALiPlayTKActivity start(String classId) {
        Bundle b = new Bundle();
        b.putString("name", "data");
        b.putString("classID", classId);
        // The player reads its arguments from the bundle under bean_name: name=data plus the
        // classID.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ALiPlayTKActivity.class).putExtra("bean_name", b);
        ALiPlayTKActivity a = Robolectric.buildActivity(ALiPlayTKActivity.class, i).setup().get();
        // Returns once the course name has arrived from the server, which comes before any lesson
        // plays.
        TestServer.await(() -> !text(a, R.id.Act_Play_ClassName).isEmpty());
        return a;
    }

    /** The player opened by a logged-in user: the first lesson it may play is playing. */
    static ALiPlayTKActivity open(String classId) {
        ALiPlayTKActivity a = start(classId);
        // on mobile data (the host's network) the first lesson waits for the choice of video or audio
        TestServer.await(() -> playing(a) || a.findViewById(R.id.Control_Back_Video).isShown());
        // Chooses video only when the choice is offered; if playback has already started, nothing
        // is clicked.
        if (!playing(a)) Ui.click(a, R.id.Control_Back_Video);
        TestServer.await(() -> playing(a));
        return a;
    }

    static boolean playing(ALiPlayTKActivity a) {
        // Only the Started state counts, so a prepared or paused player reads as not playing.
        return ((AliTKPlayView) a.findViewById(R.id.Activity_PlayView)).getPlayerState() == IAliyunVodPlayer.PlayerState.Started;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The toast shown after an action that goes to the server. */
    static String toastAfter(Runnable action) {
        // Clears the toast record first, so an older toast isn't taken as this action's. The wait
        // then returns the latest toast, which may come from a server reply after action returns.
        ShadowToast.reset();
        action.run();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the app starts on an action (what was started before it is passed over). */
    static Intent startedBy(Runnable action) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity removes each queued start, so this drains starts made before
        // action; the peek in the wait leaves the new one queued for the read below.
        while (app.getNextStartedActivity() != null) {
            // passed over
        }
        action.run();
        TestServer.await(() -> app.peekNextStartedActivity() != null);
        Intent i = app.getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", i);
        return i;
    }

    /** Row n of a list as it is laid out on screen. */
    static View row(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        // RecyclerView only creates row views when laid out, and nothing lays it out in these
        // tests. So it is measured 1080 px wide and at most 4000 px high; a row outside that area
        // has no holder, and reading it throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static void tap(View v) {
        // Lets one second of pending delayed main-looper work run before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
    }

    static void back(Activity a) {
        // Delivers the back key to the activity's onKeyDown, so the player's own back-key handling
        // runs; the idle lets what it posts finish.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    static void assertMatches(String regex, String actual) {
        assertTrue(actual, actual.matches(regex));
    }

    /** What the server stand-in keeps in memory for the logged-in user (or a course) under a kind, as JSON text. */
    @SuppressWarnings("unchecked")
    static String stored(String kind) {
        // A kind that contains a colon already names its owner, as comments:103 names a course.
        // Any other kind gets the logged-in user's ID appended, so plays becomes plays: followed
        // by that ID.
        String owner = kind.contains(":") ? "" : ":" + AppPrefs.INSTANCE.getString3("user_ID", "");
        // String.valueOf turns a missing entry into the text null, so a contains check on it fails
        // rather than throwing.
        return String.valueOf(((java.util.Map<String, Object>) ReflectionHelpers.getField(TestServer.server, "store")).get(kind + owner));
    }

    @Test
    public void aLessonPlaysItsProgressIsKeptAndTheNextOpenResumesThere() {
        Ui.login("13912000001");
        ALiPlayTKActivity a = open("101");
        assertTrue(playing(a));
        assertEquals("初级会计实务基础精讲", text(a, R.id.Act_Play_ClassName));
        assertEquals("会计的概念与目标", text(a, R.id.Control_Title));
        // Advances 30 s of clock while playing; the shown time may be 29 or 30 s depending on when
        // playback began.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertMatches("00:(29|30)", text(a, R.id.Control_Now_progress));
        // Back saves the position locally in milliseconds, keyed by the lesson's file URL, and
        // sends it to the server.
        back(a);
        long saved = PlayProgressDao.getInstance(a).getProgress(TestServer.url() + "files/vid10111.mp4");
        assertTrue(saved >= 29000 && saved <= 31000);
        // The upload is asynchronous, so this waits until the user's plays record carries exactly
        // the locally saved value as kj_jd.
        TestServer.await(() -> stored("plays").contains("\"kj_jd\":\"" + saved + "\""));
        assertTrue(stored("plays").contains("\"kj_id\":\"10111\""));

        // Opening the course again resumes at the saved position. For example, saved 29500 plus 2
        // s of play shows 00:31, which the pattern accepts.
        ALiPlayTKActivity again = open("101");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertMatches("00:3[0-9]", text(again, R.id.Control_Now_progress));
    }

    @Test
    public void listeningPlaysTheLessonOnAsAudio() {
        Ui.login("13912000008");
        ALiPlayTKActivity a = open("101");
        // Cleared so the final check proves listening raised no toast at all.
        ShadowToast.reset();
        Ui.click(a, R.id.Control_Listen);
        TestServer.await(() -> a.findViewById(R.id.Control_Audio_Img).isShown());
        assertTrue(a.findViewById(R.id.Control_Audio_Img).isShown());
        assertTrue(playing(a));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteALessonAndUndoItAfterLoggingIn() {
        ALiPlayTKActivity guest = start("101");
        // A guest's favourite tap starts the login screen instead of saving anything.
        Intent login = startedBy(() -> Ui.click(guest, R.id.Act_Play_BottomMenu_Collects));
        assertEquals(LoginTKActivity.class.getName(), login.getComponent().getClassName());

        Ui.login("13912000002");
        ALiPlayTKActivity a = open("101");
        assertEquals("收藏成功", toastAfter(() -> Ui.click(a, R.id.Act_Play_BottomMenu_Collects)));
        // The favourite is stored under the key course/lesson, here 101/10111; the second tap
        // removes it.
        assertTrue(stored("favor").contains("\"key\":\"101/10111\""));
        assertEquals("已取消收藏", toastAfter(() -> Ui.click(a, R.id.Act_Play_BottomMenu_Collects)));
        assertFalse(stored("favor").contains("101/10111"));
    }

    @Test
    public void postAQuestionThenLikeIt() {
        Ui.login("13912000003");
        ALiPlayTKActivity a = open("103");
        Ui.click(a, R.id.Act_Play_BottomMenu_Comments);
        Dialog send = ShadowDialog.getLatestDialog();
        // Posting an empty box and then a whitespace-only box are both refused with the same
        // prompt toast.
        assertEquals("请输入内容", toastAfter(() -> tap(send.findViewById(R.id.Item_Dialog_Post))));
        ((TextView) send.findViewById(R.id.Item_Dialog_Edit)).setText("  ");
        assertEquals("请输入内容", toastAfter(() -> tap(send.findViewById(R.id.Item_Dialog_Post))));
        // Reopens the box while still using send from the first opening, so the box must reuse the
        // same dialog.
        Ui.click(a, R.id.Act_Play_BottomMenu_Comments);
        ((TextView) send.findViewById(R.id.Item_Dialog_Edit)).setText("第二节什么时候更新？");
        assertEquals("评论成功！", toastAfter(() -> tap(send.findViewById(R.id.Item_Dialog_Post))));
        // The comment count under the player rises to 1 after the post is accepted.
        assertEquals("1", text(a, R.id.Act_Play_BottomMenu_Comments_Nums));

        assertEquals("第二节什么时候更新？", text(row(a.getWindow().getDecorView(), R.id.Frag_Play_Comments_Recy, 0), R.id.Item_Play_Comments_Message));

        Ui.click(a, R.id.Act_Play_BottomMenu_Comments_Nums);
        // Tapping the count opens a popup window listing all comments; its content is taken from
        // the latest popup Robolectric recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("全部 1 条评论", text(popup, R.id.Popup_TitleRecy_Title));
        View comment = row(popup, R.id.Popup_TitleRecy_Recy, 0);
        assertEquals("点赞成功", toastAfter(() -> tap(Ui.sized(comment.findViewById(R.id.Item_Play_Comments_Lin)))));
        // The row is looked up again after the like, so the count is read from the row as the list
        // now shows it.
        assertEquals("1", text(row(popup, R.id.Popup_TitleRecy_Recy, 0), R.id.Item_Play_Comments_LikeNum));
        // The like is also kept on the server, in the course's comments record, as agree_num 1.
        assertTrue(stored("comments:103").contains("\"agree_num\":\"1\""));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aLessonTappedInTheFullScreenCataloguePlays() {
        Ui.login("13912000009");
        ALiPlayTKActivity a = open("101");
        Ui.click(a, R.id.Control_FullScreen);
        // The xhdpi qualifier makes the density 2, so 30dp is 60 px; a margin converted from dp
        // twice would be 120 px.
        assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dp_30), // 30dp, not converted twice
                ((android.view.ViewGroup.MarginLayoutParams) a.findViewById(R.id.control_recy).getLayoutParams()).leftMargin);
        Ui.click(a, R.id.Control_land_Directory);
        // Row 2 of the full-screen catalogue is the lesson tapped; the player's title changes only
        // after that lesson has loaded.
        View lesson = row(a.getWindow().getDecorView(), R.id.control_land_recy, 2);
        assertEquals("会计要素", text(lesson, R.id.Item_Play_DirChild_Title));
        tap(Ui.sized(lesson.findViewById(R.id.Item_Play_DirChild_Gen)));
        TestServer.await(() -> text(a, R.id.Control_Title).equals("会计要素"));
        assertEquals("会计要素", text(a, R.id.Control_Title));
    }

    @Test
    public void buyingACourseCreatesAnUnpaidOrderAndOpensItsConfirmation() {
        Ui.login("13912000004");
        ALiPlayTKActivity a = open("102");
        assertEquals("去购买", text(a, R.id.Act_Play_ToBuy));
        a.findViewById(R.id.Act_Play_Nested).scrollTo(0, 2000); // the catalogue scrolled up as a person reads it
        // Row 2 of the catalogue is a lesson of the unbought course; tapping it gives the
        // buy-first toast instead of playing.
        View locked = row(a.getWindow().getDecorView(), R.id.Frag_Play_Direction_Recy, 2);
        assertEquals("请先购买课程", toastAfter(() -> tap(Ui.sized(locked.findViewById(R.id.Item_Play_DirChild_Gen)))));

        Intent confirm = startedBy(() -> Ui.click(a, R.id.Act_Play_ToBuy));
        assertEquals(OrderConfirmTKActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation screen gets the new order's ID in its bean_name bundle, and the server
        // must hold that order.
        String orderId = confirm.getBundleExtra("bean_name").getString("order_id");
        assertTrue(stored("orders").contains("\"id\":\"" + orderId + "\""));
        // is_tc is 0 for a single course here; the class package order below has 1.
        assertTrue(stored("orders").contains("\"classes_id\":\"102\",\"is_tc\":\"0\""));
        // No stored order may have state 1, since the order was made but not paid.
        assertFalse(stored("orders").matches(".*\"state\":\"1\".*"));
    }

    @Test
    public void joiningAFreeCourseShowsItJoinedAndAmongTheBoughtOnes() {
        Ui.login("13912000005");
        ALiPlayTKActivity a = open("103");
        assertEquals("免费", text(a, R.id.Act_Play_ToBuy));
        // A free course is joined without an order: the button changes to the joined text and is
        // disabled.
        Ui.click(a, R.id.Act_Play_ToBuy);
        TestServer.await(() -> text(a, R.id.Act_Play_ToBuy).equals("已加入"));
        assertEquals("已加入", text(a, R.id.Act_Play_ToBuy));
        assertFalse(a.findViewById(R.id.Act_Play_ToBuy).isEnabled());
        // The joined course is added to the user's stored courses.
        assertTrue(stored("courses").contains("\"id\":\"103\""));
    }

    @Test
    public void aClassPackageIsOrderedForTheChosenMajor() {
        Ui.login("13912000006");
        Bundle b = new Bundle();
        b.putString("id", "701");
        // The class page reads the package ID from the id key of its bean_name bundle.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClassToClassTKActivity.class).putExtra("bean_name", b);
        ClassToClassTKActivity a = Robolectric.buildActivity(ClassToClassTKActivity.class, i).setup().get();
        TestServer.await(() -> !text(a, R.id.Act_Class_Title).isEmpty());
        assertEquals("初级会计全程班", text(a, R.id.Act_Class_Title));
        assertEquals("￥399", text(a, R.id.Act_Class_NowMoney));
        // Waits for the package catalogue, which loads separately from the title and price.
        TestServer.await(() -> ((RecyclerView) a.findViewById(R.id.Frag_ClassDirection_Recy)).getAdapter().getItemCount() > 0);

        Ui.click(a, R.id.Act_Class_Buy);
        ShadowLooper.idleMainLooper();
        // The idle after the click lets the buy dialog show; requireView throws if its view
        // doesn't exist yet.
        View dialog = a.getBuyDialog().requireView();
        // Confirming with no major chosen is refused with a prompt.
        assertEquals("请先选择", toastAfter(() -> tap(dialog.findViewById(R.id.Dialog_ClassPay_Ok))));
        // Choosing row 1 picks the major the order then carries as majors 12 with a trailing
        // comma.
        tap(row(dialog, R.id.Dialog_ClassPay_Recy, 1));
        Intent confirm = startedBy(() -> tap(dialog.findViewById(R.id.Dialog_ClassPay_Ok)));
        assertEquals(OrderConfirmTKActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(stored("orders").contains("\"classes_id\":\"701\",\"is_tc\":\"1\""));
        assertTrue(stored("orders").contains("\"majors\":\"12,\""));
    }

    @Test
    public void leavingThePlayerContinuesTheLessonInTheFloatingWindow() {
        Ui.login("13912000007");
        ALiPlayTKActivity a = open("101");
        // Plays 20 s before leaving, so the saved position should be at least 20000 ms.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        back(a);
        String vid = TestServer.url() + "files/vid10111.mp4";
        long left = PlayProgressDao.getInstance(a).getProgress(vid);
        // Leaving the player records the lesson's file URL and the course as the last played ones.
        assertEquals(vid, AppPrefs.INSTANCE.getString3("home_center_video_id", ""));
        assertEquals("101", AppPrefs.INSTANCE.getString3("home_center_class_id", ""));
        // The window's root view is read from a private field of the FloatPlayWindow singleton
        // that newProcess had reset.
        View window = ReflectionHelpers.getField(FloatPlayWindow.getInstance(a), "rootView");
        TestServer.await(() -> text(window, R.id.Window_Title).length() > 0);
        assertTrue(window.isAttachedToWindow());
        assertEquals("会计的概念与目标", text(window, R.id.Window_Title));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int position = ((android.widget.SeekBar) window.findViewById(R.id.Window_Progress)).getProgress();
        // After 2 s in the window, the position must be at or after where the player stopped and
        // less than 5 s past it. For example, left at 20100 allows 20100 up to 25099.
        assertTrue("left at " + left + ", resumed at " + position, left >= 20000 && position >= left && position < left + 5000);

        // Next moves the window on to the following lesson in the catalogue.
        tap(window.findViewById(R.id.Window_Next));
        TestServer.await(() -> text(window, R.id.Window_Title).equals("会计要素"));
        assertEquals("会计要素", text(window, R.id.Window_Title));
        Intent player = startedBy(() -> tap(window.findViewById(R.id.Window_Gen)));
        // Tapping the window's open control starts the player with the same course in its
        // bean_name bundle.
        assertEquals("101", player.getBundleExtra("bean_name").getString("classID"));

        tap(window.findViewById(R.id.Window_Hide));
        ShadowLooper.idleMainLooper();
        assertFalse(window.isAttachedToWindow());
        // Hiding detaches the window and stores is_show_window as false. The read's default is
        // true, so a missing key fails this check.
        assertFalse(AppPrefs.INSTANCE.getBoolean2("is_show_window", true));
    }
}
