/*
 * Robolectric tests for the services under the My tab: addresses, enrolments with their signed
 * e-agreement, face-course sign-in through QR codes and location, help topics, messages, feedback,
 * settings with cache clearing, and the about page. The MyTabTest helpers handle login, opening
 * intents, tapping and reading rows, text and the latest toast. Each step is checked through
 * toasts, started intents or result intents, and often again through a fresh screen that reloads
 * from TestServer. Login and permission preferences are cleared before each test and login is
 * removed after it. The device position is set through a system property.
 */
package com.sollalix.online;

import static com.sollalix.online.MyTabTest.login;
import static com.sollalix.online.MyTabTest.open;
import static com.sollalix.online.MyTabTest.row;
import static com.sollalix.online.MyTabTest.rows;
import static com.sollalix.online.MyTabTest.shown;
import static com.sollalix.online.MyTabTest.tap;
import static com.sollalix.online.MyTabTest.text;
import static com.sollalix.online.MyTabTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.device.AppPrefs;
import app.device.CacheStore;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.my.AboutMeActivity;
import com.sollalix.online.ui.act.my.AskQuestionTKActivity;
import com.sollalix.online.ui.act.my.HelperCenterTKActivity;
import com.sollalix.online.ui.act.my.MessageTKActivity;
import com.sollalix.online.ui.act.my.MyAddressTKActivity;
import com.sollalix.online.ui.act.my.MyFaceTeachTKActivity;
import com.sollalix.online.ui.act.my.MyShiftTKActivity;
import com.sollalix.online.ui.act.my.SettingTKActivity;
import com.sollalix.online.ui.act.my.SignInTKActivity;
import com.sollalix.online.ui.act.web.HtmlTKActivity;
import com.sollalix.online.utils.dialog.FaceTeachQrCodeTKDialog;
import com.sollalix.online.utils.dialog.UserSignatureTKDialog;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;
import java.io.File;
import java.util.concurrent.TimeUnit;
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

