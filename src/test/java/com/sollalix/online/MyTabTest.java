/*
 * Robolectric tests for the user's My tab and the screens it opens: the tab itself, daily
 * clock-in, bought courses, play records, the wrong-question book and collections. setUp clears
 * the preference keys these screens read or write before each test, and logOut clears the login
 * flag after it. Each test logs in with its own phone number and seeds data through post, which
 * sends the same signed requests other screens send. It then builds the screen, waits through
 * TestServer.await for lists or labels to fill, and follows the intents the screen starts. row,
 * rows, shown, text and tap read and drive the view tree in between.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.my.AllPlayRecordTKActivity;
import com.sollalix.online.ui.act.my.AlreadyBoughtCourseTKActivity;
import com.sollalix.online.ui.act.my.ClockInTKActivity;
import com.sollalix.online.ui.act.my.ErrorQuestionTKActivity;
import com.sollalix.online.ui.act.my.MyCollectionTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.utils.ApiUrls;
import d.e.app.net.HttpCallback;
import d.e.app.net.HttpManager;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My tab (jobs 8.1 to 8.9): the tab itself, clock-in, bought courses, play records, wrong questions, collections. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /** Leaves no one logged in for the next class (AccountTest reads the login state). */
    @After
    public void logOut() {
        // Only the login flag is removed here. The other keys this class touches are cleared again
        // by setUp before the next test.
        AppPrefs.INSTANCE.remove2("is_login");
    }

    @Before
    public void setUp() {
        Ui.reset();
        // Clears the login flag, the stored balance, the message flag, the clock-in flag and the
        // two lb_ keys. A value one test stores therefore cannot change what the next test's
        // screens show.
        for (String key : new String[]{"is_login", "user_money", "my_have_message", "user_is_sign_id", "lb_id", "lb_text"}) {
            AppPrefs.INSTANCE.remove2(key);
        }
        // Stores "1" under privacy_agreement before any screen is built, so every test starts with
        // that key set.
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        // Clears recorded toasts, so toast() and the null check after a second clock-in see only
        // toasts raised in this test.
        ShadowToast.reset();
    }

    /**
     * After Ui.login, it clears toasts and drains every intent the application has started. A
     * later Ui.next or getNextStartedActivity in a test then sees only what that test triggered.
     */
    static void login(String phone) {
        Ui.login(phone);
        ShadowToast.reset();
        // Each getNextStartedActivity call pops one intent, so this empty loop ends once the queue
        // is empty.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens login opened are left behind
        }
    }

    /** A request the app's other screens send (a purchase, a play, an answer), to give this user data. */
    static String post(String path, String... kv) {
        // The map starts from buildUserMap, then kv is read as key, value pairs. For example,
        // post("join_course", "kc_id", "101") adds kc_id=101. An odd count of kv throws at kv[i +
        // 1].
        Map<String, String> map = com.sollalix.online.utils.ui.AppUtilsKt.buildUserMap();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // A one-element array lets the anonymous callback hand the reply back, because a captured
        // local must be effectively final.
        String[] reply = {null};
        // The URL is the configured host plus "api/" plus path. The same map that is sent is
        // passed to md5Sign, so any pair added after signing would not be covered.
        HttpManager.getInstance().postWithSignNoContext(ApiUrls.INSTANCE.getHost() + "api/" + path, map,
                app.device.UiHelper.INSTANCE.md5Sign(map), new HttpCallback() {
                    @Override
                    public void onData(String result) {
                        reply[0] = result;
                    }
                });
        // Returns only once onData has stored a non-null body. Callers either search that raw body
        // as text or parse it.
        TestServer.await(() -> reply[0] != null);
        return reply[0];
    }

    /** The screen an intent of the app opens, set up as the system would. */
    static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new activity through create, start and resume, as launching it
            // would.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Row i of a list, laid out. */
    static View row(View list, int i) {
        RecyclerView rv = (RecyclerView) list;
        // Measuring at exactly 1080 by 6000 pixels and laying out makes the RecyclerView bind
        // holders for the rows that fit. A position below that height has no holder, so the
        // assertion fails and reports the index.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    static int rows(View list) {
        // Counts the adapter's items, not bound views, so it works before any layout and for rows
        // off screen.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** All text shown in a view. */
    static String shown(View v) {
        // An invisible or gone view adds nothing, and neither do its children. The walk goes
        // depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        // Each TextView's text (buttons included) is followed by '|'. A test can then match a
        // whole label such as "已看30%|" rather than part of a longer one.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String text(Activity a, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the id is not in the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        // Runs the main looper with the clock moved one second ahead before clicking, so delayed
        // posts already due have run. The second idle runs what the click itself posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets replies that are due arrive (half a second). */
    static void settle() {
        // The condition depends only on the wall clock, so this returns after about 500 ms of real
        // time, whatever else becomes due.
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    static String toast() {
        // Waits for a toast, then resets, so the next call waits for a new toast instead of
        // returning the same one.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    @Test
    public void myTabShowsTheUserOrLogin() {
        // Logged out first: the name label should show the login prompt, the login view should be
        // visible, and the bought-courses entry should lead to LoginTKActivity.
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        Ui.click(main, R.id.Activity_Main_Rad_My);
        assertEquals("立即登录", text(main, R.id.Frag_My_UserName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Frag_My_Login).getVisibility());
        Ui.click(main, R.id.Frag_My_AlreadyBought);
        assertEquals(LoginTKActivity.class.getName(), Ui.next(main).getComponent().getClassName());

        // The balance and message flag are stored before a new main screen is built. That screen's
        // My radio button is expected to carry showPoint, read by reflection because it has no
        // getter.
        login("13916000001");
        AppPrefs.INSTANCE.putFloat2("user_money", 12.5f);
        AppPrefs.INSTANCE.putBoolean2("my_have_message", true);
        main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        assertTrue((Boolean) ReflectionHelpers.getField(main.findViewById(R.id.Activity_Main_Rad_My), "showPoint"));
        Ui.click(main, R.id.Activity_Main_Rad_My);
        // The expected name ends with the last four digits of the phone used at login ("0001").
        assertEquals("学员0001", text(main, R.id.Frag_My_UserName));
        // The stored 12.5f is expected to read "¥ 12.5", with a space and no padding to two
        // decimals.
        assertEquals("¥ 12.5", text(main, R.id.Frag_My_Money));
        assertEquals(View.GONE, main.findViewById(R.id.Frag_My_Login).getVisibility());
        Ui.click(main, R.id.Frag_My_AlreadyBought);
        assertEquals(AlreadyBoughtCourseTKActivity.class.getName(), Ui.next(main).getComponent().getClassName());
    }

    @Test
    public void clockInOnceADayMarksTheDay() {
        login("13916000002");
        Activity clock = Robolectric.buildActivity(ClockInTKActivity.class).setup().get();
        // The count arrives after the screen is built, so the test waits for the "0天" label before
        // asserting the full text and a non-empty motto.
        TestServer.await(() -> text(clock, R.id.Act_ClockIn_DayNums).contains("0天"));
        assertEquals("你已累计打卡0天", text(clock, R.id.Act_ClockIn_DayNums));
        assertFalse(text(clock, R.id.Act_ClockIn_ChickenSoup).isEmpty());
        tap(clock.findViewById(R.id.Act_ClockIn));
        assertEquals("打卡成功！", toast());
        // A single tap should move the count from 0 to 1, set user_is_sign_id in preferences and
        // leave a dialog showing.
        assertEquals("你已累计打卡1天", text(clock, R.id.Act_ClockIn_DayNums));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("user_is_sign_id", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the next visit shows the day marked by the server, and a second tap clocks in no more
        Activity again = Robolectric.buildActivity(ClockInTKActivity.class).setup().get();
        View calendar = again.findViewById(R.id.Act_ClockIn_Calendar);
        // The second screen is ready only when the count reads 1 and the calendar view's private
        // schemes map has at least one entry. Both come in from the server.
        TestServer.await(() -> text(again, R.id.Act_ClockIn_DayNums).contains("1天") && !((Map<?, ?>) ReflectionHelpers.getField(calendar, "schemes")).isEmpty());
        Map<String, ?> marks = ReflectionHelpers.getField(calendar, "schemes");
        java.util.Calendar now = java.util.Calendar.getInstance();
        com.haibin.calendarview.Calendar today = new com.haibin.calendarview.Calendar();
        today.setYear(now.get(java.util.Calendar.YEAR));
        // java.util.Calendar counts months from 0 while the calendar library's Calendar counts
        // from 1, so one is added. Today's key is then built with that library's toString,
        // matching the form of the keys in schemes.
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(marks.keySet() + "", marks.containsKey(today.toString()));
        tap(again.findViewById(R.id.Act_ClockIn));
        // After a second tap and half a second for any reply, the count stays 1 and no toast is
        // recorded, since setUp and toast() cleared earlier ones.
        settle();
        assertEquals("你已累计打卡1天", text(again, R.id.Act_ClockIn_DayNums));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        String month = text(again, R.id.Act_ClockIn_Date);
        // The previous-month button should change the month label, so any other label passes.
        tap(Ui.sized(again.findViewById(R.id.Act_ClockIn_Pre)));
        assertFalse(month.equals(text(again, R.id.Act_ClockIn_Date)));
    }

    @Test
    public void boughtCoursesByTypeAndMore() {
        login("13916000003");
        // Course 101 is expected in the HD list and 103 in the replay list, one row each.
        post("join_course", "kc_id", "101");
        post("join_course", "kc_id", "103"); // a live replay
        Activity bought = Robolectric.buildActivity(AlreadyBoughtCourseTKActivity.class).setup().get();
        View hd = bought.findViewById(R.id.Act_PlayRecord_HD), record = bought.findViewById(R.id.Act_PlayRecord_Record);
        TestServer.await(() -> rows(hd) == 1 && rows(record) == 1);
        assertTrue(shown(row(hd, 0)), shown(row(hd, 0)).contains("初级会计实务基础精讲"));
        // Two tabs are expected, one per kind of course bought.
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) bought.findViewById(R.id.Act_MyCourse_Tab)).getTabCount()); // 高清网课, 直播回放
        tap(row(record, 0));
        Intent play = Ui.next(bought);
        // The intent's bean_name bundle must carry classID "103", the course of the tapped replay
        // row.
        assertEquals("103", play.getBundleExtra("bean_name").getString("classID"));

        tap(Ui.sized(bought.findViewById(R.id.Act_MyCourse_RelHD)));
        Intent moreIntent = Ui.next(bought);
        // The HD section's more button passes type "1" to the next screen.
        assertEquals("1", moreIntent.getBundleExtra("bean_name").getString("type"));
        Activity more = open(moreIntent);
        ViewPager pager = more.findViewById(R.id.Act_MyCourseMore_Page);
        // The more screen's pager is expected to hold four pages.
        assertEquals(4, pager.getAdapter().getCount());
        settle();
        // tab 备考导学 (174) holds no video course, tab 基础精讲 (175) holds 101
        String first = shown(pager);
        assertFalse(first, first.contains("初级会计实务基础精讲"));
        // Switching to the second page loads its list, so the test waits until the course title
        // appears in the pager's shown text.
        pager.setCurrentItem(1);
        TestServer.await(() -> shown(pager).contains("初级会计实务基础精讲"));
        assertTrue(shown(pager).contains("初级会计实务基础精讲"));
    }

    @Test
    public void playRecordsRecentAndEarlier() {
        login("13916000004");
        post("play_progress", "kc_id", "101", "kj_id", "10111", "kj_jd", "180000"); // 3 of its 10 minutes
        // Course 301 is sent second. The test expects its record in the recent list and course
        // 101's in the earlier list.
        post("play_progress", "kc_id", "301", "kj_id", "30111", "kj_jd", "60");
        Activity records = Robolectric.buildActivity(AllPlayRecordTKActivity.class).setup().get();
        View recent = records.findViewById(R.id.Act_PlayRecord_Recently), earlier = records.findViewById(R.id.Act_PlayRecord_Earlier);
        TestServer.await(() -> rows(recent) == 1 && rows(earlier) == 1);
        assertTrue(shown(row(recent, 0)).contains("建设工程经济基础精讲"));
        // 180000 of a ten-minute lesson is expected to read "已看30%". The '|' separators make both
        // labels exact matches.
        assertTrue(shown(row(earlier, 0)).contains("初级会计实务基础精讲|") && shown(row(earlier, 0)).contains("已看30%|"));
        tap(row(earlier, 0));
        assertEquals("101", Ui.next(records).getBundleExtra("bean_name").getString("classID"));
    }

    @Test
    public void wrongQuestionBookListsAndDeletes() {
        login("13916000005");
        // The paper's first question reply carries list.xl_id, which each save_answer call below
        // must repeat.
        String paper = post("paper_questions", "shijuan_id", "801", "xh", "1");
        String xl = new com.google.gson.JsonParser().parse(paper).getAsJsonObject().getAsJsonObject("list").get("xl_id").getAsString();
        post("save_answer", "shijuan_id", "801", "xl_id", xl, "xh", "1", "da", "A");
        post("save_answer", "shijuan_id", "801", "xl_id", xl, "xh", "2", "da", "A");
        // Three answers go in, and the book below expects two rows, so the server is expected to
        // mark two of them wrong.
        post("save_answer", "shijuan_id", "801", "xl_id", xl, "xh", "3", "da", "B");
        Activity book = Robolectric.buildActivity(ErrorQuestionTKActivity.class).setup().get();
        View list = book.findViewById(R.id.questionRecycler);
        TestServer.await(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        assertEquals("初级会计", text(book, R.id.yxstitle_Title));
        tap(row(list, 0));
        Intent analysis = Ui.next(book);
        assertEquals("error", analysis.getBundleExtra("bean_name").getString("type"));
        // The first row's analysis intent carries type "error" and question id 8014.
        assertEquals("8014", analysis.getBundleExtra("bean_name").getString("stID"));

        tap(row(list, 0).findViewById(R.id.Item_MyQuestionCollect_Delete));
        TestServer.await(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        // After the delete, the server's own wrong_list reply must no longer mention 8014, not
        // just the screen's list.
        assertFalse(post("wrong_list").contains("8014"));
    }

    @Test
    public void collectionsOfCoursesPapersAndTeachers() {
        login("13916000006");
        // Seeds one collected course (empty kj_id), one paper, one question in that paper (8012)
        // and one teacher.
        post("favorite", "kc_id", "101", "kj_id", "");
        post("paper_collect", "shijuan_id", "801", "sczt", "1");
        post("collect_question", "st_id", "8012", "sczt", "1");
        post("collect_teacher", "ls_id", "1");
        Activity collection = Robolectric.buildActivity(MyCollectionTKActivity.class).setup().get();
        ViewPager pager = collection.findViewById(R.id.Act_Collection_Page);
        settle();
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) collection).getSupportFragmentManager();
        // Fragments are taken by index 0, 1 and 2 as the course, paper and teacher pages.
        // requireView throws if a fragment has no view yet, which is why settle runs first.
        View courses = fm.getFragments().get(0).requireView().findViewById(R.id.RecyclerView);
        View papers = fm.getFragments().get(1).requireView().findViewById(R.id.RecyclerView);
        View teachers = fm.getFragments().get(2).requireView().findViewById(R.id.RecyclerView);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shown(row(courses, 0)).contains("初级会计实务基础精讲"));
        assertTrue(shown(row(papers, 0)).contains("初级会计实务每日一练"));
        assertTrue(shown(row(teachers, 0)).contains("王老师"));

        tap(row(courses, 0));
        assertEquals("101", Ui.next(collection).getBundleExtra("bean_name").getString("classID"));
        tap(row(courses, 0).findViewById(R.id.Item_My_CourseCollect_Delete));
        TestServer.await(() -> rows(courses) == 0);
        assertEquals(0, rows(courses));
        // The server's collection_list reply must contain an empty list once the course is
        // removed.
        assertTrue(post("collection_list").contains("\"list\":[]"));

        // 8.9: a collected paper's questions
        tap(row(papers, 0));
        // Tapping the collected paper opens its question list, which should show that paper's
        // title and one question.
        Activity questions = open(Ui.next(collection));
        View qlist = questions.findViewById(R.id.recyclerView);
        TestServer.await(() -> rows(qlist) == 1);
        assertEquals("初级会计实务每日一练", text(questions, R.id.yxstitle_Title));
        tap(row(qlist, 0));
        Intent analysis = Ui.next(questions);
        assertEquals("collect", analysis.getBundleExtra("bean_name").getString("type"));
        // The analysis intent carries type "collect" and the collected question's id.
        assertEquals("8012", analysis.getBundleExtra("bean_name").getString("stID"));

        tap(row(papers, 0).findViewById(R.id.Item_MyQuestionCollect_Pages_Delete));
        TestServer.await(() -> rows(papers) == 0);
        assertEquals(0, rows(papers));

        tap(row(teachers, 0));
        Intent detail = Ui.next(collection);
        // receiveResult hands the teacher detail's result back with result code 999 and extra
        // collect "0". Without any server wait, the teacher list is expected to be empty right
        // after.
        shadowOf(collection).receiveResult(detail, 999, new Intent().putExtra("collect", "0"));
        assertEquals(0, rows(teachers));
    }
}
