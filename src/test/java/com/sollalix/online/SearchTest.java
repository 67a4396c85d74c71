/*
 * Drives the app's search screens under Robolectric as a user would, and checks the rows and
 * history they show. Each test builds the real activities, finds views by their shown text, and
 * taps them. It takes the intent a screen started from Ui.next and builds that activity with open,
 * so control passes from screen to screen only through intents. seen polls through
 * TestServer.await while idling the main looper, so rows that come from a server reply are waited
 * for rather than assumed. setUp runs before every test and closes the shared search-record
 * database, so history assertions see only the words typed in that test.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.AppPrefs;
import com.sollalix.online.database.SearchRecordDao;
import com.sollalix.online.service.PlayTKService;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.home.SubjectFaceTeachTKActivity;
import com.sollalix.online.ui.act.live.LiveAppointmentTKActivity;
import com.sollalix.online.ui.act.question.QuestionStartTKActivity;
import com.sollalix.online.ui.act.search.FaceTeachSearchTKActivity;
import com.sollalix.online.ui.act.search.LiveSearchTKActivity;
import com.sollalix.online.ui.act.search.QuestionSearchTKActivity;
import com.sollalix.online.ui.act.search.RecommendSearchTKActivity;
import com.sollalix.online.ui.act.search.SubjectSearchTKActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Search (jobs 10.1-10.4, 10.6): hot words and typed words give the catalogue's matching rows, a row opens its item, history per screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        // Shared UI state goes first; the preferences below then mark the agreement as accepted,
        // pick project "1" and start logged out. Tests that need a user call login themselves.
        Ui.reset();
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "1");
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        // Closing the singleton dao lets this test's database instance start with empty history.
        SearchRecordDao.getInstance(RuntimeEnvironment.getApplication()).close(); // history of this test's database only
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayTKService.class); // the player binds it
        // Robolectric hands a null binder unless told, so the real service's onBind result is
        // registered for PlayTKService's component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(play.getComponent(), Robolectric.setupService(PlayTKService.class).onBind(play));
    }

    @Test
    public void courseSearchFromTheHomeHeader() {
        // The hot word tapped here counts as a search and becomes the oldest history entry checked
        // at the end.
        Activity search = fromMain(R.id.Activity_Main_Rad_Home, SubjectSearchTKActivity.class);
        tap(search, "经济法"); // a hot word of the 推荐 tab
        Activity result = open(Ui.next(search));
        tap(result, "经济法基础冲刺预测");
        opened(result, ALiPlayTKActivity.class, "classID", "102");
        // searchFor also checks that an empty word starts nothing before the real word is sent.
        searchFor(search, "初级会计");
        result = open(Ui.next(search));
        seen(result, "初级会计备考导学"); // the first tab, 备考导学
        assertNull(find(result, "经济法基础冲刺预测"));
        tap(result, "基础精讲"); // the second tab lists its hit once
        once(result, "初级会计实务基础精讲");
        searchFor(search, "会计法规");
        seen(open(Ui.next(search)), "没有搜索结果");
        // Three words, newest first: two typed searches and the hot word tapped at the start.
        history(search, "会计法规", "初级会计", "经济法");
    }

    @Test
    public void liveSearchFromTheLiveHeader() {
        // Each test that logs in uses its own phone number.
        login("13915000001");
        Activity search = fromMain(R.id.Activity_Main_Rad_LivePlay, LiveSearchTKActivity.class);
        tap(search, "初级会计");
        Activity result = open(Ui.next(search));
        tap(result, "初级会计考前串讲直播"); // not started yet: its appointment page
        opened(result, LiveAppointmentTKActivity.class, "id", "501");
        searchFor(search, "经济法");
        result = open(Ui.next(search));
        tap(result, "经济法基础答疑回放"); // over: its replay
        seen(open(opened(result, ALiPlayTKActivity.class, "classID", "502")), "经济法基础答疑回放");
        Ui.click(result, R.id.Act_SearchResult_Edit);
        // The result screen's edit box opens a search screen whose hint is the word just searched.
        assertEquals("经济法", ((EditText) open(Ui.next(result)).findViewById(R.id.Act_Search)).getHint().toString());
        searchFor(search, "老师"); // both lives, one a tab
        result = open(Ui.next(search));
        tap(result, "经济法基础");
        once(result, "经济法基础答疑回放");
        history(search, "老师", "经济法", "初级会计");
    }

    @Test
    public void questionBankSearchFromTheQuestionBankHeader() {
        login("13915000002");
        Activity search = fromMain(R.id.Activity_Main_Rad_QuestionBank, QuestionSearchTKActivity.class);
        tap(search, "经济法");
        Activity result = open(Ui.next(search));
        tap(result, "经济法基础模拟试卷一");
        opened(result, QuestionStartTKActivity.class, "shijuan_id", "802");
        searchFor(search, "每日一练");
        result = open(Ui.next(search));
        seen(result, "初级会计实务每日一练");
        assertNull(find(result, "经济法基础模拟试卷一"));
        // Home project is "1" from setUp, so a paper from another project yields the empty-result
        // text.
        searchFor(search, "建设工程经济"); // a paper of another project
        seen(open(Ui.next(search)), "没有搜索结果");
        history(search, "建设工程经济", "每日一练", "经济法");
    }

    @Test
    public void faceCourseSearchFromTheFaceCourseList() {
        Bundle b = new Bundle();
        b.putString("lb_id", "1");
        // The face-course list reads its category id from the "bean_name" bundle extra, as the
        // other screens read their arguments.
        Activity list = Robolectric.buildActivity(SubjectFaceTeachTKActivity.class, new Intent().putExtra("bean_name", b)).setup().get();
        Ui.click(list, R.id.Act_Subject_FaceCourse_Search);
        Activity search = open(Ui.next(list));
        tap(search, "初级会计");
        Activity result = open(Ui.next(search));
        tap(result, "初级会计周末面授班");
        seen(open(opened(result, ALiPlayTKActivity.class, "classID", "601")), "初级会计周末面授班");
        searchFor(search, "王老师");
        seen(open(Ui.next(search)), "初级会计周末面授班");
        history(search, "王老师", "初级会计");
    }

    @Test
    public void recommendSearchOverAllProjects() {
        login("13915000003");
        // An empty "text" bundle opens the recommend search with no word filled in.
        Activity search = open(new Intent(RuntimeEnvironment.getApplication(), RecommendSearchTKActivity.class).putExtra("bean_name", text("")));
        tap(search, "财会类");
        tap(search, "中级会计"); // a word under a tab is searched with the tab's title in front
        Activity result = open(Ui.next(search));
        assertEquals("财会类中级会计", ((TextView) result.findViewById(R.id.Act_SearchResult_Edit)).getText().toString());
        tap(result, "中级会计实务真题解析");
        opened(result, ALiPlayTKActivity.class, "classID", "201");
        searchFor(search, "经济法");
        result = open(Ui.next(search));
        tap(result, "经济法基础答疑回放"); // a live among the courses
        opened(result, ALiPlayTKActivity.class, "classID", "502");
        seen(result, "经济法基础冲刺预测");
        history(search, "经济法", "中级会计"); // stored as picked, without the tab's title
    }

    @Test
    public void historyKeepsTheEightNewestKeywords() {
        Activity search = fromMain(R.id.Activity_Main_Rad_Home, SubjectSearchTKActivity.class);
        // Nine searches push the oldest, 词1, out of an eight-row history.
        for (int i = 1; i <= 9; i++) {
            searchFor(search, "词" + i);
            // Draining each started intent matters: otherwise the next searchFor would find it and
            // fail its assertNull.
            Ui.next(search);
        }
        List<String> newest = java.util.Arrays.asList("词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2");
        assertEquals(newest, rows(search));
        // A new copy of the screen shows the same eight rows, so the limit holds in storage as
        // well as on screen.
        assertEquals(newest, rows(open(search.getIntent())));
    }

    /** Logged in, and the screens the login opened are left behind. */
    private static void login(String phone) {
        // The loop then pulls every started intent off the application's queue, so later
        // getNextStartedActivity calls see none from login.
        Ui.login(phone);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /**
     * Wraps a word under the key "text", the form the recommend search takes as its "bean_name"
     * extra.
     */
    private static Bundle text(String t) {
        Bundle b = new Bundle();
        b.putString("text", t);
        return b;
    }

    /** Main, the tab, then the header's search button: the search screen it opens. */
    private static Activity fromMain(int tab, Class<?> expected) {
        // Main starts with no intent; the tab is clicked before the header's search button so the
        // header belongs to that tab.
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        Ui.click(main, tab);
        Ui.click(main, R.id.Act_Main_Search);
        Activity search = open(Ui.next(main));
        assertEquals(expected, search.getClass());
        return search;
    }

    /**
     * Builds and sets up the class the intent names; the intent must carry an explicit component.
     */
    private static Activity open(Intent i) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
            return Robolectric.buildActivity(c, i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types a word and presses the keyboard's action key as the field offers it; an empty word opens nothing. */
    private static void searchFor(Activity search, String word) {
        EditText field = search.findViewById(R.id.Act_Search);
        // Empty field first: pressing search on it must start no activity.
        Ui.type(search, R.id.Act_Search, "");
        pressSearch(field);
        assertNull(shadowOf(search).getNextStartedActivity());
        field.setText(word);
        pressSearch(field);
    }

    private static void pressSearch(EditText field) {
        // The field fills a fresh EditorInfo with its own imeOptions when asked for an input
        // connection. The mask keeps only the action bits, such as search or done, and drops the
        // flags.
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info).performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /** The history rows a new copy of the screen shows, newest first; then the clear button empties it for good. */
    private static void history(Activity search, String... newestFirst) {
        // A fresh copy built from the same intent reads history from storage, not from the old
        // screen's list.
        Activity again = open(search.getIntent());
        assertEquals(java.util.Arrays.asList(newestFirst), rows(again));
        Ui.click(again, R.id.Act_Search_DeleteRecord);
        assertEquals(View.GONE, again.findViewById(R.id.Act_Search_History).getVisibility());
        // A third copy shows zero rows, so clearing reached storage.
        assertEquals(0, rows(open(search.getIntent())).size());
    }

    private static List<String> rows(Activity search) {
        // The idle lets the list lay out before its children are read. Only attached children are
        // read, so these are the rows on screen, each expected to be a TextView.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = search.findViewById(R.id.Act_Search_History);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) l.add(((TextView) list.getChildAt(i)).getText().toString());
        return l;
    }

    /** The started screen and its argument. */
    private static Intent opened(Activity from, Class<?> screen, String key, String value) {
        // Consumes the next started intent; the argument is read from its "bean_name" bundle.
        Intent i = Ui.next(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getBundleExtra("bean_name").getString(key));
        return i;
    }

    /** Taps what shows the text, a second after the last tap, once the server's reply has shown it. */
    private static void tap(Activity a, String text) {
        View v = seen(a, text);
        // The idle is the pause between taps. The matched text may have no listener of its own, so
        // the loop climbs parents to the nearest one that has.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View seen(Activity a, String text) {
        // A one-slot array lets the lambda store the found view, since captured locals must be
        // effectively final.
        View[] v = {null};
        TestServer.await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return (v[0] = find(a, text)) != null;
        });
        assertNotNull("\"" + text + "\" not shown on " + a.getClass().getSimpleName(), v[0]);
        return v[0];
    }

    /** Shown once, a second after it first showed (time enough for a second reply). */
    private static void once(Activity a, String text) {
        seen(a, text);
        long end = System.currentTimeMillis() + 1000;
        // Waits one second of wall-clock time, during which a second reply could add a duplicate
        // row.
        TestServer.await(() -> System.currentTimeMillis() > end);
        // Counts across the whole decor view; exactly one shown view may carry the text.
        assertEquals(1, count(a.getWindow().getDecorView(), text));
    }

    /**
     * Subtrees that are not shown add nothing, so rows of a hidden tab are not counted.
     */
    private static int count(View v, String text) {
        if (!v.isShown()) return 0;
        int n = v instanceof TextView && ((TextView) v).getText().toString().equals(text) ? 1 : 0;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), text);
        return n;
    }

    private static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first in child order, skipping subtrees that are not shown; the first exact text match
     * wins.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
