/*
 * Robolectric tests for the home screen and what it opens: tabs per project, the recommend and
 * project tabs, banners, study stages, teachers, face courses and play history. home() stores a
 * project and builds the main screen, then polls until the recommend list has rows, which shows
 * the home data has arrived. Tests act through click and tap helpers and read what was opened with
 * started(), which renders the started activity's short name and its bean_name extras as one
 * string, or with open(), which builds that next activity as the app would. row() binds a fresh
 * view holder at a position so a row can be read or clicked without layout, and replied() waits
 * for a new "yxs" log line with a given prefix to know a server reply was handled.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.sollalix.online.fragment.my.HomeFragment;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.utils.playback.ProgressUploader;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home (jobs 3.1 to 3.9, 4.7, 8.6): tabs per major, recommend and project tabs, banners, study stages, teachers, face courses, play history. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() {
        Ui.reset();
        ShadowToast.reset();
        // These keys are cleared so each test starts logged out with no project or major chosen;
        // privacy_agreement, by contrast, is stored as "1" for every test.
        for (String key : new String[]{"is_login", "user_ID", "home_choose_project_id", "home_choose_professional_id"}) AppPrefs.INSTANCE.remove2(key);
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
    }

    /** Main with its home tab loaded for a project. */
    private static Activity home(String project) {
        AppPrefs.INSTANCE.putString2("home_choose_project_id", project);
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        // Polls until the recommend list has rows, since the home data arrives asynchronously from
        // the test server.
        TestServer.await(() -> rows(main, R.id.Frag_Tab_Recommend_NetHDClass) > 0);
        return main;
    }

    /** The screen a tap in from opened, built as the app starts it. */
    private static Activity open(Activity from) {
        // Ui.next yields the intent the last tap started; the activity is built from that same
        // intent, so it sees the extras the app passed.
        Intent i = Ui.next(from);
        return Robolectric.buildActivity(classOf(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent i) {
        try {
            // The cast is unchecked; a component name that is not a class ends the test with an
            // IllegalStateException.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int rows(Activity a, int list) {
        RecyclerView r = a.findViewById(list);
        // Returns 0 when the list is not in the layout yet or has no adapter, so awaits that poll
        // a row count do not throw while a screen is loading.
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** Row n of a list as the adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(View root, int list, int n) {
        RecyclerView r = root.findViewById(list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = r.getAdapter();
        // A new holder is created and bound for position n, whatever the RecyclerView has laid
        // out, so rows work before layout and off screen; the returned view is detached, but
        // clicks run the listeners bound for that position.
        RecyclerView.ViewHolder h = a.createViewHolder(r, a.getItemViewType(n));
        a.bindViewHolder(h, n);
        return h.itemView;
    }

    /** Taps row n of a list (or a view in it), a second after the last tap. */
    static void tap(View root, int list, int n, int view) {
        View row = row(root, list, n);
        // Advances the main looper clock by a second so this click lands a second after the
        // previous one, as the helper promises; the idle after it runs what the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        (view == 0 ? row : row.findViewById(view)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Does what a person does and waits until the screen has logged the server's reply. */
    private static void replied(String prefix, Runnable action) {
        // Log lines present before the action are skipped, so an earlier reply with the same
        // prefix cannot end the wait.
        int before = ShadowLog.getLogsForTag("yxs").size();
        action.run();
        TestServer.await(() -> ShadowLog.getLogsForTag("yxs").stream().skip(before).anyMatch(l -> l.msg.startsWith(prefix)));
    }

    private static java.util.List<String> faceTitles(Activity list) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rows(list, R.id.RecyclerView); i++) titles.add(text(row(root(list), R.id.RecyclerView, i), R.id.Item_Face_Title));
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen a tap started and what it was handed, e.g. "ALiPlayTKActivity {classID=101, name=data}". */
    private static String started(Activity from) {
        Intent i = Ui.next(from);
        // The started intent must carry a bean_name bundle; every key in it goes into the string.
        Bundle b = i.getBundleExtra("bean_name");
        // A TreeMap sorts the keys, so the string is stable, for example {classID=101, name=data}.
        java.util.Map<String, Object> args = new java.util.TreeMap<>();
        for (String k : b.keySet()) args.put(k, b.get(k));
        // The greedy pattern strips everything through the last dot, turning a name such as
        // .ui.act.ALiPlayTKActivity into ALiPlayTKActivity.
        return i.getComponent().getShortClassName().replaceFirst(".*\\.", "") + " " + args;
    }

    @Test
    public void homeTabsFollowTheProjectAndAnUnknownProjectOffersReload() {
        Activity main = home("1");
        ViewPager tabs = main.findViewById(R.id.Frag_Home_Page);
        // Project 1 has two majors and so two tabs; selecting the second stores its id 12 as the
        // chosen major.
        assertEquals(2, tabs.getAdapter().getCount());
        tabs.setCurrentItem(1);
        assertEquals("12", AppPrefs.INSTANCE.getString3("home_choose_professional_id", ""));

        Ui.click(main, R.id.Act_Main_DropDown); // the project picker answers 9 after storing the choice
        Intent picker = Ui.next(main);
        // The test stores the unknown project 99 itself, as the picker would, then delivers result
        // 9; the home screen reloads, finds nothing for 99, and shows the reload view in place of
        // the pager.
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "99");
        shadowOf(main).receiveResult(picker, 9, null);
        TestServer.await(() -> main.findViewById(R.id.Frag_Home_ReLoad).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.Frag_Home_Page).getVisibility());

        // With project 3 stored, the reload click brings the pager back and loads that project's
        // recommend list.
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "3");
        Ui.click(main, R.id.Frag_Home_ReLoad);
        TestServer.await(() -> main.findViewById(R.id.Frag_Home_Page).getVisibility() == View.VISIBLE);
        TestServer.await(() -> rows(main, R.id.Frag_Tab_Recommend_NetHDClass) > 0);
        assertEquals(View.GONE, main.findViewById(R.id.Frag_Home_ReLoad).getVisibility());
        assertEquals("建设工程经济基础精讲", text(row(root(main), R.id.Frag_Tab_Recommend_NetHDClass, 0), R.id.Item_Play_AboutClass_Title));
    }

    @Test
    public void recommendTabOpensCoursesAndLivesByTheirState() {
        Activity main = home("1");
        // Page 1 of project 1 holds three courses.
        assertEquals(3, rows(main, R.id.Frag_Tab_Recommend_NetHDClass));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) main.findViewById(R.id.Frag_Tab_Recommend_SmartRefresh)).autoRefresh(); // pulled down: page 1 and the lives again, in place of the lists
        MyTabTest.settle();
        // Still three after the refresh, so the refresh replaced the rows instead of adding them
        // again.
        assertEquals(3, rows(main, R.id.Frag_Tab_Recommend_NetHDClass));
        tap(root(main), R.id.Frag_Tab_Recommend_NetHDClass, 0, 0);
        assertEquals("ALiPlayTKActivity {classID=101, name=data}", started(main));

        // The live list loads separately from the course list, so it is awaited on its own.
        TestServer.await(() -> rows(main, R.id.Frag_Tab_Recommend_Live) > 0);
        assertEquals(1, rows(main, R.id.Frag_Tab_Recommend_Live)); // the ended live is not offered
        tap(root(main), R.id.Frag_Tab_Recommend_Live, 0, 0);
        // Logged out, the live row opens the login page; after login the same tap opens the
        // appointment for live 501 with state 0.
        assertEquals("LoginTKActivity {type=display}", started(main));
        Ui.login("13911000001");
        tap(root(main), R.id.Frag_Tab_Recommend_Live, 0, 0);
        assertEquals("LiveAppointmentTKActivity {id=501, state=0}", started(main));

        Ui.click(main, R.id.Frag_Tab_Recommend_Advertising);
        assertEquals("HtmlTKActivity {title=免费试听, url=https://www.online-school.example/free}", started(main));
    }

    @Test
    public void projectTabFiltersCoursesByTypeAndOpensClassPackages() {
        Ui.login("13911000002");
        Activity main = home("1");
        // The first fragment of the main screen is the HomeFragment; its mFragments list holds the
        // tab fragments, and index 1 is the project tab selected next.
        HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0);
        ((ViewPager) main.findViewById(R.id.Frag_Home_Page)).setCurrentItem(1);
        View tab = home.mFragments.get(1).requireView();
        RecyclerView list = tab.findViewById(R.id.Frag_Tab_Recommend_DataRecy);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1); // the tab's own major, 经济法基础
        assertEquals(1, list.getAdapter().getItemCount());

        tab.findViewById(R.id.Frag_Tab_Recommend_Rad_ZT).performClick(); // 真题: none in this project
        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // Clicking the _1 copy of the 冲刺 button also checks the main button, so the two stay in
        // step.
        tab.findViewById(R.id.Frag_Tab_Recommend_Rad_CJ_1).performClick(); // the sticky copy of 冲刺
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(((android.widget.RadioButton) tab.findViewById(R.id.Frag_Tab_Recommend_Rad_CJ)).isChecked());
        tap(tab, R.id.Frag_Tab_Recommend_DataRecy, 0, 0);
        assertEquals("ALiPlayTKActivity {classID=102, name=data}", started(main));

        assertEquals(View.VISIBLE, tab.findViewById(R.id.Frag_Tab_Recommend_Level0).getVisibility());
        // Level0 shows and Level1 is hidden when the project has one class package.
        assertEquals(View.GONE, tab.findViewById(R.id.Frag_Tab_Recommend_Level1).getVisibility()); // one class package only
        // Idled a second before the click, as tap() does, since a click without it follows the
        // previous tap too closely.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tab.findViewById(R.id.Frag_Tab_Recommend_Level0).performClick();
        assertEquals("ClassToClassTKActivity {id=701}", started(main));
    }

    @Test
    public void bannerOpensAWebPageOrTheCourseByItsType() {
        Activity main = home("1");
        // The banner widget's first child is its ViewPager; the adapter is set only once the
        // banner data arrives.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.Frag_Tab_Recommend_Banner)).getChildAt(0);
        TestServer.await(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount()); // the recommend tab asks for every project's banners
        ((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
        assertEquals("HtmlTKActivity {title=新学期开课, url=https://www.online-school.example/}", started(main));
        ((View) pages.getAdapter().instantiateItem(pages, 1)).performClick();
        assertEquals("ALiPlayTKActivity {classID=101, name=data}", started(main));
        Ui.login("13911000006"); // a logged-in user's tap opens it too
        // Drains every activity started so far so that started() afterwards reads the one this
        // next click starts.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }
        ((View) pages.getAdapter().instantiateItem(pages, 0)).performClick();
        assertEquals("HtmlTKActivity {title=新学期开课, url=https://www.online-school.example/}", started(main));
    }

    @Test
    public void studyStageListsItsCoursesBySubject() {
        Activity main = home("1");
        // The basis tile opens a course list titled 基础课程 with one course for subject 0.
        Ui.click(main, R.id.Frag_Tab_Recommend_Basis);
        Activity learning = open(main);
        TestServer.await(() -> rows(learning, R.id.Act_Learning_Data) > 0);
        assertEquals("基础课程", text(root(learning), R.id.yxstitle_Title));
        assertEquals(1, rows(learning, R.id.Act_Learning_Data));
        assertEquals("初级会计实务基础精讲", text(row(root(learning), R.id.Act_Learning_Data, 0), R.id.itemLearningName));
        replied("备考导学返回", () -> tap(root(learning), R.id.Act_Learning_SubjectScreening, 1, 0)); // 经济法基础: no 基础精讲 course
        assertEquals(0, rows(learning, R.id.Act_Learning_Data));
        // Subject 0 is selected again so its course returns and can be opened.
        tap(root(learning), R.id.Act_Learning_SubjectScreening, 0, 0);
        TestServer.await(() -> rows(learning, R.id.Act_Learning_Data) > 0);
        tap(root(learning), R.id.Act_Learning_Data, 0, 0);
        assertEquals("ALiPlayTKActivity {classID=101, name=data}", started(learning));
    }

    /** The home 名师 tile's list, narrowed to 经济法基础 when subject is 1. */
    private static Activity teachers(int subject) {
        Activity main = home("1");
        Ui.click(main, R.id.Frag_Tab_Recommend_Teacher);
        Activity teachers = open(main);
        TestServer.await(() -> rows(teachers, R.id.Act_Learning_Data) > 0);
        // Project 1 lists two teachers; passing a subject above 0 taps that subject and waits
        // until one teacher remains.
        assertEquals(2, rows(teachers, R.id.Act_Learning_Data));
        if (subject > 0) {
            tap(root(teachers), R.id.Act_Learning_SubjectScreening, subject, 0);
            TestServer.await(() -> rows(teachers, R.id.Act_Learning_Data) == 1);
        }
        return teachers;
    }

    @Test
    public void famousTeachersOfTheProjectBySubject() {
        Activity teachers = teachers(1);
        tap(root(teachers), R.id.Act_Learning_Data, 0, 0);
        assertEquals("李老师", text(root(open(teachers)), R.id.Act_FamousTeacherDetails_Name));

        Bundle project = new Bundle(); // the job's other list, as PageNavigator.startSubjectFamousTeacher opens it
        project.putString("lb_id", "2");
        Activity list = Robolectric.buildActivity(com.sollalix.online.ui.act.home.SubjectFamousTeacherTKActivity.class,
                new Intent().putExtra("bean_name", project)).setup().get();
        TestServer.await(() -> rows(list, R.id.Act_FamousTeacher_Recy) > 0);
        tap(root(list), R.id.Act_FamousTeacher_Recy, 0, 0);
        assertEquals("张老师", text(root(open(list)), R.id.Act_FamousTeacherDetails_Name));
    }

    @Test
    public void teacherDetailShowsIntroAndCoursesTakesMessagesLikesAndFollows() {
        Activity teachers = teachers(0);
        tap(root(teachers), R.id.Act_Learning_Data, 0, 0);
        Intent toDetail = Ui.next(teachers);
        com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity detail =
                Robolectric.buildActivity(com.sollalix.online.ui.act.home.SubjectFamousTeacherDetailsTKActivity.class, toDetail).setup().get();
        ViewPager pages = detail.findViewById(R.id.Act_FamousTeacherDetails_Page);
        // Idling lets the pager attach its fragments; the intro fragment's view is itself a
        // TextView holding the teacher's intro.
        ShadowLooper.idleMainLooper();
        assertEquals("十年会计教学经验", ((TextView) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sollalix.online.famousteacher.leavemessage.FamousTeacherIntroFragment).findFirst().get().getView()).getText().toString());
        pages.setCurrentItem(1);
        TestServer.await(() -> rows(detail, R.id.RecyclerView) > 0);
        assertEquals(2, rows(detail, R.id.RecyclerView)); // 王老师's two courses in this project

        Ui.click(detail, R.id.Act_FamousTeacherDetails_Collect); // logged out: the login page instead
        assertEquals("LoginTKActivity {type=display}", started(detail));
        Ui.login("13911000003");
        Ui.click(detail, R.id.Act_FamousTeacherDetails_Collect);
        // Waits for the follow reply; afterwards the back key finishes the screen with result 999
        // and "collect" set to "1".
        TestServer.await(() -> !detail.getCollectResult().isEmpty());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(999, shadowOf(detail).getResultCode());
        assertEquals("1", shadowOf(detail).getResultIntent().getStringExtra("collect"));

        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Ui.click(detail, R.id.Frag_TeacherDetails_Bottom);
        Dialog send = ShadowDialog.getLatestDialog();
        // A second passes before each post click, as tap() does between taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        send.findViewById(R.id.Item_Dialog_Post).performClick(); // nothing typed
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(detail, R.id.Frag_TeacherDetails_Comments_Recy));
        ((TextView) send.findViewById(R.id.Item_Dialog_Edit)).setText("第三章讲得很清楚");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        send.findViewById(R.id.Item_Dialog_Post).performClick();
        TestServer.await(() -> rows(detail, R.id.Frag_TeacherDetails_Comments_Recy) > 0);
        // Tapping the like area of the first message shows 点赞成功 once the server replies.
        tap(root(detail), R.id.Frag_TeacherDetails_Comments_Recy, 0, R.id.Item_Play_Comments_Lin);
        TestServer.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        Activity again = Robolectric.buildActivity(classOf(toDetail), toDetail).setup().get(); // the message comes back from the server
        ((ViewPager) again.findViewById(R.id.Act_FamousTeacherDetails_Page)).setCurrentItem(2);
        TestServer.await(() -> rows(again, R.id.Frag_TeacherDetails_Comments_Recy) > 0);
        View message = row(root(again), R.id.Frag_TeacherDetails_Comments_Recy, 0);
        assertEquals("第三章讲得很清楚", text(message, R.id.Item_Play_Comments_Message));
        assertEquals("1", text(message, R.id.Item_Play_Comments_LikeNum));
    }

    @Test
    public void faceCourseListLeadsToItsAppointment() {
        Bundle project = new Bundle(); // nothing in the app starts this list (the home face section is hidden)
        project.putString("lb_id", "1");
        Activity list = Robolectric.buildActivity(com.sollalix.online.ui.act.home.SubjectFaceTeachTKActivity.class,
                new Intent().putExtra("bean_name", project)).setup().get();
        TestServer.await(() -> rows(list, R.id.RecyclerView) > 0);
        assertEquals(java.util.List.of("初级会计周末面授班", "初级会计实务春季面授班"), faceTitles(list)); // earliest class first
        // Each sort click triggers a new request; replied() waits for its reply log before the
        // rows are checked.
        replied("面授课返回", () -> Ui.click(list, R.id.Act_Subject_FaceCourse_Screen_Sort));
        TestServer.await(() -> rows(list, R.id.RecyclerView) == 2);
        assertEquals(java.util.List.of("初级会计实务春季面授班", "初级会计周末面授班"), faceTitles(list)); // latest first
        replied("面授课返回", () -> Ui.click(list, R.id.Act_Subject_FaceCourse_Screen_Sort1)); // the pinned copy
        TestServer.await(() -> rows(list, R.id.RecyclerView) == 2);
        assertEquals("初级会计周末面授班", faceTitles(list).get(0));
        replied("面授课返回", () -> tap(root(list), R.id.Act_Subject_FaceCourse_Screen_Recy, 1, 0)); // 经济法基础: no face course
        assertEquals(0, rows(list, R.id.RecyclerView));
        tap(root(list), R.id.Act_Subject_FaceCourse_Screen_Recy, 0, 0);
        TestServer.await(() -> rows(list, R.id.RecyclerView) > 0);
        tap(root(list), R.id.RecyclerView, 0, 0); // before it ends: the appointment page
        Intent toAppointment = Ui.next(list);
        Activity appointment = Robolectric.buildActivity(classOf(toAppointment), toAppointment).setup().get();
        // The title is empty until the face course details arrive.
        TestServer.await(() -> !text(root(appointment), R.id.Act_FaceTeach_Title).isEmpty());
        assertEquals("初级会计周末面授班", text(root(appointment), R.id.Act_FaceTeach_Title));
        assertEquals("预约", text(root(appointment), R.id.Act_FaceTeach_toAppointment));

        Ui.click(appointment, R.id.Act_FaceTeach_toAppointment); // logged out: the server refuses
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Ui.login("13911000004");
        Ui.click(appointment, R.id.Act_FaceTeach_toAppointment);
        TestServer.await(() -> !text(root(appointment), R.id.Act_FaceTeach_toAppointment).equals("预约"));
        assertEquals("已预约", text(root(appointment), R.id.Act_FaceTeach_toAppointment));
        // A successful appointment sets result 8; delivering that result and its intent to the
        // list updates the first row's label to 已预约.
        assertEquals(8, shadowOf(appointment).getResultCode());
        shadowOf(list).receiveResult(toAppointment, 8, shadowOf(appointment).getResultIntent());
        assertEquals("已预约", text(row(root(list), R.id.RecyclerView, 0), R.id.Item_Face_Make));
    }

    @Test
    public void playHistoryOfTheProjectComesFromTheReportedProgress() {
        Activity main = home("1");
        // Logged out, the record button opens the login page.
        Ui.click(main, R.id.Act_Main_Record);
        assertEquals("LoginTKActivity {type=display}", started(main));
        Ui.login("13911000005");
        // what the player reports while lessons play (ALiPlayTKActivity's uploader), one after the other
        String[][] plays = {{"101", "10112"}, {"301", "30111"}, {"103", "10311"}};
        // Each upload waits for its reply log before the next starts, so the server receives the
        // three reports in this order.
        for (String[] play : plays) replied("上传进度返回", () -> ProgressUploader.INSTANCE.uploadPlayProgress(main, play[0], play[1], 0, 60, 60, "0", 1f));
        Ui.click(main, R.id.Act_Main_Record);
        Activity records = open(main);
        TestServer.await(() -> rows(records, R.id.Act_PlayRecord_Earlier) > 0);
        // The last report, course 103, is the one row under Recently, while 101 is the one row
        // under Earlier.
        assertEquals(1, rows(records, R.id.Act_PlayRecord_Recently));
        assertEquals(1, rows(records, R.id.Act_PlayRecord_Earlier)); // 301 is in another project
        assertEquals("初级会计备考导学", text(row(root(records), R.id.Act_PlayRecord_Recently, 0), R.id.Item_PlayRecord_Title));
        assertEquals("备考导学", text(row(root(records), R.id.Act_PlayRecord_Recently, 0), R.id.Item_PlayRecord_Type));
        assertEquals("初级会计实务基础精讲", text(row(root(records), R.id.Act_PlayRecord_Earlier, 0), R.id.Item_PlayRecord_Title));
        // Tapping the earlier record opens the player for course 101.
        tap(root(records), R.id.Act_PlayRecord_Earlier, 0, 0);
        assertEquals("ALiPlayTKActivity {classID=101, name=data}", started(records));
    }
}
