/*
 * Robolectric tests that drive the question-bank screens from end to end, with a test server
 * answering their requests: the bank tab, a paper's start page, test and practice modes, the score
 * report, analysis, error reports, records, today's ranking and the video quiz. Each test opens an
 * activity from an intent whose arguments sit in a "bean_name" bundle. It waits through
 * TestServer.await until a reply has filled the views, taps options and buttons with looper idling
 * around each tap, and then hands the paper in to reach the report. settle drains OkGo's
 * dispatcher so saved answers reach the server before the next step. Each test logs in with its
 * own phone number.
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
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.question.ErrorCorrectionTKActivity;
import com.sollalix.online.ui.act.question.ProblemResolutionTKActivity;
import com.sollalix.online.ui.act.question.QuestionAnswerTKActivity;
import com.sollalix.online.ui.act.question.QuestionRecordTKActivity;
import com.sollalix.online.ui.act.question.QuestionStartTKActivity;
import com.sollalix.online.ui.act.question.QuestionStudyTKActivity;
import com.sollalix.online.ui.act.question.ScoreReportTKActivity;
import com.sollalix.online.ui.act.question.TodayRankTKActivity;
import com.sollalix.online.ui.module.videoquestion.VideoQuestionTKActivity;
import com.sollalix.online.ui.module.videoquestion.VideoStartQuestionTKActivity;
import com.sollalix.online.utils.dialog.CommandDialog.QuestionSubmitTKDialog;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Question bank (jobs 7.1 to 7.11): papers from the server's catalogue, answers saved and scored there from the key. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
    @Before
    public void setUp() {
        // Clears per-test state first so the preferences below and the later login start from a
        // known base.
        Ui.reset();
        // Marks the privacy agreement as accepted and sets the chosen project to "1" before any
        // screen reads them; the bank tab's paper list in the first test comes from this project.
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "1");
        // A toast left over from an earlier test would satisfy toast()'s wait at once and return
        // the wrong text.
        ShadowToast.reset();
    }

    // ---- what a person sees and taps ----

    static View v(Activity a) {
        // Uses the decor view as the root so that findViewById reaches both the content and the
        // shared title bar.
        return a.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if no
        // view has that id under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(View root, int list) {
        RecyclerView rv = root.findViewById(list);
        // Counts the adapter's items, not the laid-out children, so rows that are off screen count
        // too; it fails with NullPointerException if no adapter is set yet.
        return rv.getAdapter().getItemCount();
    }

    /** Row n of a list once it has arrived, laid out as on a screen. */
    static View row(View root, int list, int n) {
        // Positions are zero-based, so row 0 needs at least one item and row 3 needs at least
        // four.
        TestServer.await(() -> { // its page may be added with the reply
            RecyclerView r = root.findViewById(list);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > n;
        });
        RecyclerView rv = root.findViewById(list);
        // The list is measured 720 wide and at most 4000 tall and then laid out so that view
        // holders get bound; a position that lies beyond that height may have no holder, and the
        // next line would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    static void tap(View v) {
        // Runs main-looper tasks that fall due within one second before the click, and whatever
        // the click posted afterwards, so a click does not land before the screen is ready for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A screen as the app opens it: its arguments in the "bean_name" bundle. */
    static Intent screen(Class<? extends Activity> c, String... kv) {
        Bundle b = new Bundle();
        // kv holds key, value pairs: screen(X, "shijuan_id", "802") yields a bundle with
        // shijuan_id = "802". An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("bean_name", b);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent i) throws ClassNotFoundException {
        // The activity class is resolved from the intent's component name, so intents that other
        // screens started can be opened the same way; setup() takes it through create, start and
        // resume. Choosing the wrong T surfaces as a ClassCastException at the caller.
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    static int rightIcon(Activity a) {
        android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(R.id.yxstitle_RightImage)).getDrawable();
        // Gives the resource id the drawable was made from, so tests can compare it with R.mipmap
        // ids; it returns 0 when no drawable is set.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId(); // none until the reply sets it
    }

    static String toast() {
        // Any toast ends the wait, which is why tests reset ShadowToast before expecting a second
        // one.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static <D extends Dialog> D dialog(Class<D> c) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards, so the last matching dialog shown wins; with
        // no match the test fails.
        for (int i = shown.size() - 1; i >= 0; i--) if (c.isInstance(shown.get(i))) return c.cast(shown.get(i));
        throw new AssertionError("no " + c.getSimpleName());
    }

    /** The question page of a pager once its options have arrived. */
    static View question(List<Fragment> pages, int n, int options) {
        // Waits until the pager has created page n, its view exists and its options list holds at
        // least one item.
        TestServer.await(() -> pages.size() > n && pages.get(n).getView() != null
                && ((RecyclerView) pages.get(n).getView().findViewById(options)).getAdapter().getItemCount() > 0);
        return pages.get(n).getView();
    }

    /** Picks options of a question; a multiple choice is then handed in with its submit button. */
    static void pick(View page, int options, int submit, int... picks) {
        // Each index in picks taps the choice area of that option row; 0 is option A, 1 is B, and
        // so on.
        for (int o : picks) tap(Ui.sized(row(page, options, o).findViewById(R.id.Item_Question_Choice_Layout)));
        // A single pick is taken to hand itself in through the tap; two or more, such as picks 0,
        // 1, 2 for A, B and C, also need the submit button.
        if (picks.length > 1) tap(page.findViewById(submit));
        // Lets the answer's request and its reply finish before the caller asserts on the page.
        settle();
    }

    /** Waits until every request sent has been answered and its reply handled. */
    static void settle() {
        // The dispatcher of OkGo's OkHttp client counts the calls that are still running or
        // queued.
        okhttp3.Dispatcher d = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        TestServer.await(() -> {
            // Idling inside the condition runs callbacks posted to the main thread on every check,
            // so replies are handled while the wait goes on.
            ShadowLooper.idleMainLooper();
            return d.runningCallsCount() + d.queuedCallsCount() == 0;
        });
    }

    static String title(Activity a) {
        return text(v(a), R.id.yxstitle_Title);
    }

    static ScoreReportTKActivity handIn(Activity paper, int submit) throws ClassNotFoundException {
        // Handing in takes three steps: the submit button, then the confirm button of the submit
        // dialog, then the report screen that the paper started next.
        Ui.click(paper, submit);
        tap(dialog(QuestionSubmitTKDialog.class).findViewById(R.id.Dialog_Confirm));
        ScoreReportTKActivity report = open(Ui.next(paper));
        // The right-count text gets its 道 suffix only once the report's data has arrived, so that
        // suffix marks the report as filled.
        TestServer.await(() -> text(v(report), R.id.Act_ScoreReport_Sure).endsWith("道"));
        return report;
    }

    /** The report's right, wrong and not-done counts. */
    static void assertCounts(ScoreReportTKActivity report, String right, String wrong, String notDone) {
        // Comparing the three texts joined lets one assertion check all three counts; for example
        // "3道" + "1道" + "0道".
        assertEquals(right + wrong + notDone, text(v(report), R.id.Act_ScoreReport_Sure) + text(v(report), R.id.Act_ScoreReport_Error)
                + text(v(report), R.id.Act_ScoreReport_NotDoIt));
    }

    /** Answers paper 802 in practice mode: question 1 with A (the key is B), question 2 left out; hands it in. */
    static ScoreReportTKActivity practiseWrongly() throws ClassNotFoundException {
        // Paper 802 in practice mode; pick index 0 is A, and a single pick needs no submit tap.
        QuestionStudyTKActivity study = open(screen(QuestionStudyTKActivity.class, "shijuan_id", "802"));
        pick(question(study.getPages(), 0, R.id.Frag_Study_Rv), R.id.Frag_Study_Rv, R.id.Frag_Study_Submit, 0);
        return handIn(study, R.id.Act_Question_Answer_Submit);
    }

    // ---- the jobs ----

    @Test
    public void bankTabListsTheProjectsPapersByTypeAndOpensOne() throws Exception {
        Ui.login("13914000001");
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        // Switching to the bank tab loads the paper list for project "1".
        Ui.click(main, R.id.Activity_Main_Rad_QuestionBank);
        assertEquals("初级会计实务每日一练", text(row(v(main), R.id.Frag_Question_Rv, 0), R.id.Item_Question_Title));
        // Project "1" has two papers of the default type.
        assertEquals(2, count(v(main), R.id.Frag_Question_Rv));
        assertEquals("经济法基础", ((TextView) row(v(main), R.id.Frag_Question_ClassTypeRecy, 1)).getText().toString());
        // The sort tap reloads the list, so the test waits until the first title changes before
        // asserting.
        tap(main.findViewById(R.id.Frag_Question_Sort));
        TestServer.await(() -> text(row(v(main), R.id.Frag_Question_Rv, 0), R.id.Item_Question_Title).startsWith("经济法"));
        assertEquals("经济法基础模拟试卷一", text(row(v(main), R.id.Frag_Question_Rv, 0), R.id.Item_Question_Title));
        Ui.sized(main.findViewById(R.id.Frag_Question_Card)); // the card shows while no one ranks
        // Clicking the card is expected to start TodayRankTKActivity.
        Ui.click(main, R.id.Frag_Question_Card);
        assertEquals(TodayRankTKActivity.class.getName(), Ui.next(main).getComponent().getClassName());

        tap(main.findViewById(R.id.Frag_Question_Rad_Real)); // no past papers in this project
        // The empty layout exists only once the reply has come back empty, so the test waits for
        // it before reading its text.
        TestServer.await(() -> main.findViewById(R.id.empty_layout_text) != null);
        assertEquals(main.getString(R.string.NoQuestion), text(v(main), R.id.empty_layout_text));
        // The mock-paper tab lists only paper 802, and its start button passes shijuan_id 802 on
        // to the start page.
        tap(main.findViewById(R.id.Frag_Question_Rad_Test));
        View paper = row(v(main), R.id.Frag_Question_Rv, 0);
        assertEquals("经济法基础模拟试卷一", text(paper, R.id.Item_Question_Title));
        assertEquals(1, count(v(main), R.id.Frag_Question_Rv));
        tap(paper.findViewById(R.id.Item_Question_Start));
        Intent start = Ui.next(main);
        assertEquals(QuestionStartTKActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("802", start.getBundleExtra("bean_name").getString("shijuan_id"));
    }

    @Test
    public void startPageShowsThePaperAndCollectsIt() throws Exception {
        Ui.login("13914000002");
        QuestionStartTKActivity start = open(screen(QuestionStartTKActivity.class, "shijuan_id", "802"));
        TestServer.await(() -> !text(v(start), R.id.Act_Question_Start_Page_Name).isEmpty());
        // Name, total points, question count and duration all come from paper 802's reply.
        assertEquals("经济法基础模拟试卷一", text(v(start), R.id.Act_Question_Start_Page_Name));
        assertEquals("总分4分", text(v(start), R.id.Act_Question_Start_Page_Sum));
        assertEquals("共2题", text(v(start), R.id.Act_Question_Start_Page_Num));
        assertEquals("时长60分钟", text(v(start), R.id.Act_Question_Start_Page_Time));
        // The star shows as not collected at first; after the tap's reply it switches to
        // collected.
        assertEquals(R.mipmap.collection, rightIcon(start));
        tap(start.findViewById(R.id.yxstitle_RightImage));
        TestServer.await(() -> rightIcon(start) == R.mipmap.on_collection);
        assertEquals(R.mipmap.on_collection, rightIcon(start));
        // A fresh start page for the same paper also shows it collected, so the state comes from
        // the server rather than the first screen.
        QuestionStartTKActivity again = open(screen(QuestionStartTKActivity.class, "shijuan_id", "802"));
        TestServer.await(() -> rightIcon(again) == R.mipmap.on_collection);
        assertEquals(R.mipmap.on_collection, rightIcon(again));

        // Starting the test passes the paper id on to QuestionAnswerTKActivity.
        Ui.click(again, R.id.Act_Question_Start_Test);
        Intent test = Ui.next(again);
        assertEquals(QuestionAnswerTKActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("802", test.getBundleExtra("bean_name").getString("shijuan_id"));

        // Cleared so that toast() waits for this screen's toast and not an older one.
        ShadowToast.reset();
        QuestionStartTKActivity missing = open(screen(QuestionStartTKActivity.class, "shijuan_id", "999"));
        assertEquals("试卷不存在", toast());
        // An unknown paper id shows the no-data view and hides the content, and the screen opened
        // earlier stays as it was.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.NoData_Gen).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.Act_Question_Start).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.NoData_Gen).getVisibility());
    }

    @Test
    public void testModeAnswersEachKindAndTheReportScoresThemFromTheKey() throws Exception {
        Ui.login("13914000003");
        // Paper 801 has four questions: two single choice, one true/false and one multiple choice.
        QuestionAnswerTKActivity test = open(screen(QuestionAnswerTKActivity.class, "shijuan_id", "801", "name", "初级会计实务每日一练"));
        List<Fragment> pages = test.getFragments();
        View single = question(pages, 0, R.id.Frag_Answer_Rv);
        // Test mode shows a countdown in the title.
        assertTrue(title(test).startsWith("倒计时 "));
        pick(single, R.id.Frag_Answer_Rv, R.id.Frag_Answer_Submit, 1); // B, right
        tap(test.findViewById(R.id.yxstitle_RightImage)); // collect question 1
        TestServer.await(() -> rightIcon(test) == R.mipmap.on_collection);
        assertEquals(R.mipmap.on_collection, rightIcon(test));

        // The answer card is the first child fragment of the command dialog; tapping its cell 1
        // moves the pager to index 1.
        tap(test.findViewById(R.id.Act_Question_Answer_Sum)); // the answer card jumps to a number
        ViewPager pager = test.findViewById(R.id.Act_Question_Answer_Pager);
        Fragment card = test.getCommandDialog().getChildFragmentManager().getFragments().get(0);
        TestServer.await(() -> card.getView() != null);
        tap(Ui.sized(row(card.getView(), R.id.Frag_Question_Card_RV, 1).findViewById(R.id.Item_Question_Num_Layout)));
        assertEquals(1, pager.getCurrentItem());
        // The dialog is closed before answering so the next taps reach the pager pages.
        test.getCommandDialog().dismiss();
        View second = question(pages, 1, R.id.Frag_Answer_Rv);
        pick(second, R.id.Frag_Answer_Rv, R.id.Frag_Answer_Submit, 1); // B, wrong
        tap(second.findViewById(R.id.Frag_Answer_Next));
        View judgement = question(pages, 2, R.id.Frag_Answer_Rv);
        pick(judgement, R.id.Frag_Answer_Rv, R.id.Frag_Answer_Submit, 0); // 正确, right
        tap(judgement.findViewById(R.id.Frag_Answer_Next));
        // The counter reads current / total; after two Next taps the pager is on the fourth of
        // four questions.
        assertEquals("4/4", text(v(test), R.id.Act_Question_Answer_Sum));
        View multiple = question(pages, 3, R.id.Frag_Answer_Rv);
        // Submitting a multiple choice with nothing picked is refused with a toast.
        tap(multiple.findViewById(R.id.Frag_Answer_Submit));
        assertEquals("请选择答案", toast());
        pick(multiple, R.id.Frag_Answer_Rv, R.id.Frag_Answer_Submit, 0, 1, 2); // A,B,C, right

        ScoreReportTKActivity report = handIn(test, R.id.Act_Question_Answer_Submit);
        // Three right and one wrong of four agrees with the score of 75 below.
        assertCounts(report, "3道", "1道", "0道");
        assertEquals("75", text(v(report), R.id.Act_ScoreReport_Score));
        assertEquals(4, count(v(report), R.id.Act_ScoreReport_Recy));
        // Right cells get the blue background and wrong ones the red; only question 2 was answered
        // wrongly.
        int[] colours = {R.drawable.radius_30_blue, R.drawable.radius_30_red, R.drawable.radius_30_blue, R.drawable.radius_30_blue};
        for (int i = 0; i < colours.length; i++)
            assertEquals(colours[i], shadowOf(row(v(report), R.id.Act_ScoreReport_Recy, i).findViewById(R.id.Item_Question_Num_Text).getBackground()).getCreatedFromResId());
        // The analysis opens at the tapped question: 2/4, page index 1.
        tap(row(v(report), R.id.Act_ScoreReport_Recy, 1).findViewById(R.id.Item_Question_Num)); // the red cell opens its question
        ProblemResolutionTKActivity analysis = open(Ui.next(report));
        assertEquals("2/4", text(v(analysis), R.id.Act_Question_Study_Sum));
        View page = question(analysis.getFragments(), 1, R.id.Frag_Study_Rv);
        // The user's answer is filled in only after the reply, so the test waits for non-empty
        // text.
        TestServer.await(() -> !text(page, R.id.Frag_Study_User_Asked).isEmpty());
        assertEquals("B（错误）", text(page, R.id.Frag_Study_User_Asked));
    }

    @Test
    public void testModeTakesUpTheAnswersAndTimeUsedAfterLeaving() throws Exception {
        Ui.login("13914000010");
        // The same intent is reused so that the second visit reopens the same paper.
        Intent paper = screen(QuestionAnswerTKActivity.class, "shijuan_id", "802", "name", "经济法基础模拟试卷一");
        QuestionAnswerTKActivity test = open(paper);
        pick(question(test.getFragments(), 0, R.id.Frag_Answer_Rv), R.id.Frag_Answer_Rv, R.id.Frag_Answer_Submit, 1); // B, right
        // Sixty seconds pass on the main looper so the countdown uses about a minute.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        test.onBackPressed();
        // Waits for the saved answers and time to reach the server before reopening the paper.
        settle();
        QuestionAnswerTKActivity again = open(paper);
        question(again.getFragments(), 0, R.id.Frag_Answer_Rv);
        assertTrue(title(again), title(again).startsWith("倒计时 58:5")); // about a minute of 60 used
        ScoreReportTKActivity report = handIn(again, R.id.Act_Question_Answer_Submit);
        // The answer from the first visit survived: one right, question 2 not done, none wrong.
        assertCounts(report, "1道", "0道", "1道");
        assertTrue(text(v(report), R.id.Act_ScoreReport_Time).startsWith("00:01:0")); // both visits' time
    }

    @Test
    public void practiceShowsTheKeyAfterEachAnswer() throws Exception {
        Ui.login("13914000004");
        QuestionStudyTKActivity study = open(screen(QuestionStudyTKActivity.class, "shijuan_id", "802"));
        // QuestionStudyTKActivity opened with only a paper id shows the practice-mode title.
        assertEquals("练习模式", title(study));
        View first = question(study.getPages(), 0, R.id.Frag_Study_Rv);
        // After A is picked, the page shows the answer marked wrong together with the key B.
        pick(first, R.id.Frag_Study_Rv, R.id.Frag_Study_Submit, 0);
        assertEquals("A（错误）", text(first, R.id.Frag_Study_User_Asked));
        assertEquals("B", text(first, R.id.Frag_Study_Right));
        tap(first.findViewById(R.id.Frag_Study_Next));
        View second = question(study.getPages(), 1, R.id.Frag_Study_Rv);
        // Options A, B and D are picked, then submitted because there is more than one pick.
        pick(second, R.id.Frag_Study_Rv, R.id.Frag_Study_Submit, 0, 1, 3);
        assertEquals("A,B,D（正确）", text(second, R.id.Frag_Study_User_Asked));

        ScoreReportTKActivity report = handIn(study, R.id.Act_Question_Answer_Submit);
        // One right and one wrong across the two questions.
        assertCounts(report, "1道", "1道", "0道");
    }

    @Test
    public void analysisOpensFromTheReportTheWrongBookAndFavourites() throws Exception {
        Ui.login("13914000005");
        ScoreReportTKActivity report = practiseWrongly();
        // The wrong-questions button opens an analysis with only the one wrong question, shown as
        // 1/1.
        Ui.click(report, R.id.Act_ScoreReport_LookError);
        ProblemResolutionTKActivity wrong = open(Ui.next(report));
        assertEquals("1/1", text(v(wrong), R.id.Act_Question_Study_Sum));
        View page = question(wrong.getFragments(), 0, R.id.Frag_Study_Rv);
        // The explanation comes with a later reply, so the test waits for it.
        TestServer.await(() -> !text(page, R.id.Frag_Study_Desc).isEmpty());
        assertEquals("A（错误）", text(page, R.id.Frag_Study_User_Asked));
        assertEquals("地震与人的意志无关，属于事件。", text(page, R.id.Frag_Study_Desc));

        // The wrong book opens one question by its id; page 0's view is read straight away and
        // then filled once the reply arrives.
        ProblemResolutionTKActivity book = open(screen(ProblemResolutionTKActivity.class, "type", "error", "stID", "8021"));
        View bookPage = book.getFragments().get(0).getView();
        TestServer.await(() -> !text(bookPage, R.id.Frag_Study_Right).isEmpty());
        assertEquals("B", text(bookPage, R.id.Frag_Study_Right));
        assertTrue(text(bookPage, R.id.Frag_Study_User_Asked).startsWith("A"));
        // Collecting from the wrong book makes the question show as collected in the favourites.
        tap(book.findViewById(R.id.yxstitle_RightImage));
        TestServer.await(() -> rightIcon(book) == R.mipmap.on_collection);

        ProblemResolutionTKActivity favourite = open(screen(ProblemResolutionTKActivity.class, "type", "collect", "stID", "8021"));
        TestServer.await(() -> rightIcon(favourite) == R.mipmap.on_collection);
        assertEquals(R.mipmap.on_collection, rightIcon(favourite));
        // Tapping the star in the favourites takes the question out of the collection again.
        tap(favourite.findViewById(R.id.yxstitle_RightImage));
        TestServer.await(() -> rightIcon(favourite) == R.mipmap.collection);
        assertEquals(R.mipmap.collection, rightIcon(favourite));
    }

    @Test
    public void errorReportRefusesEmptyTextAndSendsTheRest() throws Exception {
        Ui.login("13914000006");
        // sj_id, st_id and tx name the paper, the question and the tx value that the report refers
        // to.
        ErrorCorrectionTKActivity report = open(screen(ErrorCorrectionTKActivity.class, "sj_id", "801", "st_id", "8011", "tx", "1"));
        // Posting with empty text shows a toast and keeps the screen open.
        Ui.click(report, R.id.Act_ErrorCorrection_Post);
        assertEquals("请输入纠错内容！", toast());
        assertTrue(!report.isFinishing());
        // Picks one error type before typing the text.
        tap(report.findViewById(R.id.Act_ErrorCorrection_Three));
        Ui.type(report, R.id.Act_ErrorCorrection_Edit, "选项B的表述有误");
        ShadowToast.reset();
        Ui.click(report, R.id.Act_ErrorCorrection_Post);
        assertEquals("纠错成功", toast());
        // A successful post closes the screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void recordsListTheAttemptsAndOpenOneForReview() throws Exception {
        Ui.login("13914000007");
        // A user who has handed nothing in sees the empty-records text.
        QuestionRecordTKActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), QuestionRecordTKActivity.class));
        TestServer.await(() -> empty.findViewById(R.id.empty_layout_text) != null);
        assertEquals(empty.getString(R.string.NoQuestionRecord), text(v(empty), R.id.empty_layout_text));

        QuestionStudyTKActivity study = open(screen(QuestionStudyTKActivity.class, "shijuan_id", "801"));
        pick(question(study.getPages(), 0, R.id.Frag_Study_Rv), R.id.Frag_Study_Rv, R.id.Frag_Study_Submit, 1);
        // One right answer on paper 801 produces the record; its message ends with a score of 2.0.
        handIn(study, R.id.Act_Question_Answer_Submit);
        QuestionRecordTKActivity records = open(new Intent(RuntimeEnvironment.getApplication(), QuestionRecordTKActivity.class));
        View record = row(v(records), R.id.RecyclerView, 0);
        assertEquals("初级会计实务每日一练", text(record, R.id.Item_QuestionRecord_Title));
        assertTrue(text(record, R.id.Item_QuestionRecord_Message).endsWith("本次得分：2.0"));
        tap(record);
        // Tapping a record opens the paper read-only: the review title, the user's answer marked
        // right and no submit button.
        QuestionStudyTKActivity review = open(Ui.next(records));
        assertEquals("查看试卷", title(review));
        View first = question(review.getPages(), 0, R.id.Frag_Study_Rv);
        TestServer.await(() -> !text(first, R.id.Frag_Study_User_Asked).isEmpty());
        assertEquals("B（正确）", text(first, R.id.Frag_Study_User_Asked));
        assertEquals(View.GONE, review.findViewById(R.id.Act_Question_Answer_Submit).getVisibility());
    }

    @Test
    public void todayRankShowsTheUsersPlaceAfterAHandIn() throws Exception {
        Ui.login("13914000008");
        // Before any hand-in the ranking field shows the off-list text instead of a place.
        TodayRankTKActivity before = open(new Intent(RuntimeEnvironment.getApplication(), TodayRankTKActivity.class));
        TestServer.await(() -> !text(v(before), R.id.Act_Rank_Ranking).isEmpty());
        assertEquals("未上榜", text(v(before), R.id.Act_Rank_Ranking));

        // The hand-in from practiseWrongly gives a score of 0.0 and a rate of 0%, which still
        // earns a place.
        practiseWrongly();
        TodayRankTKActivity rank = open(new Intent(RuntimeEnvironment.getApplication(), TodayRankTKActivity.class));
        TestServer.await(() -> text(v(rank), R.id.Act_Rank_Ranking).startsWith("第"));
        assertEquals("0.0", text(v(rank), R.id.Act_Rank_Score));
        assertEquals("0%", text(v(rank), R.id.Act_Rank_Correct));
        // Keeps only the digits of the place text; a place of 3 would select list row 2.
        String place = text(v(rank), R.id.Act_Rank_Ranking).replaceAll("\\D", "");
        View mine = row(v(rank), R.id.Act_Rank_Recy, Integer.parseInt(place) - 1);
        // The user's own row shows the user-rank mark.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.Item_QuestionRank_UserRank).getVisibility());
    }

    @Test
    public void videoQuizTakesOneAnswerAndLetsTheLessonGoOnWhenDone() throws Exception {
        Ui.login("13914000009");
        // what the player hands on at a lesson's quiz time: the stlx paper of lesson 30111
        VideoStartQuestionTKActivity gate = open(screen(VideoStartQuestionTKActivity.class, "shijuan_id", "803"));
        // The back key is consumed, onKeyDown returning true, and a toast says the quiz must be
        // done first.
        assertTrue(gate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("完成测验才能继续看课哦～", toast());
        // Starting the quiz opens VideoQuestionTKActivity and finishes the gate screen.
        Ui.click(gate, R.id.Act_Video_Start);
        VideoQuestionTKActivity quiz = open(Ui.next(gate));
        assertTrue(gate.isFinishing());
        View option = row(v(quiz), R.id.Frag_Video_Recycler, 0);
        assertEquals("：A. 资金的增值", text(option, R.id.Item_Video_Question_Answer));
        // Back is consumed in the quiz as well, and the finish button stays hidden while nothing
        // is answered.
        assertTrue(quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, quiz.findViewById(R.id.Act_Video_Over).getVisibility());
        // Answering shows the result picture and reveals the finish button, and clicking it closes
        // the quiz.
        tap(option);
        assertEquals(R.mipmap.smilinggirl, shadowOf(((ImageView) quiz.findViewById(R.id.Act_Video_Image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.Act_Video_Over).getVisibility());
        Ui.click(quiz, R.id.Act_Video_Over);
        assertTrue(quiz.isFinishing());
    }
}
