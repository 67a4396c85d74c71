/*
 * Drives screens under Robolectric to check sharing, incoming links, clipboard share codes, the
 * more menu, a web page with its script bridge and push broadcasts. Each test opens activities
 * through open and acts on rows or views with the helpers imported from CoursePlayerTest. It then
 * reads the result from the Intent an action starts, the last toast, the clipboard or AppPrefs.
 * setUp clears the login and share keys, stores the privacy agreement as accepted and empties the
 * clipboard so every test starts alike, and logOut drops the login after each test.
 */
package com.sollalix.online;

import static com.sollalix.online.CoursePlayerTest.row;
import static com.sollalix.online.CoursePlayerTest.startedBy;
import static com.sollalix.online.CoursePlayerTest.tap;
import static com.sollalix.online.CoursePlayerTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import app.device.AppPrefs;
import com.sollalix.online.database.RecommendDao;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.linkpage.MiddleTKActivity;
import com.sollalix.online.ui.act.my.MyFaceTeachTKActivity;
import com.sollalix.online.ui.act.my.MyHeardTeacherWithGroupChatTKActivity;
import com.sollalix.online.ui.act.my.SettingTKActivity;
import com.sollalix.online.ui.act.share.SharePosterTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.ui.act.web.HtmlTKActivity;
import com.sollalix.online.utils.WebAppInterface;
import com.sollalix.online.utils.dialog.PastCommandDialog;
import com.sollalix.online.utils.dialog.ShareDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Share, deep links, share codes, the more menu, web pages and push (jobs 1.7, 1.9, 12.1-12.5, 13.1-13.3). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Runs after each test so a stored is_login value does not reach the next test.
     */
    @After
    public void logOut() {
        AppPrefs.INSTANCE.remove2("is_login");
    }

    @Before
    public void setUp() {
        Ui.reset();
        // Clears the keys that login and incoming links write; a recommend_id or share_id left by
        // one test would change what deepLinkOpensTheCourseAndKeepsTheRecommender reads.
        for (String key : new String[]{"is_login", "recommend_id", "share_type", "share_id", "share_recommend_id"}) {
            AppPrefs.INSTANCE.remove2(key);
        }
        // StartupTest shows Main asks for the agreement when this key is empty; storing it keeps
        // that dialog out of these tests.
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        // An empty plain-text clip means Main finds no share code on start unless a test places
        // one.
        clipboard().setPrimaryClip(ClipData.newPlainText("", ""));
        ShadowToast.reset();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Builds the activity through its full lifecycle with setup; a null intent becomes an explicit
     * one for that screen, since most tests pass no extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    /** The last dialog of that type shown. */
    private static Dialog shown(Class<?> type) {
        Dialog found = null;
        // Keeps overwriting found so the latest match in show order wins; it stays null when no
        // dialog of that type was shown, which shareCodeOffersItsCourse relies on.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = d;
        return found;
    }

    /**
     * Reduces the Intent returned by startedBy to its target class name, so tests compare it with
     * getName of the expected activity.
     */
    private static String started(Runnable action) {
        return startedBy(action).getComponent().getClassName();
    }

    @Test
    public void moreMenuOpensEachScreenAfterLogin() {
        // Before login, row 1 of the more popup leads to LoginTKActivity rather than to its own
        // screen.
        MainTKActivity main = open(MainTKActivity.class, null);
        Ui.click(main, R.id.Act_Main_More);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(LoginTKActivity.class.getName(), started(() -> tap(row(menu, R.id.Popup_More_Recy, 1))));

        // Main is opened anew after Ui.login so the menu is built for the logged-in state.
        Ui.login("13918000001");
        main = open(MainTKActivity.class, null);
        Ui.click(main, R.id.Act_Main_More);
        View menu2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("我的班主任", ((TextView) row(menu2, R.id.Popup_More_Recy, 1).findViewById(R.id.Item_SearchMore_Text)).getText().toString());
        assertEquals(MyHeardTeacherWithGroupChatTKActivity.class.getName(), started(() -> tap(row(menu2, R.id.Popup_More_Recy, 1))));
        // Each check opens the popup again and reads the latest popup's content view, so row 2 is
        // tapped in a freshly shown menu.
        Ui.click(main, R.id.Act_Main_More);
        View menu3 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(MyFaceTeachTKActivity.class.getName(), started(() -> tap(row(menu3, R.id.Popup_More_Recy, 2))));
    }

    /** 12.1 and 12.2: the app's share link is copied, WeChat is reported missing, the poster holds the link's QR and asks for storage before saving. */
    @Test
    public void shareCopiesTheLinkReportsWeChatAndSavesThePoster() {
        Ui.login("13918000002");
        // The user ID stored at login is the id expected in both the link path and the deep link.
        String me = AppPrefs.INSTANCE.getString3("user_ID", "");
        SettingTKActivity settings = open(SettingTKActivity.class, null);
        Ui.click(settings, R.id.Act_Setting_Share);
        View sheet = shown(ShareDialog.class).getWindow().getDecorView();
        // Row 2 of the share sheet copies the link and shows the copy toast.
        assertEquals("复制成功", toastAfter(() -> tap(row(sheet, R.id.Dialog_Share_Recycler, 2))));
        String link = clipboard().getPrimaryClip().getItemAt(0).getText().toString();
        // Passing link as the message shows the actual link when the prefix check fails.
        assertTrue(link, link.startsWith("https://www.online-school.example/share/APP/0/" + me + "?linkPage="));
        // ?linkPage= is 10 characters long, so the substring starts right after it and the
        // remainder is parsed as a URI to read its type and id parameters.
        Uri deep = Uri.parse(link.substring(link.indexOf("?linkPage=") + 10));
        assertEquals("APP", deep.getQueryParameter("type"));
        assertEquals(me, deep.getQueryParameter("id"));

        // Each row is tried from a freshly shown sheet, found through shown, which returns the
        // latest ShareDialog.
        Ui.click(settings, R.id.Act_Setting_Share);
        View sheet2 = shown(ShareDialog.class).getWindow().getDecorView();
        // Row 0 gives the toast from R.string.NO_InstallWeChat_error, because the app that row
        // needs is not installed under Robolectric.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NO_InstallWeChat_error), toastAfter(() -> tap(row(sheet2, R.id.Dialog_Share_Recycler, 0))));

        Ui.click(settings, R.id.Act_Setting_Share);
        View sheet3 = shown(ShareDialog.class).getWindow().getDecorView();
        // Row 3 starts SharePosterTKActivity; that same Intent is then opened so the poster screen
        // gets its extras.
        Intent poster = startedBy(() -> tap(row(sheet3, R.id.Dialog_Share_Recycler, 3)));
        SharePosterTKActivity p = open(SharePosterTKActivity.class, poster);
        // A BitmapDrawable in the QR view shows a code image was made when the screen was created.
        assertTrue(((ImageView) p.findViewById(R.id.Act_Poster_QrCode)).getDrawable() instanceof BitmapDrawable);
        // With sd_write false, saving stops at the storage-permission toast instead of writing the
        // image.
        AppPrefs.INSTANCE.putBoolean2("sd_write", false);
        assertEquals("没有内存卡读取权限，请打开后再次保存～", toastAfter(() -> Ui.click(p, R.id.Act_Poster_Save)));
    }

    /** 12.3: a course link opens through the link filter, Main opens the course and keeps the recommender; an app link keeps its inviter. */
    @Test
    public void deepLinkOpensTheCourseAndKeepsTheRecommender() {
        // The link carries a URL-encoded type, course id 101 and recommend_id 77; resolveActivity
        // checks that the manifest's filter routes such a view Intent to MiddleTKActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lkme.cc/l?type=%E8%AF%BE%E7%A8%8B&id=101&recommend_id=77"));
        assertEquals(MiddleTKActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // setClass makes the Intent explicit, so open starts MiddleTKActivity with the same data.
        view.setClass(RuntimeEnvironment.getApplication(), MiddleTKActivity.class);
        // MiddleTKActivity finishes right after reading the link, leaving Main to act on what it
        // stored.
        assertTrue(open(MiddleTKActivity.class, view).isFinishing());
        // Opening Main next starts the course player with classID 101 taken from the link.
        Intent course = startedBy(() -> open(MainTKActivity.class, null));
        assertEquals(ALiPlayTKActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getBundleExtra("bean_name").getString("classID"));
        // After Main has used the link, share_id is empty, and the recommender 77 is in
        // RecommendDao's unread map under recommend.
        assertEquals("", AppPrefs.INSTANCE.getString3("share_id", ""));
        assertEquals("77", RecommendDao.getInstance(RuntimeEnvironment.getApplication()).getUnreadMap().get("recommend"));

        // An APP-type link with id 88 stores the inviter as recommend_id instead of opening a
        // course.
        open(MiddleTKActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://lkme.cc/l?type=APP&id=88"), RuntimeEnvironment.getApplication(), MiddleTKActivity.class));
        assertEquals("88", AppPrefs.INSTANCE.getString3("recommend_id", ""));
    }

    /** 1.7 and 12.4: a share code on the clipboard offers its course, which opens; a code without a course offers nothing. */
    @Test
    public void shareCodeOffersItsCourse() {
        // The clip holds Base64 of a JSON share object between ￥ marks; with class_id -1 it names
        // no course, so no PastCommandDialog may follow.
        clipboard().setPrimaryClip(ClipData.newPlainText("", "复制这段￥" + android.util.Base64.encodeToString("{\"share\":\"ZJ\",\"class_id\":\"-1\"}".getBytes(), android.util.Base64.NO_WRAP) + "￥打开"));
        open(MainTKActivity.class, null);
        // Idling a second of looper time lets work posted during Main's start, such as the
        // clipboard check, run before the assertion.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shown(PastCommandDialog.class));

        clipboard().setPrimaryClip(ClipData.newPlainText("", "复制这段￥" + android.util.Base64.encodeToString("{\"share\":\"ZJ\",\"class_id\":\"102\"}".getBytes(), android.util.Base64.NO_WRAP) + "￥打开"));
        MainTKActivity main = open(MainTKActivity.class, null);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog offer = shown(PastCommandDialog.class);
        TextView title = offer.findViewById(R.id.Dialog_PastCommand_Title);
        // The title is filled from a server reply; await runs the looper until the title ends with
        // the expected suffix.
        TestServer.await(() -> title.getText().toString().endsWith("老师"));
        // The title must begin with the bt field of the course at index 1 in the test server's
        // data, the course for class 102.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(TestServer.server.db.getAsJsonArray("courses").get(1).getAsJsonObject().get("bt").getAsString()));
        // The code is cleared from the clipboard once it has been offered.
        assertEquals("", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping Open in the offer starts the course with classID 102.
        Intent course = startedBy(() -> tap(offer.findViewById(R.id.Dialog_PastCommand_Open)));
        assertEquals("102", course.getBundleExtra("bean_name").getString("classID"));
    }

    /** 12.5: the page loads its url and the JS bridge answers with the app's version and user. */
    @Test
    public void webPageLoadsAndAnswersTheBridge() {
        Ui.login("13918000003");
        // The url and title travel in a bean_name Bundle, the same extra the other tests read
        // classID from.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HtmlTKActivity.class);
        Bundle b = new Bundle();
        b.putString("url", "https://www.online-school.example/liability/declare.html");
        b.putString("title", "隐私政策");
        i.putExtra("bean_name", b);
        HtmlTKActivity page = open(HtmlTKActivity.class, i);
        // The WebView sits two levels inside web_container: the first child of web_container's
        // first child.
        WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0)).getChildAt(0);
        assertEquals("https://www.online-school.example/liability/declare.html", shadowOf(web).getLastLoadedUrl());
        // The object registered under the name android is fetched from the shadow and called
        // directly, as a page script would call it.
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        assertEquals(AppPrefs.INSTANCE.getString3("user_ID", ""), bridge.getUserID());
        assertEquals("1.0.0", bridge.getAppVersion());
    }

    /** 13.1-13.3: JPush's broadcasts reach the app's receivers and service through the manifest; a tapped notification opens Main with its extras. */
    @Test
    public void pushNotificationTapOpensMainWithItsExtras() {
        Context app = RuntimeEnvironment.getApplication();
        // With the app's package as both category and target package, the message action must
        // reach MyJPushMessageTKReceiver through the manifest.
        Intent message = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        assertEquals("com.sollalix.online.receiver.MyJPushMessageTKReceiver", app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
        assertEquals("com.sollalix.online.service.PushTKService",
                app.getPackageManager().resolveService(new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0).serviceInfo.name);
        // The opened notification carries a JSON extra that Main must receive unchanged.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"page\":\"course\"}");
        // A registration broadcast goes first; Main's Intent must not gain its REGISTRATION_ID, so
        // only the opened notification's extras are passed on.
        Intent main = startedBy(() -> {
            app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName()).putExtra("cn.jpush.android.REGISTRATION_ID", "r1"));
            app.sendBroadcast(opened);
            // Idling the looper delivers both broadcasts before startedBy reads what was started.
            ShadowLooper.idleMainLooper();
        });
        assertEquals(MainTKActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"page\":\"course\"}", main.getStringExtra("cn.jpush.android.EXTRA"));
        assertFalse(main.hasExtra("cn.jpush.android.REGISTRATION_ID"));
    }
}