/** My tab services (jobs 8.11 to 8.19 but 8.20): addresses, enrolments and e-agreement, face-course sign-in, help, messages, settings, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    /** Leaves no one logged in for the next class (AccountTest reads the login state). */
    @After
    public void logOut() {
        AppPrefs.INSTANCE.remove2("is_login");
    }

    @Before
    public void setUp() {
        Ui.reset();
        // Login, Wi-Fi download and storage read/write flags are removed. Settings rows that
        // depend on them start from unset values. The download-address row then fails with the
        // storage permission message.
        for (String key : new String[]{"is_login", "can_wifi_download", "sd_read", "sd_write"}) AppPrefs.INSTANCE.remove2(key);
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        // The location property is cleared, so only tests that set it have a position.
        System.clearProperty("baidu.location");
        // ToastHelper is reset so that the first toast read belongs to this test.
        ShadowToast.reset();
    }

    /** Fills the address form (person, phone, e-mail, city, address, company), saves, and returns the toast. */
    static String save(Activity a, String... fields) {
        // The ids are in the same order as the fields. Callers must pass at least six values, or
        // the loop throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.Act_AddAddress_Person, R.id.Act_AddAddress_Phone, R.id.Act_AddAddress_Email, R.id.Act_AddAddress_City,
            R.id.Act_AddAddress_Address, R.id.Act_AddAddress_CompanyAddress};
        // An empty string is typed like any other value. The company field left empty is what
        // makes the first save refused.
        for (int i = 0; i < ids.length; i++) Ui.type(a, ids[i], fields[i]);
        tap(a.findViewById(R.id.Act_MyAddress_Save));
        return toast();
    }

    @Test
    public void addressAddedCheckedListedAndEdited() {
        login("13916000011");
        Activity list = Robolectric.buildActivity(MyAddressTKActivity.class).setup().get();
        TestServer.await(() -> list.findViewById(R.id.Act_MyAddress_Address).getVisibility() == View.VISIBLE);
        tap(list.findViewById(R.id.Act_MyAddress_Address));
        Activity add = open(Ui.next(list));
        // All four saves use one form, and each one changes a single field. The checks fire in
        // turn: an empty field, a seven-digit phone, an e-mail without @, and then a valid form
        // that is saved.
        assertEquals("请输入内容", save(add, "张三", "13916000011", "zs@example.com", "上海", "示例路1号", ""));
        assertEquals("手机号格式不正确", save(add, "张三", "1391600", "zs@example.com", "上海", "示例路1号", "示例公司"));
        assertEquals("邮箱格式不正确", save(add, "张三", "13916000011", "zs-example.com", "上海", "示例路1号", "示例公司"));
        assertEquals("保存成功", save(add, "张三", "13916000011", "zs@example.com", "上海", "示例路1号", "示例公司"));

        // A fresh list screen reloads from the server, so the single row proves that the address
        // was stored.
        Activity again = Robolectric.buildActivity(MyAddressTKActivity.class).setup().get();
        View rv = again.findViewById(R.id.Act_MyAddress_RecyclerView);
        TestServer.await(() -> rows(rv) == 1);
        assertTrue(shown(row(rv, 0)), shown(row(rv, 0)).contains("示例路1号"));
        tap(row(rv, 0));
        Activity edit = open(Ui.next(again));
        assertEquals("张三", text(edit, R.id.Act_AddAddress_Person));
        Ui.type(edit, R.id.Act_AddAddress_Address, "示例路2号");
        tap(edit.findViewById(R.id.Act_MyAddress_Save));
        assertEquals("保存成功", toast());
        // After the edit, the list still holds one row with the new street. The edit replaced the
        // address and did not add a second one.
        Activity third = Robolectric.buildActivity(MyAddressTKActivity.class).setup().get();
        View rv3 = third.findViewById(R.id.Act_MyAddress_RecyclerView);
        TestServer.await(() -> rows(rv3) == 1);
        assertTrue(shown(row(rv3, 0)).contains("示例路2号"));
    }

    /** Writes one character on the signature pad. */
    static void draw(View pad) {
        // A single stroke: down at (10,10), a move to (40,50) and up there. All three events share
        // the down time t and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 50, 0));
    }

    @Test
    public void enrolmentAgreementIsSignedAndUploaded() {
        login("13916000012");
        Activity shifts = Robolectric.buildActivity(MyShiftTKActivity.class).setup().get();
        View rv = shifts.findViewById(R.id.recyclerView);
        TestServer.await(() -> rows(rv) == 1);
        assertTrue(shown(row(rv, 0)), shown(row(rv, 0)).contains("电子协议待签订"));
        // The row's button opens the signature screen. Its intent is kept so that the result can
        // be fed back to the list later.
        tap(row(rv, 0).findViewById(R.id.Item_MyShift_ToSee));
        Intent signIntent = Ui.next(shifts);
        Activity sign = open(signIntent);
        View chars = sign.findViewById(R.id.Act_UserSignature_Recy);
        TestServer.await(() -> rows(chars) == 6);
        assertEquals(6, rows(chars)); // 学员0012
        // Posting before every character is written is refused.
        tap(sign.findViewById(R.id.Act_UserSignature_Post));
        assertEquals("签名尚未书写完毕～", toast());

        // Tapping the first character opens the pad. Each loop step checks that the pad names the
        // i-th character of the name, draws a stroke and moves on. After the sixth step the pad
        // closes.
        tap(row(chars, 0));
        UserSignatureTKDialog pad = (UserSignatureTKDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 6; i++) {
            assertTrue(shownIn(pad, R.id.Dialog_UserSignature_Name).contains("学员0012".substring(i, i + 1)));
            draw(pad.findViewById(R.id.Dialog_UserSignature_View));
            tap(pad.findViewById(R.id.Dialog_UserSignature_Next));
        }
        assertFalse(pad.isShowing());
        tap(sign.findViewById(R.id.Act_UserSignature_Post));
        assertEquals("上传签名成功，请耐心等待审核～", toast());
        assertTrue(sign.isFinishing());
        // A successful upload finishes the screen with result code 999 and the uploaded file's
        // url.
        assertEquals(999, shadowOf(sign).getResultCode());
        Intent result = shadowOf(sign).getResultIntent();
        assertTrue(result.getStringExtra("url").contains("/files/upload_signature_"));

        // The result is returned to the list, which must update its row without a reload. A fresh
        // list then shows the same status from the server.
        shadowOf(shifts).receiveResult(signIntent, 999, result);
        assertTrue(shown(row(rv, 0)), shown(row(rv, 0)).contains("电子合同审核中"));
        Activity later = Robolectric.buildActivity(MyShiftTKActivity.class).setup().get();
        View rv2 = later.findViewById(R.id.recyclerView);
        TestServer.await(() -> rows(rv2) == 1);
        assertTrue(shown(row(rv2, 0)).contains("电子合同审核中"));
        // Once the agreement is signed, the same button opens a web page instead of the signature
        // screen.
        tap(row(rv2, 0).findViewById(R.id.Item_MyShift_ToSee));
        assertEquals(HtmlTKActivity.class.getName(), Ui.next(later).getComponent().getClassName());
    }

    static String shownIn(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The QR code a dialog shows, read back. */
    static String qr(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        com.google.zxing.LuminanceSource src = new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(src))).getText();
    }

    @Test
    public void faceCourseSignInByTheTeachersQrAndMyQr() throws Exception {
        System.setProperty("baidu.location", "31.2305,121.4738");
        login("13916000013");
        for (String course : new String[]{"601", "603"}) { // as the appointment screen reserves them
            // Courses 601 and 603 are reserved through the API call the booking screen uses. Each
            // reserve ends in a toast, and resetting it afterwards lets the next wait see a new
            // one.
            com.sollalix.online.utils.api.AppApi.INSTANCE.setReserve(2, course, "0", s -> kotlin.Unit.INSTANCE);
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            ShadowToast.reset();
        }

        // 8.14: my face courses; the latest one shows my sign-in QR and waits for the sign
        Activity mine = Robolectric.buildActivity(MyFaceTeachTKActivity.class).setup().get();
        // Fragment 0 holds the latest face courses and fragment 1 holds their history. requireView
        // throws if a fragment's view was not created by setup.
        View latest = ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.RecyclerView);
        TestServer.await(() -> rows(latest) == 1);
        assertTrue(shown(row(latest, 0)).contains("初级会计周末面授班"));
        View history = ((FragmentActivity) mine).getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.RecyclerView);
        TestServer.await(() -> rows(history) == 1);
        assertEquals(1, rows(history));
        assertTrue(shown(row(history, 0)).contains("中级会计财管面授回顾"));
        tap(row(latest, 0));
        FaceTeachQrCodeTKDialog dialog = (FaceTeachQrCodeTKDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownIn(dialog, R.id.Dialog_FaceTeach_State).contains("未验证"));
        ImageView code = dialog.findViewById(R.id.Dialog_FaceTeach_QrCode);
        TestServer.await(() -> code.getDrawable() != null);
        // The decoded text is split on &. Fields 1, 4 and 5 are Base64 with default flags and
        // decode to the course id and the latitude and longitude from the location property.
        String[] fields = qr(code).split("&");
        assertEquals("601", new String(android.util.Base64.decode(fields[1], 0)));
        assertEquals("31.2305", new String(android.util.Base64.decode(fields[4], 0)));
        assertEquals("121.4738", new String(android.util.Base64.decode(fields[5], 0)));

        // 8.13: scan the teacher's QR from My, update the position, sign the session now open
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        Ui.click(main, R.id.Activity_Main_Rad_My);
        Ui.click(main, R.id.Frag_My_Clean);
        Intent scan = Ui.next(main);
        // The scan screen is answered with request code 7 and the MD5 of the course id as the
        // scanned text. The main screen then fetches the session and opens the sign-in screen.
        shadowOf(main).receiveResult(scan, 7, new Intent().putExtra("result", app.device.DeviceUtils.md5("601")));
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent signIntent = Ui.next(main);
        assertEquals(SignInTKActivity.class.getName(), signIntent.getComponent().getClassName());
        Activity sign = open(signIntent);
        assertEquals("【学习顾问：王老师】", text(sign, R.id.Activity_SignIn_Name));
        assertEquals("初级会计周末面授班", text(sign, R.id.Activity_SignIn_Class_Title));
        View times = sign.findViewById(R.id.Activity_SignIn_Recy);
        // Which session row is open depends on the device clock. Before noon it is row 0, and from
        // noon it is row 1. At 09:00 the test uses row 0, and at 15:00 it uses row 1.
        int open = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12 ? 0 : 1;
        assertEquals("还不能签到", ((TextView) row(times, open).findViewById(R.id.Item_TimeLine_signin)).getText().toString());
        // Before the position is updated, a sign tap only asks for confirmation. Cancelling leaves
        // the session unsigned.
        tap(Ui.sized(row(times, open).findViewById(R.id.Item_TimeLine_Rel_Sign)));
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView().performClick();
        // Updating the position with the course's own location makes the row show the sign button.
        tap(Ui.sized(row(times, open).findViewById(R.id.Item_TimeLine_UpdateAddress)));
        assertEquals("定位成功", toast());
        assertEquals("上课签到", ((TextView) row(times, open).findViewById(R.id.Item_TimeLine_signin)).getText().toString());
        tap(row(times, open).findViewById(R.id.Item_TimeLine_Rel_Sign));
        assertEquals("签到成功", toast());
        assertTrue(shown(row(times, open)).contains("签到时间："));

        // my QR dialog sees the sign on its next poll
        TestServer.await(() -> {
            // Each poll advances the looper, so the dialog's timed refresh can run and read the
            // new sign-in from the server.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second between polls
            return shownIn(dialog, R.id.Dialog_FaceTeach_State).contains("已验证");
        });
        assertTrue(shownIn(dialog, R.id.Dialog_FaceTeach_State).contains("已验证"));
    }

    @Test
    public void faceSignInFarAwayAsksBeforeSigning() {
        // A position other than the one used in the face-course test, which the row must report as
        // outside the sign-in range.
        System.setProperty("baidu.location", "39.9,116.4");
        login("13916000014");
        Bundle b = new Bundle();
        b.putString("md5", "601");
        // The bundle is built directly, without a scan. It holds the md5 key and the sign_in_info
        // response fetched by MyTabTest.post for course 601.
        b.putString("signdata", MyTabTest.post("sign_in_info", "qrcodeuid", "601"));
        Activity sign = Robolectric.buildActivity(SignInTKActivity.class, new Intent().putExtra("bean_name", b)).setup().get();
        ShadowToast.reset();
        View times = sign.findViewById(R.id.Activity_SignIn_Recy);
        int open = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12 ? 0 : 1;
        tap(row(times, open).findViewById(R.id.Item_TimeLine_UpdateAddress));
        assertEquals("定位成功", toast());
        assertTrue(shown(row(times, open)).contains("当前位置不在签到范围内"));
        assertEquals("还不能签到", ((TextView) row(times, open).findViewById(R.id.Item_TimeLine_signin)).getText().toString());
        // Out of range, a sign tap asks for confirmation. Confirming still signs and closes the
        // dialog.
        tap(row(times, open).findViewById(R.id.Item_TimeLine_Rel_Sign));
        RxDialogSureCancel ask = (RxDialogSureCancel) ShadowDialog.getLatestDialog();
        assertEquals("当前不在签到范围内，是否签到？", ask.getContentView().getText().toString());
        ask.getSureView().performClick();
        assertEquals("签到成功", toast());
        assertFalse(ask.isShowing());
    }

    @Test
    public void helpCentreMessagesAndFeedback() {
        login("13916000015");
        Activity help = Robolectric.buildActivity(HelperCenterTKActivity.class).setup().get();
        View topics = help.findViewById(R.id.Act_MyAddress_RecyclerView);
        TestServer.await(() -> rows(topics) == 3);
        // The row text is read with its separators removed before it is compared.
        assertEquals("如何下载视频", shown(row(topics, 1)).replace("|", ""));
        tap(row(topics, 1));
        // The tapped topic opens a page whose bean_name bundle carries that topic's url.
        Bundle page = Ui.next(help).getBundleExtra("bean_name");
        assertEquals("https://help.example/download", page.getString("url"));

        Activity messages = Robolectric.buildActivity(MessageTKActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = messages.findViewById(R.id.Act_Collection_Page);
        TestServer.await(() -> shown(pager).contains("本周六凌晨进行系统维护。"));
        assertTrue(shown(pager).contains("初级会计实务基础精讲已上线。"));
        // The second page has no messages and must show its empty text once the looper has run.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(pager).contains("暂无消息"));

        Activity ask = Robolectric.buildActivity(AskQuestionTKActivity.class).setup().get();
        // Posting empty feedback is refused before a category is chosen.
        tap(ask.findViewById(R.id.Act_MyAddress_Post));
        assertEquals("请输入反馈内容！", toast());
        ((RadioButton) ask.findViewById(R.id.Act_AskQuestion_Service)).setChecked(true);
        Ui.type(ask, R.id.Act_AskQuestion_Edit, "老师回复很及时");
        // The counter shows the typed length out of 200. The seven characters typed give 7/200.
        assertEquals("已输入7/200", text(ask, R.id.Act_AskQuestion_Length));
        tap(ask.findViewById(R.id.Act_MyAddress_Post));
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void settingsRowsAndClearCache() {
        Context app = RuntimeEnvironment.getApplication();
        // The cache gets two keys and a 4096-byte file in the cache directory. The file makes the
        // shown size differ before and after clearing.
        CacheStore cache = CacheStore.getDefault(app);
        cache.putAsString("home_tab_title", "推荐");
        cache.putAsString("search_words", "会计");
        try {
            java.nio.file.Files.write(new File(app.getCacheDir(), "img.bin").toPath(), new byte[4096]);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Activity settings = Robolectric.buildActivity(SettingTKActivity.class).setup().get();
        // When logged out, the exit row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.Act_Setting_Exit).getVisibility());
        assertTrue(text(settings, R.id.Act_Setting_NowVersion).startsWith("v "));
        assertEquals("流畅", text(settings, R.id.Act_Setting_Quality));
        // Tapping the row turns Wi-Fi download on. Unchecking the switch turns it off again, which
        // shows that the switch writes the preference itself.
        tap(settings.findViewById(R.id.Act_Setting_WifiDownload));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("can_wifi_download", false));
        ((CheckBox) settings.findViewById(R.id.Act_Setting_Switch)).setChecked(false);
        assertFalse(AppPrefs.INSTANCE.getBoolean2("can_wifi_download", true));

        String before = text(settings, R.id.Act_Setting_CacheSize);
        tap(settings.findViewById(R.id.Act_Setting_CleanCache));
        assertFalse(new File(app.getCacheDir(), "img.bin").exists());
        // Clearing deletes the cache file and the search words, which now read as an empty string,
        // but keeps the home tab title.
        assertEquals("推荐", CacheStore.getDefault(settings).getAsString("home_tab_title"));
        assertEquals("", CacheStore.getDefault(settings).getAsString("search_words"));
        assertFalse(before.equals(text(settings, R.id.Act_Setting_CacheSize)));

        tap(settings.findViewById(R.id.Act_Setting_NewVersion));
        assertEquals("已是最新版本", toast());
        tap(settings.findViewById(R.id.Act_Setting_DownLoadAddress));
        // The storage flags were cleared in setUp, so choosing a download location shows the
        // permission error.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.SD_permission_error), toast());
        tap(settings.findViewById(R.id.Act_Setting_ToSetting));
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", Ui.next(settings).getAction());
        tap(settings.findViewById(R.id.Act_Setting_AboutMe));
        assertEquals(AboutMeActivity.class.getName(), Ui.next(settings).getComponent().getClassName());
        tap(settings.findViewById(R.id.Act_Setting_Message));
        // When logged out, the message row leads to login. After logging in, a new settings screen
        // shows exit and opens messages.
        assertEquals(com.sollalix.online.ui.act.user.LoginTKActivity.class.getName(), Ui.next(settings).getComponent().getClassName());
        login("13916000016");
        Activity mine = Robolectric.buildActivity(SettingTKActivity.class).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.Act_Setting_Exit).getVisibility());
        tap(mine.findViewById(R.id.Act_Setting_Message));
        assertEquals(MessageTKActivity.class.getName(), Ui.next(mine).getComponent().getClassName());
        tap(mine.findViewById(R.id.Act_Setting_Share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutUsDialsCopiesAndOpensThePrivacyPage() {
        Activity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The phone row opens the dialer with the number as a tel: data string, without placing a
        // call.
        tap(about.findViewById(R.id.Act_AboutMe_Phone));
        Intent dial = Ui.next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        tap(about.findViewById(R.id.Act_AboutMe_WeChat));
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The account name is copied to the clipboard, and the toast confirms the copy.
        assertEquals("demo_account", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toast().contains("公众号已复制"));
        tap(about.findViewById(R.id.Act_AboutMe_Web));
        assertEquals("网址已复制～", toast());
        tap(about.findViewById(R.id.Act_AboutMe_Primary));
        assertEquals(HtmlTKActivity.class.getName(), Ui.next(about).getComponent().getClassName());
        // Ten taps on the image end in a success toast.
        for (int i = 0; i < 10; i++) about.findViewById(R.id.Act_AboutMe_Image).performClick();
        assertEquals("成功", toast());
    }
}
