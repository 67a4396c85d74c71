/*
 * Robolectric tests that drive the account screens end to end against TestServer. They cover
 * register, login, WeChat login and binding, password reset and change, account settings, logout,
 * project and subject choice, profile, PC login by QR code, real-name check and IM login. Each
 * test opens real activities through open(), types and clicks, then waits with TestServer.await
 * for the server's reply to appear as a toast, an AppPrefs value or a started screen. started()
 * collects started intents in a static list. setUp clears that list and the login-related
 * preferences, so each test starts logged out with no project chosen.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.example.baseutils.act.ActivityScanerCode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollalix.online.service.PlayTKService;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.home.TabChooseSubjectsTkActivity;
import com.sollalix.online.ui.act.home.TabClassificationSortTKActivity;
import com.sollalix.online.ui.act.my.AccountSettingActivity;
import com.sollalix.online.ui.act.my.LoginComputerTKActivity;
import com.sollalix.online.ui.act.my.PersonalInformationActivity;
import com.sollalix.online.ui.act.my.RealNameAuthTKActivity;
import com.sollalix.online.ui.act.my.SettingTKActivity;
import com.sollalix.online.ui.act.my.UpdatePwdTKActivity;
import com.sollalix.online.ui.act.user.ForgetPassTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.ui.act.user.RegisterTKActivity;
import com.sollalix.online.wxapi.WXEntryActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vondear.rxtools.view.dialog.RxDialogSureCancel;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account (jobs 2.1 to 2.13): login, WeChat, register, passwords, settings, logout, project, profile, PC login, real name, IM. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Runs before each test. The preferences and the static list would otherwise carry over from
     * the previous test in the same process.
     */
    @Before
    public void setUp() {
        Ui.reset();
        // screens of earlier tests stay subscribed to the default bus otherwise
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        for (String key : new String[]{"is_login", "home_choose_project_id", "home_choose_project_name", "home_choose_professional_id",
                "Wx_Code", "is_remember_phone", "user_we_chat_is_binding"}) {
            // Removes the login, chosen-project, chosen-subject and WeChat-related keys, so no
            // earlier login or choice is visible to the test.
            AppPrefs.INSTANCE.remove2(key);
        }
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        ShadowToast.reset();
        // started is static, so intents left over from the previous test are dropped here.
        started.clear();
    }

    /**
     * Requesting a code turns the code button into a countdown whose text ends in 秒后获取. The
     * register button checks the agreement box first and the password format second, so abcdef is
     * refused with format_pwd only after the box is ticked. A successful register logs in, stores
     * the phone and, with no project chosen, opens the picker. A second code request for the same
     * phone is refused with Phone_Already_Register.
     */
    @Test
    public void registerCountsTheCodeDownChecksAgreementAndPasswordThenLogsIn() {
        String phone = "13910000001";
        Activity reg = open(RegisterTKActivity.class, null);
        Ui.type(reg, R.id.Act_Register_ED_Phone, phone);
        Ui.click(reg, R.id.Act_Register_Code);
        // The code is read back from TestServer rather than known in advance, so the test waits
        // until one has been issued for this phone.
        TestServer.await(() -> TestServer.smsCode(phone) != null);
        assertTrue(text(reg, R.id.Act_Register_Code).endsWith("秒后获取"));
        Ui.type(reg, R.id.Act_Register_ED_Code, TestServer.smsCode(phone));
        Ui.type(reg, R.id.Act_Register_ED_Pass, "abcdef");
        Ui.click(reg, R.id.Act_Register);
        assertEquals("请选择是否同意协议", toast());
        ((CheckBox) reg.findViewById(R.id.cb_isok)).setChecked(true);
        Ui.click(reg, R.id.Act_Register);
        assertEquals(reg.getString(R.string.format_pwd), toast());
        Ui.type(reg, R.id.Act_Register_ED_Pass, Ui.PASSWORD);
        Ui.click(reg, R.id.Act_Register);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals(phone, AppPrefs.INSTANCE.getString3("user_phone", ""));
        assertPicker();

        Activity again = open(RegisterTKActivity.class, null);
        Ui.type(again, R.id.Act_Register_ED_Phone, phone);
        Ui.click(again, R.id.Act_Register_Code);
        awaitToast(again.getString(R.string.Phone_Already_Register));
    }

    /**
     * Creates an account, then logs it out by clearing only is_login. Empty fields are refused
     * before any request, and a wrong password gets the server's message. A correct one stores the
     * same user_ID, the nickname (学员 plus the phone's last four digits) and the remembered phone.
     */
    @Test
    public void loginRefusesEmptyAndWrongInputThenStoresThePrefsAndRoutesByMode() {
        String phone = "13910000002";
        Ui.login(phone);
        // userId is captured at the first login so the later login can be checked against the same
        // account.
        String userId = AppPrefs.INSTANCE.getString3("user_ID", "");
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        Activity login = open(LoginTKActivity.class, null);
        Ui.click(login, R.id.Act_Login);
        assertEquals("手机号、密码不能为空！", toast());
        Ui.type(login, R.id.Act_Login_ED_Phone, phone);
        Ui.type(login, R.id.Act_Login_ED_Pass, "wrong1");
        Ui.click(login, R.id.Act_Login);
        awaitToast("密码错误");
        Ui.type(login, R.id.Act_Login_ED_Pass, Ui.PASSWORD);
        Ui.click(login, R.id.Act_Login);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals(userId, AppPrefs.INSTANCE.getString3("user_ID", ""));
        assertEquals("学员0002", AppPrefs.INSTANCE.getString3("user_nickname", ""));
        assertEquals(phone, AppPrefs.INSTANCE.getString3("user_remember_phone", ""));
        assertPicker();

        // a chosen project goes to Main; display mode (a protected action) returns 9 to its caller
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "1");
        Activity again = open(LoginTKActivity.class, null);
        // The remembered phone is already filled in when the screen opens.
        assertEquals(phone, text(again, R.id.Act_Login_ED_Phone));
        Ui.type(again, R.id.Act_Login_ED_Pass, Ui.PASSWORD);
        Ui.click(again, R.id.Act_Login);
        started(MainTKActivity.class);
        // With a project chosen, login goes straight to Main and the login screen finishes itself.
        assertTrue(again.isFinishing());
        Bundle display = new Bundle();
        display.putString("type", "display");
        // The mode travels as the type string inside the bean_name bundle extra.
        Activity shown = open(LoginTKActivity.class, new Intent().putExtra("bean_name", display));
        Ui.type(shown, R.id.Act_Login_ED_Phone, phone);
        Ui.type(shown, R.id.Act_Login_ED_Pass, Ui.PASSWORD);
        Ui.click(shown, R.id.Act_Login);
        // Waiting for isFinishing makes sure the result code is set before it is read.
        TestServer.await(shown::isFinishing);
        assertEquals(9, shadowOf(shown).getResultCode());
    }

    /**
     * Without a package named com.tencent.mm, the WeChat button only shows NO_InstallWeChat_error.
     * Once it is installed, an answer for an account with no bound phone opens RegisterTKActivity
     * carrying the WeChat profile bean. Registering from there stores the WeChat nickname and
     * marks the account as bound. A second answer for the same account then logs in directly.
     */
    @Test
    public void weChatLoginSaysWhenWeChatIsMissingThenRegistersAnUnboundAccountAndLogsInABoundOne() {
        Activity login = open(LoginTKActivity.class, null);
        Ui.click(login, R.id.Act_Login_WeChatLogin);
        assertEquals(login.getString(R.string.NO_InstallWeChat_error), toast());
        installWeChat();
        Ui.click(login, R.id.Act_Login_WeChatLogin);
        // Each authorization sends its own code string.
        weChatAnswers("wxcode1-1");
        Intent register = started(RegisterTKActivity.class);
        assertEquals("oWx0001", ((com.sollalix.online.Bean.WeChatPersonInfoBean) register.getBundleExtra("bean_name").getSerializable("bean")).getOpenid());

        String phone = "13910000003";
        // Passing the register intent keeps its bean_name extra, which ties this registration to
        // the WeChat account.
        Activity reg = open(RegisterTKActivity.class, register);
        Ui.type(reg, R.id.Act_Register_ED_Phone, phone);
        Ui.click(reg, R.id.Act_Register_Code);
        TestServer.await(() -> TestServer.smsCode(phone) != null);
        Ui.type(reg, R.id.Act_Register_ED_Code, TestServer.smsCode(phone));
        Ui.type(reg, R.id.Act_Register_ED_Pass, Ui.PASSWORD);
        ((CheckBox) reg.findViewById(R.id.cb_isok)).setChecked(true);
        Ui.click(reg, R.id.Act_Register);
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals("微信学员", AppPrefs.INSTANCE.getString3("user_nickname", ""));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("user_we_chat_is_binding", false));

        // the same WeChat account, now bound, logs in at once
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        // The login screen opened at the start of the test is reused here.
        Ui.click(login, R.id.Act_Login_WeChatLogin);
        weChatAnswers("wxcode1-2");
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals(phone, AppPrefs.INSTANCE.getString3("user_phone", ""));
        assertPicker();
    }

    /**
     * Resets the password through an SMS code and checks that the password used before the reset
     * is then refused. The confirmation must match, otherwise pwd_inconsistency is shown and no
     * request is made.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheOldOneFails() {
        String phone = "13910000004";
        Ui.login(phone);
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        // oldCode is the code stored for this phone before the new request, so the wait ends only
        // when a different code is issued. The account set up above must therefore already have a
        // code.
        String oldCode = TestServer.smsCode(phone);
        Activity forget = open(ForgetPassTKActivity.class, null);
        Ui.type(forget, R.id.Act_Forget_ED_Phone, phone);
        Ui.click(forget, R.id.Act_Forget_Code);
        TestServer.await(() -> !oldCode.equals(TestServer.smsCode(phone)));
        Ui.type(forget, R.id.Act_Forget_ED_Code, TestServer.smsCode(phone));
        Ui.type(forget, R.id.Act_Forget_ED_Pass, "new123");
        Ui.type(forget, R.id.Act_Forget_ED_PassAgain, "new124");
        Ui.click(forget, R.id.Act_Forget);
        assertEquals(forget.getString(R.string.pwd_inconsistency), toast());
        Ui.type(forget, R.id.Act_Forget_ED_PassAgain, "new123");
        Ui.click(forget, R.id.Act_Forget);
        // A successful reset also logs in and opens Main.
        TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        started(MainTKActivity.class);
        assertLogin(phone, Ui.PASSWORD, "密码错误");
    }

    /**
     * A wrong old password gets the server's 原密码错误. A correct one shows update_Success, logs out
     * and opens the login screen, after which only the new password is accepted.
     */
    @Test
    public void changedPasswordNeedsTheOldOneThenLogsOutAndReplacesIt() {
        String phone = "13910000005";
        Ui.login(phone);
        Activity update = open(UpdatePwdTKActivity.class, null);
        Ui.type(update, R.id.Act_UpdatePwd_OldPwd, "wrong1");
        Ui.type(update, R.id.Act_UpdatePwd_newPwd, "chg123");
        Ui.type(update, R.id.Act_UpdatePwd_ConfirmPwd, "chg123");
        Ui.click(update, R.id.Act_UpdatePwd_Post);
        awaitToast("原密码错误");
        Ui.type(update, R.id.Act_UpdatePwd_OldPwd, Ui.PASSWORD);
        Ui.click(update, R.id.Act_UpdatePwd_Post);
        awaitToast(update.getString(R.string.update_Success));
        assertFalse(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        started(LoginTKActivity.class);
        assertLogin(phone, Ui.PASSWORD, "密码错误");
        assertLogin(phone, "chg123", null);
    }

    /**
     * The phone is shown with its middle four digits masked. Binding goes through the same WeChat
     * answer path as login. Unbinding asks for confirmation in an RxDialogSureCancel and happens
     * only after its sure button; both states show in the label and in user_we_chat_is_binding.
     */
    @Test
    public void accountSettingsShowTheMaskedPhoneAndBindThenUnbindWeChat() {
        Ui.login("13910000006");
        Activity account = open(AccountSettingActivity.class, null);
        assertEquals("139****0006", text(account, R.id.Act_Account_Phone));
        assertEquals("未绑定", text(account, R.id.Act_Account_WeChatBindingState));
        installWeChat();
        Ui.click(account, R.id.Act_Account_WeChatBinding);
        weChatAnswers("wxcode2-1");
        TestServer.await(() -> "已绑定".equals(text(account, R.id.Act_Account_WeChatBindingState)));
        assertTrue(AppPrefs.INSTANCE.getBoolean2("user_we_chat_is_binding", false));
        Ui.click(account, R.id.Act_Account_WeChatBinding);
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        TestServer.await(() -> "未绑定".equals(text(account, R.id.Act_Account_WeChatBindingState)));
        assertFalse(AppPrefs.INSTANCE.getBoolean2("user_we_chat_is_binding", true));
    }

    /**
     * Logging out from settings finishes the settings screen and clears is_login and the stored
     * phone. The My tab then shows the logged-out label and the login entry, and a reopened
     * settings screen hides the exit entry.
     */
    @Test
    public void logoutFromSettingsClearsTheLoginAndTheMyTabShowsLoggedOut() {
        Ui.login("13910000007");
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayTKService.class);
        // Registers PlayTKService's binder for its component, so a bindService call to that
        // service succeeds under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(play.getComponent(), Robolectric.setupService(PlayTKService.class).onBind(play));
        ActivityController<MainTKActivity> main = Robolectric.buildActivity(MainTKActivity.class).setup();
        Ui.click(main.get(), R.id.Activity_Main_Rad_My);
        assertEquals("学员0007", text(main.get(), R.id.Frag_My_UserName));
        Activity settings = open(SettingTKActivity.class, null);
        Ui.click(settings, R.id.Act_Setting_Exit);
        assertTrue(settings.isFinishing());
        assertFalse(AppPrefs.INSTANCE.getBoolean2("is_login", false));
        assertEquals("", AppPrefs.INSTANCE.getString3("user_phone", ""));
        // Pause and resume are run before the My tab is read again.
        main.pause().resume();
        assertEquals("立即登录", text(main.get(), R.id.Frag_My_UserName));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.Frag_My_Login).getVisibility());
        assertEquals(View.GONE, open(SettingTKActivity.class, null).findViewById(R.id.Act_Setting_Exit).getVisibility());
    }

    /**
     * Opens the picker in toMain mode, where the server supplies two groups. Choosing the second
     * project of the first group stores its name and id and starts both the subjects screen and
     * Main. Choosing the second subject and confirming with the title's right button stores
     * professional id 22. Main then shows the project name as its title and selects page 1 of a
     * two-page home pager.
     */
    @Test
    public void chosenProjectAndSubjectAreStoredAndMainShowsThem() {
        Bundle toMain = new Bundle();
        toMain.putString("type", "toMain");
        Activity sort = open(TabClassificationSortTKActivity.class, new Intent().putExtra("bean_name", toMain));
        RecyclerView groups = sort.findViewById(R.id.Act_TabSort_AllSubject);
        TestServer.await(() -> groups.getAdapter().getItemCount() == 2);
        // Each group row holds its own RecyclerView of projects.
        RecyclerView children = (RecyclerView) row(groups, 0).findViewById(R.id.Item_ChooseTab_Recycler);
        // Runs main-looper tasks due within one second, so the nested list has its rows before one
        // is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(children, 1).performClick();
        assertEquals("中级会计", AppPrefs.INSTANCE.getString3("home_choose_project_name", ""));
        assertEquals("2", AppPrefs.INSTANCE.getString3("home_choose_project_id", ""));
        started(TabChooseSubjectsTkActivity.class);
        started(MainTKActivity.class);

        Activity subjects = open(TabChooseSubjectsTkActivity.class, null);
        RecyclerView list = subjects.findViewById(R.id.rv_choose_subjects);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(list, 1).performClick();
        subjects.findViewById(R.id.yxstitle_TvRight).performClick();
        assertEquals("22", AppPrefs.INSTANCE.getString3("home_choose_professional_id", ""));

        Activity main = open(MainTKActivity.class, null);
        assertEquals("中级会计", text(main, R.id.Act_Main_Title));
        ViewPager home = main.findViewById(R.id.Frag_Home_Page);
        TestServer.await(() -> home.getAdapter() != null && home.getAdapter().getCount() == 2);
        assertEquals(1, home.getCurrentItem());
    }

    /**
     * Clicking the user name opens an AlertDialog whose view is an EditText. Confirming stores the
     * nickname and updates the header. The avatar opens PersonalInformationActivity for a result
     * with request code 5, and that screen's photo button starts ACTION_GET_CONTENT.
     */
    @Test
    public void profileEditsTheNicknameShowsTheInfoAndUploadsTheAvatar() throws Exception {
        Ui.login("13910000010");
        Activity main = open(MainTKActivity.class, null);
        Ui.click(main, R.id.Activity_Main_Rad_My);
        Ui.click(main, R.id.Frag_My_UserName);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("小明");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> "小明".equals(AppPrefs.INSTANCE.getString3("user_nickname", "")));
        assertEquals("小明", text(main, R.id.Frag_My_UserName));

        Ui.click(main, R.id.Frag_My_UserPhoto);
        IntentForResult info = forResult(main, PersonalInformationActivity.class.getName());
        assertEquals(5, info.requestCode);
        Activity personal = open(PersonalInformationActivity.class, info.intent);
        assertEquals("小明", text(personal, R.id.Act_Personal_Nickname));
        assertEquals("139****0010", text(personal, R.id.Act_Personal_Phone));
        Ui.click(personal, R.id.Act_Personal_Photo);
        IntentForResult pick = forResult(personal, Intent.ACTION_GET_CONTENT);
        // A real 8×8 PNG is written to a temp file and returned as the picked image.
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(personal.isFinishing());
        // The personal screen's result is handed to Main by hand, because activities built
        // separately by Robolectric do not pass results to each other. Main then uploads the
        // avatar and stores its URL.
        shadowOf(main).receiveResult(info.intent, shadowOf(personal).getResultCode(), shadowOf(personal).getResultIntent());
        TestServer.await(() -> AppPrefs.INSTANCE.getString3("user_photo", "").startsWith(TestServer.url() + "files/upload_avatar_"));
        assertTrue(AppPrefs.INSTANCE.getString3("user_photo", "").startsWith(TestServer.url() + "files/upload_avatar_"));
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, which the scanner needs in order to decode
     * the QR picture. The first payload is accepted with 登录成功, and plain text is refused with
     * 二维码无效.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedPcQrConfirmsThatLoginAndAnotherCodeIsRefused() throws Exception {
        Ui.login("13910000011");
        Activity main = open(MainTKActivity.class, null);
        Ui.click(main, R.id.Activity_Main_Rad_My);
        assertEquals("登录成功", confirmPcLogin(main, "5f4dcc3b5aa765d61d8327deb882cf99"));
        assertEquals("二维码无效", confirmPcLogin(main, "not a pc login"));
    }

    /**
     * The form is reached by child position: child 0 shows the state, children 1 and 2 are the
     * name and ID-number fields, and child 3 submits. A too-short number is refused locally at
     * once, the next number is refused by the server, and the third is accepted. Reopening shows
     * the confirmed name and number and disables submit.
     */
    @Test
    public void realNameStateComesFromTheServerAfterItsChecks() {
        Ui.login("13910000012");
        Activity main = open(MainTKActivity.class, null);
        Ui.click(main, R.id.Activity_Main_Rad_My);
        Ui.click(main, R.id.Frag_My_Authentication);
        Intent intent = started(RealNameAuthTKActivity.class);
        Activity auth = open(RealNameAuthTKActivity.class, intent);
        ViewGroup form = (ViewGroup) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> "未认证".equals(((TextView) form.getChildAt(0)).getText().toString()));
        ((TextView) form.getChildAt(1)).setText("张三");
        ((TextView) form.getChildAt(2)).setText("12345");
        form.getChildAt(3).performClick();
        // The toast is read directly, without waiting, because this check refuses before any
        // request is made.
        assertEquals("请填写正确的姓名和身份证号", toast());
        ((TextView) form.getChildAt(2)).setText("440305199001011234");
        form.getChildAt(3).performClick();
        awaitToast("身份证号有误");
        ((TextView) form.getChildAt(2)).setText("11010519491231002X");
        form.getChildAt(3).performClick();
        awaitToast("认证成功");

        Activity again = open(RealNameAuthTKActivity.class, intent);
        ViewGroup shown = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> ((TextView) shown.getChildAt(0)).getText().toString().startsWith("已认证"));
        assertEquals("已认证：张三  11010519491231002X", ((TextView) shown.getChildAt(0)).getText().toString());
        assertFalse(shown.getChildAt(3).isEnabled());
    }

    /**
     * After each login, the IM SDK's TIMManager reports the new user_ID as its login user, so the
     * second account replaces the first session.
     */
    @Test
    public void loginOpensTheImSessionAndAnotherLoginSwitchesIt() {
        Ui.login("13910000013");
        String first = AppPrefs.INSTANCE.getString3("user_ID", "");
        TestServer.await(() -> first.equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(first, TIMManager.getInstance().getLoginUser());
        Ui.login("13910000014");
        String second = AppPrefs.INSTANCE.getString3("user_ID", "");
        TestServer.await(() -> second.equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(second, TIMManager.getInstance().getLoginUser());
    }

    // ---- helpers of these tests ----

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // Only the extras of the passed intent are used; its component and action are replaced by
        // screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (intent != null) i.putExtras(intent);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the returned screen is fully shown.
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void awaitToast(String text) {
        // Waits until the latest toast has this text, then asserts, so a timeout fails with both
        // the expected and the actual text.
        TestServer.await(() -> text.equals(toast()));
        assertEquals(text, toast());
    }

    /** Screens started and not yet looked at, in the order they were started. */
    private static final List<Intent> started = new ArrayList<>();

    /** Waits (for the server's replies) until screen is started; takes the first such start. */
    private static Intent started(Class<? extends Activity> screen) {
        // An array holds the match because the lambda can capture only effectively final locals.
        Intent[] found = {null};
        TestServer.await(() -> {
            int end = started.size();
            // Drains the shadow's started activities. Inserting each one at the same index
            // reverses the order in which they are drained.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(end, i);
            for (Intent i : started) {
                // Only the first matching intent is taken, even when several starts of screen are
                // pending.
                if (found[0] == null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            // remove returns false while nothing has matched, so await keeps polling. A match is
            // removed so a later call cannot take it again.
            return started.remove(found[0]);
        });
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    /** The screen (class name) or action a started for a result. */
    private static IntentForResult forResult(Activity a, String what) {
        // Started-for-result intents read before the match are consumed and lost.
        for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            // Matches either the intent's action or its component class name, so what can be an
            // action such as ACTION_GET_CONTENT or a screen's class name.
            if (what.equals(r.intent.getAction()) || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) return r;
        }
        throw new AssertionError(what + " not started for a result");
    }

    /** With no project chosen yet, a login goes to the project picker, which then continues to Main. */
    private static void assertPicker() {
        // This also consumes the picker's start, so a later started() for the picker needs a new
        // start.
        assertEquals("toMain", started(TabClassificationSortTKActivity.class).getBundleExtra("bean_name").getString("type"));
    }

    /** Logs in through the screen; a refusal shows the server's message. */
    private static void assertLogin(String phone, String password, String refusal) {
        // Logs out first and clears toasts, so an older toast cannot satisfy the wait.
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
        ShadowToast.reset();
        Activity login = open(LoginTKActivity.class, null);
        Ui.type(login, R.id.Act_Login_ED_Phone, phone);
        Ui.type(login, R.id.Act_Login_ED_Pass, password);
        Ui.click(login, R.id.Act_Login);
        if (refusal != null) awaitToast(refusal);
        else TestServer.await(() -> AppPrefs.INSTANCE.getBoolean2("is_login", false));
        // Checks the outcome both ways: logged in when no refusal is expected, still logged out
        // otherwise.
        assertEquals(refusal == null, AppPrefs.INSTANCE.getBoolean2("is_login", false));
    }

    /** A laid-out row of a list. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 360×640 creates view holders for the visible rows.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        // A PackageInfo with only the package name set is installed in the shadow package manager.
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat answers the app's authorization request with a code, through the SDK's own channel to WXEntryActivity. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "test";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        args.launchMode = 0;
        // The SDK's send starts WXEntryActivity. The activity is then built from that started
        // intent so it receives the response.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
    }

    /** Scans a QR picture from the My tab and confirms on the PC-login screen; returns what it says. */
    private static String confirmPcLogin(Activity main, String qr) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Set modules are painted black (0) and all others white, covering every pixel of the
        // 240×240 matrix.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", png);
        // The picture path is set as a system property for the scan, and it is cleared in finally
        // so no later test sees it.
        System.setProperty("scanner.picture", png.getPath());
        try {
            Ui.click(main, R.id.Frag_My_Clean);
            IntentForResult scan = forResult(main, ActivityScanerCode.class.getName());
            // The scanner's decoded text must equal the encoded payload before it is handed back
            // to Main.
            assertEquals(6, scan.requestCode);
            Activity scanner = Robolectric.buildActivity(ActivityScanerCode.class, scan.intent).setup().get();
            assertEquals(qr, shadowOf(scanner).getResultIntent().getStringExtra("result"));
            shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        } finally {
            System.clearProperty("scanner.picture");
        }
        Activity confirm = open(LoginComputerTKActivity.class, started(LoginComputerTKActivity.class));
        // Toasts are reset so that the returned text is the confirmation screen's own reply.
        ShadowToast.reset();
        Ui.click(confirm, R.id.Activity_LoginComputer_Ok);
        TestServer.await(() -> toast() != null);
        return toast();
    }
}
