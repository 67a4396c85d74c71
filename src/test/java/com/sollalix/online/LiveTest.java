/*
 * Robolectric tests that drive the live-class screens the way a user would: the live tab's two
 * pages, opening a live according to its state, booking one, the live room with its group chat and
 * full-screen mode, and the watch history. Each test builds activities, taps views and then waits
 * through TestServer.await until the screen reflects the data in TestServer.server.db. The helpers
 * near the top lay out a RecyclerView so that its rows can be read and tapped by their visible
 * text. Some tests edit shared server data, such as a live's properties or the lives array. They
 * put it back in finally blocks, so that later tests see the same data.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.live.LiveAppointmentTKActivity;
import com.sollalix.online.ui.act.live.LivePlayTKActivity;
import com.sollalix.online.ui.act.live.LiveRecordTKActivity;
import com.sollalix.online.ui.act.user.LoginTKActivity;
import com.sollalix.online.utils.dialog.ShareTKDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Live classes (jobs 6.1 to 6.5, 11.4): the live tab, opening a live by its state, booking, the live room and its chat, the watch history. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @Before
    public void setUp() {
        // Both the UI helper state and the IM state are reset before the preferences are seeded.
        // The preferences then mark the privacy agreement as accepted, clear the chosen project
        // and log the user out. Every test therefore starts logged out and has to call Ui.login
        // itself.
        Ui.reset();
        ChatTest.resetIm();
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "");
        AppPrefs.INSTANCE.putBoolean2("is_login", false);
    }

    /** Lets the app's requests in flight (that show nothing) reach the server. */
    static void settle() {
        // No request is polled here. The condition becomes true only after 500 ms of wall-clock
        // time, so await keeps running for that long whatever the app does. Requests that change
        // nothing on screen, such as watch records, get that time to reach the server.
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    /** The texts a list shows in one view of its rows, laid out as a person sees them. */
    static List<String> texts(RecyclerView list, int id) {
        // The list is measured at an exact width of 1080 and a height of at most 20000, then laid
        // out. This makes the RecyclerView create a child for each row that fits. getChildCount
        // only counts laid-out children, so without this step a fresh list would show no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        // The cast assumes the view with this id is a TextView in every row. A row without it
        // fails with an exception instead of being skipped.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** A tap on the row whose view id shows text. */
    static void clickRow(RecyclerView list, int id, String text) {
        // The main looper is idled for one second so that work posted by earlier steps has run
        // before the rows are read and tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int i = texts(list, id).indexOf(text);
        // indexOf returns the first row with the text, or -1. On a miss the test fails and prints
        // the texts that are shown.
        if (i < 0) fail(text + " not in " + texts(list, id));
        // The child index matches the row found because texts laid out the list from its top, with
        // child i being the i-th visible row.
        list.getChildAt(i).performClick();
    }

    /**
     * The list is returned only once it has an adapter holding at least one item. An empty list
     * keeps await waiting.
     */
    static RecyclerView loaded(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Builds the main screen through its full lifecycle, lets posted work run, then selects the
     * live radio button. The returned activity hosts the live tab's views.
     */
    static Activity liveTab() {
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Ui.click(main, R.id.Activity_Main_Rad_LivePlay);
        return main;
    }

    /**
     * The element that is returned is the object stored in the server's lives array, not a copy.
     * addProperty or remove on it changes what the server serves, which is why callers undo their
     * edits in finally blocks.
     */
    static JsonObject live(String id) {
        for (com.google.gson.JsonElement e : TestServer.server.db.getAsJsonArray("lives"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        // An unknown id is a test error, not a null.
        throw new AssertionError("no live " + id);
    }

    /** The screen a tap opened, checked to be cls. */
    static Intent opened(Activity from, Class<?> cls) {
        // Ui.next yields the next intent the activity started. Only the target class name is
        // checked, and the intent is returned so that its extras can be read.
        Intent i = Ui.next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static Bundle beanName(Intent i) {
        return i.getBundleExtra("bean_name");
    }

    static void back(Activity a) {
        // Both halves of the key press are sent. Android's default back handling acts on the up
        // event only after it has seen the matching down event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void liveTabOpensOnTheServersDefaultPageListsPlaybackAndLatestAndPagesOn() {
        // The test logs in and picks project 1. The server's live_tab value is set to 1, and the
        // test then expects the tab to open on pager page 1, the playback page.
        Ui.login("13913000001");
        AppPrefs.INSTANCE.putString2("home_choose_project_id", "1");
        TestServer.server.db.addProperty("live_tab", "1");
        // ten more lives: the latest page holds ten, pulling up brings the eleventh
        com.google.gson.JsonArray lives = TestServer.server.db.getAsJsonArray("lives");
        // Ten deep copies of live 501 are appended, so editing one never changes 501. Their ids
        // are "59" joined to i, which gives 591 to 599 and then 5910. Their titles carry the
        // numbers 1 to 10.
        for (int i = 1; i <= 10; i++) {
            JsonObject more = live("501").deepCopy();
            more.addProperty("id", "59" + i);
            more.addProperty("bt", "加开直播" + i);
            lives.add(more);
        }
        try {
            Activity main = liveTab();
            ViewPager pager = main.findViewById(R.id.Frag_Live_Page);
            // The pager reaches its starting page asynchronously, after the tab settings arrive
            // from the server.
            TestServer.await(() -> pager.getCurrentItem() == 1);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(List.of("经济法基础答疑回放"), texts(loaded(main, R.id.Frag_Live_PlayBack_Recy), R.id.Item_NewLive_Title));
            pager.setCurrentItem(0);
            RecyclerView latest = loaded(main, R.id.Frag_Live_New_Recy);
            // The first load of the latest page must stop at exactly ten rows. The remaining lives
            // are only fetched when more is loaded.
            assertEquals(10, latest.getAdapter().getItemCount());
            assertEquals("初级会计考前串讲直播", texts(latest, R.id.Item_NewLive_Title).get(0));
            assertEquals("预约", texts(latest, R.id.Item_NewLive_TODO).get(0));
            SmartRefreshLayout refresh = main.findViewById(R.id.Frag_Live_New_Refresh);
            // autoLoadMore starts the same load that pulling up would start. The wait ends once
            // the layout is no longer loading.
            refresh.autoLoadMore();
            TestServer.await(() -> !refresh.isLoading());
            // Index 10 is the eleventh row, so it exists only if the load-more request appended
            // rows after the first ten.
            assertEquals("加开直播10", texts(latest, R.id.Item_NewLive_Title).get(10));
        } finally {
            // live_tab is put back to 0. The array is then trimmed to its first four entries,
            // which assumes the lives array held exactly four entries before the test and that the
            // copies were appended after them.
            TestServer.server.db.addProperty("live_tab", "0");
            while (lives.size() > 4) lives.remove(4);
        }
    }

    @Test
    public void openingALiveFollowsItsStateAndAsksForALoginFirst() {
        // Live 502 gets a zt of 0 only while openByState runs. Removing the key afterwards returns
        // it to the server's original data.
        live("502").addProperty("zt", "0");
        try {
            openByState();
        } finally {
            live("502").remove("zt");
        }
    }

    /**
     * Walks the latest list through its cases. A tap while logged out opens the login screen.
     * After logging in, live 501 opens the booking screen with its id and state 0 in the bean_name
     * bundle, and live 504 opens the play screen. A playback row whose broadcast never started
     * shows a toast and opens nothing.
     */
    private void openByState() {
        Activity main = liveTab();
        RecyclerView latest = loaded(main, R.id.Frag_Live_New_Recy);
        assertEquals(List.of("初级会计考前串讲直播", "一建经济公开课", "中级会计实务晚间直播课"), texts(latest, R.id.Item_NewLive_Title));
        clickRow(latest, R.id.Item_NewLive_Title, "初级会计考前串讲直播");
        opened(main, LoginTKActivity.class);

        // The login happens after the tab was built, and the same list is tapped again. The row
        // therefore reads the login state at tap time, not when the list was loaded.
        Ui.login("13913000002");
        clickRow(latest, R.id.Item_NewLive_Title, "初级会计考前串讲直播");
        Intent appointment = opened(main, LiveAppointmentTKActivity.class);
        assertEquals("501", beanName(appointment).getString("id"));
        assertEquals("0", beanName(appointment).getString("state"));
        clickRow(latest, R.id.Item_NewLive_Title, "中级会计实务晚间直播课");
        assertEquals("504", beanName(opened(main, LivePlayTKActivity.class)).getString("id"));

        // an ended live whose broadcast never started has no playback
        ((ViewPager) main.findViewById(R.id.Frag_Live_Page)).setCurrentItem(1);
        RecyclerView playback = loaded(main, R.id.Frag_Live_PlayBack_Recy);
        // The toast is reset and the queue of started activities is drained. The toast check and
        // assertNull then only see the effects of the playback tap.
        ShadowToast.reset();
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        clickRow(playback, R.id.Item_NewLive_Title, "经济法基础答疑回放");
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bookingALiveShowsItBookedHereAndInTheList() {
        Ui.login("13913000003");
        Activity main = liveTab();
        RecyclerView latest = loaded(main, R.id.Frag_Live_New_Recy);
        clickRow(latest, R.id.Item_NewLive_Title, "初级会计考前串讲直播");
        Intent open = Ui.next(main);
        // The booking screen is built from the intent the list tap produced, so it receives the
        // same bean_name extras.
        Activity page = Robolectric.buildActivity(LiveAppointmentTKActivity.class, open).setup().get();
        TextView book = page.findViewById(R.id.Act_Live_toAppointment);
        // The teacher fields come from a server request, so the test waits until the name is
        // shown.
        TestServer.await(() -> "王老师".equals(((TextView) page.findViewById(R.id.Act_Live_Teacher_Name)).getText().toString()));
        assertEquals("十年会计教学经验", ((TextView) page.findViewById(R.id.Act_Live_Teacher_Msg)).getText().toString());
        assertEquals("预约", book.getText().toString());

        Ui.click(page, R.id.Act_Live_toAppointment);
        TestServer.await(() -> "已预约".equals(book.getText().toString()));
        assertEquals("已预约", book.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareTKDialog && ShadowDialog.getLatestDialog().isShowing());
        // Booking sets result code 999 with state 1 in the result intent. The share dialog is also
        // showing at this point.
        assertEquals(999, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("1", result.getStringExtra("state"));
        // The result is handed back to the main screen with the original intent, as if the booking
        // page had closed. The first row's label must then switch to booked without a reload.
        shadowOf(main).receiveResult(open, 999, result);
        assertEquals("已预约", texts(latest, R.id.Item_NewLive_TODO).get(0));

        // opened again, the page knows the booking and offers no second one
        Activity again = Robolectric.buildActivity(LiveAppointmentTKActivity.class, open).setup().get();
        TextView book2 = again.findViewById(R.id.Act_Live_toAppointment);
        TestServer.await(() -> "已预约".equals(book2.getText().toString()));
        assertFalse(book2.isEnabled());
    }

    @Test
    public void liveRoomPlaysJoinsTheChatSendsReceivesRefusesEmptyAndMutedMessagesTurnsFullScreenAndLeaves() {
        Ui.login("13913000004");
        String me = ChatTest.imUser();
        Activity main = liveTab();
        clickRow(loaded(main, R.id.Frag_Live_New_Recy), R.id.Item_NewLive_Title, "中级会计实务晚间直播课");
        // The controller is kept so that the test can later drive configuration changes and the
        // pause, stop and destroy steps.
        ActivityController<LivePlayTKActivity> c = Robolectric.buildActivity(LivePlayTKActivity.class, Ui.next(main)).setup();
        LivePlayTKActivity room = c.get();
        // The room has joined the chat group named after the live id, which shows that the live
        // details have arrived.
        TestServer.await(() -> "LIVE_504".equals(room.getGroupId()));
        // The player view's private playUrl field is read by reflection, to check the stream
        // address the room built for live 504.
        assertEquals("rtmp://127.0.0.1/live/504", org.robolectric.util.ReflectionHelpers.getField(room.findViewById(R.id.Act_AliLive), "playUrl"));

        Ui.click(room, R.id.Act_AliLive_Comments);
        Dialog input = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // A second of looper time passes before each post tap, so the dialog's pending work has
        // run first. An empty post must be refused with a toast and send nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input.findViewById(R.id.Item_Dialog_Post).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) input.findViewById(R.id.Item_Dialog_Edit)).setText("老师好");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input.findViewById(R.id.Item_Dialog_Post).performClick();
        RecyclerView chat = room.findViewById(R.id.Act_AliLive_Recy);
        TestServer.await(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals(List.of("老师好"), texts(chat, R.id.itemLiveChatMessage));

        // a classmate in the same room writes; then the teacher mutes this user
        ChatTest.asImUser("classmate_1", "小王", () -> {
            TIMGroupManager.getInstance().applyJoinGroup("LIVE_504", "", ChatTest.NO_CALLBACK);
            ShadowLooper.idleMainLooper();
            ChatTest.send(TIMConversationType.Group, "LIVE_504", "大家好");
            TIMGroupManagerExt.getInstance().modifyMemberInfo(new TIMGroupManagerExt.ModifyMemberInfoParam("LIVE_504", me).setSilence(7200), ChatTest.NO_CALLBACK);
        });
        TestServer.await(() -> chat.getAdapter().getItemCount() == 2);
        assertEquals(List.of("老师好", "大家好"), texts(chat, R.id.itemLiveChatMessage));
        assertEquals("小王", texts(chat, R.id.itemLiveChatUserName).get(1));
        // The dialog found earlier is reused here. This relies on the room showing the same input
        // dialog again rather than a new one.
        Ui.click(room, R.id.Act_AliLive_Comments);
        ((TextView) input.findViewById(R.id.Item_Dialog_Edit)).setText("还能说话吗");
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input.findViewById(R.id.Item_Dialog_Post).performClick();
        // The muted send fails asynchronously. The wait is for any toast, and the count check then
        // shows that the refused message was not added to the list.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已被禁言,请规范言论哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(2, chat.getAdapter().getItemCount());

        // full screen turns the phone: the player fills it and the chat bar goes; back turns it again
        Ui.click(room, R.id.Control_FullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(View.GONE, room.findViewById(R.id.Act_BottomView).getVisibility());
        // The first back press in landscape must turn the phone back to portrait without finishing
        // the activity.
        back(room);
        assertFalse(room.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(View.VISIBLE, room.findViewById(R.id.Act_BottomView).getVisibility());

        // In portrait, back finishes the room.
        back(room);
        assertTrue(room.isFinishing());
        c.pause().stop().destroy();
        // After destroy, a new group message must not reach the chat list, which shows the room
        // stops listening once it is destroyed.
        ChatTest.asImUser("classmate_1", "小王", () -> ChatTest.send(TIMConversationType.Group, "LIVE_504", "人呢"));
        assertEquals(2, chat.getAdapter().getItemCount());
    }

    @Test
    public void anAdminOfTheRoomMutesAClassmateForTwoHoursFromTheirChatLine() {
        Ui.login("13913000006");
        // The logged-in user is made admin of live 504 only while the room is created. isAdmin is
        // still true after the key is removed, so the room keeps the admin state it read at
        // creation.
        live("504").addProperty("admin_id", AppPrefs.INSTANCE.getString3("user_ID", ""));
        LivePlayTKActivity room;
        try {
            Bundle b = new Bundle();
            b.putString("id", "504");
            ShadowToast.reset();
            room = Robolectric.buildActivity(LivePlayTKActivity.class, new Intent().putExtra("bean_name", b)).setup().get();
            // The wait is for the first toast, which must be the admin confirmation.
            TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            live("504").remove("admin_id");
        }
        assertEquals("设置成为管理员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isAdmin());
        ChatTest.asImUser("classmate_2", "小李", () -> {
            TIMGroupManager.getInstance().applyJoinGroup("LIVE_504", "", ChatTest.NO_CALLBACK);
            ShadowLooper.idleMainLooper();
            ChatTest.send(TIMConversationType.Group, "LIVE_504", "刷屏刷屏");
        });
        RecyclerView chat = room.findViewById(R.id.Act_AliLive_Recy);
        TestServer.await(() -> chat.getAdapter().getItemCount() == 1);
        // The result is discarded. The call only lays out the chat so that row 0 has a child view
        // to tap.
        texts(chat, R.id.itemLiveChatMessage);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the sender's photo opens the mute prompt for that user.
        chat.getChildAt(0).findViewById(R.id.itemLiveChatPhoto).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否禁言用户：小李 两个小时？", shadowOf(ask).getMessage().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("禁言成功", ShadowToast.getTextOfLatestToast());
        // A one-element array lets the anonymous callback record the error code. The assert right
        // after asImUser expects onError to have run by then.
        int[] refused = new int[1];
        ChatTest.asImUser("classmate_2", "小李", () -> {
            TIMMessage m = new TIMMessage();
            m.addElement(new TIMTextElem());
            TIMManager.getInstance().getConversation(TIMConversationType.Group, "LIVE_504").sendMessage(m, new TIMValueCallBack<TIMMessage>() {
                @Override public void onError(int code, String desc) { refused[0] = code; }
                @Override public void onSuccess(TIMMessage sent) {}
            });
        });
        // The send by the muted classmate must fail with code 10017.
        assertEquals(10017, refused[0]);
    }

    @Test
    public void watchHistoryListsRecentAndEarlierLivesAndOpensThemByState() {
        Ui.login("13913000005");
        // The play screen is opened for lives 502 and 504 in turn. Each stays open until its group
        // id is set, settle gives its watch record time to reach the server, and then it is
        // destroyed.
        for (String id : new String[] {"502", "504"}) {
            Bundle b = new Bundle();
            b.putString("id", id);
            ActivityController<LivePlayTKActivity> c = Robolectric.buildActivity(LivePlayTKActivity.class, new Intent().putExtra("bean_name", b)).setup();
            TestServer.await(() -> !c.get().getGroupId().isEmpty());
            settle();
            c.pause().stop().destroy();
        }
        Activity main = liveTab();
        Ui.click(main, R.id.Act_Main_Record);
        Activity history = Robolectric.buildActivity(LiveRecordTKActivity.class, Ui.next(main)).setup().get();
        RecyclerView recent = loaded(history, R.id.Act_PlayRecord_Recently), earlier = loaded(history, R.id.Act_PlayRecord_Earlier);
        // The history splits the watched lives into a recent list and an earlier list by what the
        // server returns. 504 is shown as recent and 502 as earlier.
        assertEquals(List.of("中级会计实务晚间直播课"), texts(recent, R.id.Item_NewLive_Title));
        assertEquals(List.of("经济法基础答疑回放"), texts(earlier, R.id.Item_NewLive_Title));

        clickRow(earlier, R.id.Item_NewLive_Title, "经济法基础答疑回放");
        // An earlier entry opens the playback player with type zbk and the live id as classID. A
        // recent entry opens the live room.
        Intent playback = opened(history, ALiPlayTKActivity.class);
        assertEquals("zbk", beanName(playback).getString("type"));
        assertEquals("502", beanName(playback).getString("classID"));
        clickRow(recent, R.id.Item_NewLive_Title, "中级会计实务晚间直播课");
        opened(history, LivePlayTKActivity.class);
    }
}
