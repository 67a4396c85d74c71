/*
 * Robolectric tests of the messages screens. Each test logs an app user in and waits for the IM
 * login to report the same user. It then acts as other IM users through asImUser, sending group or
 * one-to-one messages and making groups. It checks the lists, unread dots, chat lines and
 * last-message text the app's screens show. setUp clears the IM manager's listener list and a
 * preference flag before each test, so screens built by earlier tests don't react. Every step
 * idles the main looper so queued callbacks have run before the assertions.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.device.AppPrefs;
import com.example.baseutils.view.NewMessageImageView;
import com.sollalix.online.ui.act.MainTKActivity;
import com.sollalix.online.ui.act.my.ChatTKActivity;
import com.sollalix.online.ui.act.my.MyHeardTeacherTKActivity;
import com.sollalix.online.ui.act.my.MyHeardTeacherWithGroupChatTKActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberInfo;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Messages (jobs 11.1 to 11.3): head-teacher groups, my teachers, the chat and its read state, the unread point on the My tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Shared callback for IM calls whose outcome the tests don't check, such as logins as other
     * users and profile edits. Errors there are dropped, so a failure only shows through later
     * assertions.
     */
    static final TIMCallBack NO_CALLBACK = new TIMCallBack() {
        @Override public void onError(int code, String desc) {}
        @Override public void onSuccess() {}
    };

    @Before
    public void setUp() {
        Ui.reset();
        // Runs after Ui.reset so each test starts with no message listeners left over from earlier
        // tests' screens.
        resetIm();
        AppPrefs.INSTANCE.putString2("privacy_agreement", "1");
        // Cleared so the My tab's unread point checked in the first test can only come from the
        // message sent during that test.
        AppPrefs.INSTANCE.putBoolean2("my_have_message", false);
    }

    /** Screens of earlier tests are never destroyed: their message listeners go, so a test hears its own screens only. */
    static void resetIm() {
        ((List<?>) ReflectionHelpers.getField(TIMManager.getInstance(), "listeners")).clear();
    }

    /** The app user's IM identifier, once the IM login that follows the app's login is through. */
    static String imUser() {
        // The app login stores this ID; the IM login is expected to use the same ID.
        String id = AppPrefs.INSTANCE.getString3("user_ID", "");
        // The IM login finishes asynchronously after the app login, so this polls until the IM
        // manager reports the same user. The assertEquals after it reports the mismatch if the
        // wait ends without a match.
        TestServer.await(() -> TIMManager.getInstance().getLoginUser().equals(id));
        assertEquals(id, TIMManager.getInstance().getLoginUser());
        return id;
    }

    /** Acts as another user of the message service (a teacher's or classmate's own client); then the app's user is back, and what was sent to them arrives through the app's listeners. */
    static void asImUser(String user, String nick, Runnable act) {
        // Saves the app's IM user so the single IM manager can log back in as them once act has
        // run.
        String me = TIMManager.getInstance().getLoginUser();
        // Switches the shared IM manager to the other user, so every send inside act goes out
        // under that ID.
        TIMManager.getInstance().login(user, "usersig", NO_CALLBACK);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nick);
        // Sets the other user's nickname. The group list shows this nickname before the message
        // text, as in the nickname, a full-width colon, then the message.
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, NO_CALLBACK);
        act.run();
        // Runs the callbacks act queued while the other user is still logged in.
        ShadowLooper.idleMainLooper();
        // Logs back in as the app user; the idle after it lets messages sent to them reach the
        // app's listeners before the caller asserts.
        TIMManager.getInstance().login(me, "usersig", NO_CALLBACK);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends one text message as whoever is logged in. type selects group or one-to-one, and peer
     * is a group ID or a user ID. An error callback fails the test with the service's description.
     */
    static void send(TIMConversationType type, String peer, String text) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        m.addElement(e);
        TIMManager.getInstance().getConversation(type, peer).sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            @Override public void onError(int code, String desc) { throw new AssertionError(desc); }
            @Override public void onSuccess(TIMMessage sent) {}
        });
        // Lets the success callback and any listener updates run before the caller checks the
        // screens.
        ShadowLooper.idleMainLooper();
    }

    /** A head teacher makes a class group with the user in it. */
    static void classGroup(String id, String name, String member) {
        // The member list holds only the given user, so the new group has that member added at
        // creation.
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        members.add(new TIMGroupMemberInfo(member));
        // Makes a private group under the caller's fixed ID rather than a generated one, so tests
        // can address it by that ID; a failed create fails the test.
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Private", name).setGroupId(id).setMembers(members), new TIMValueCallBack<String>() {
            @Override public void onError(int code, String desc) { throw new AssertionError(desc); }
            @Override public void onSuccess(String groupId) {}
        });
        ShadowLooper.idleMainLooper();
    }

    /**
     * True when the unread dot of the NewMessageImageView with this id in row is visible. The dot
     * is its getMView view, not the image view itself, which stays visible either way.
     */
    static boolean dotShown(View row, int id) {
        return ((NewMessageImageView) row.findViewById(id)).getMView().getVisibility() == View.VISIBLE;
    }

    /** The lines a chat shows, oldest first. */
    static List<String> lines(ChatLayout chat) {
        // Treats every child of the message layout as a TextView. The tests' expected lists show
        // the sender's ID as its own line before the text, as in teacher_1 then the message.
        List<String> out = new ArrayList<>();
        ViewGroup messages = chat.getMessageLayout();
        for (int i = 0; i < messages.getChildCount(); i++) out.add(((TextView) messages.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Depth-first search that checks v itself, then its children in order, and returns the first
     * view of the type or null. chatAndBack relies on the chat layout's first EditText and first
     * Button being the input and send controls.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Opens the chat of a row, writes a line in it and goes back, as a person does. */
    static void chatAndBack(Activity list, RecyclerView rows, int titleId, String title, String reply, List<String> shown) {
        // Clicking the row with this title makes the list start the chat; Ui.next returns that
        // intent so the chat activity can be built from it.
        LiveTest.clickRow(rows, titleId, title);
        Intent open = Ui.next(list);
        Activity chat = Robolectric.buildActivity(ChatTKActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ChatLayout layout = chat.findViewById(R.id.Act_Chat);
        // Checks the history the chat loaded before anything is typed, so the test proves the
        // earlier messages were fetched.
        assertEquals(shown, lines(layout));
        first(layout, EditText.class).setText(reply);
        first(layout, Button.class).performClick();
        ShadowLooper.idleMainLooper();
        // The sent reply must be the last line shown, read after the idle that lets the send
        // callback update the layout.
        assertEquals(reply, lines(layout).get(lines(layout).size() - 1));
        LiveTest.back(chat);
        // Back has to finish the chat; otherwise the result handed over below would never reach
        // the list in the running app either.
        assertTrue(chat.isFinishing());
        // Robolectric doesn't pass results between activities, so the chat's result code and
        // intent are delivered to the list by hand. The list updates its last message and read
        // state from this result.
        shadowOf(list).receiveResult(open, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void headTeacherGroupsShowTheUnreadPointListOpenAnswerAndReadTheGroup() {
        Ui.login("13913000011");
        // Kept as me for the later check that the teacher sees this user's reply, and as the
        // member of the second group.
        String me = imUser();
        Activity main = Robolectric.buildActivity(MainTKActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the class the user is enrolled in (the backend's shifts) has its group, owned by its head teacher
        asImUser("teacher_1", "王老师", () -> send(TIMConversationType.Group, "CLASS_1001", "今晚八点答疑"));
        // The My tab's radio button has a private showPoint flag. The group message must set it
        // before the tab has been opened.
        assertTrue((Boolean) ReflectionHelpers.getField(main.findViewById(R.id.Activity_Main_Rad_My), "showPoint"));
        Ui.click(main, R.id.Activity_Main_Rad_My);
        View heard = main.findViewById(R.id.Frag_My_ClassHeard);
        // The head-teacher entry's divider view must show once the unread message has arrived.
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(heard, "dividerView")).getVisibility());

        Ui.click(main, R.id.Frag_My_ClassHeard);
        // Builds the groups screen from the intent the My tab's click started.
        Activity groups = Robolectric.buildActivity(MyHeardTeacherWithGroupChatTKActivity.class, Ui.next(main)).setup().get();
        RecyclerView rows = LiveTest.loaded(groups, R.id.Act_MyHeardTeacher_Recy);
        // The message column fills in after the rows, once each group's last message is fetched,
        // so the test waits for row 0 to have text.
        TestServer.await(() -> !LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Message).get(0).isEmpty());
        assertEquals(List.of("初级会计全程班"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Title));
        assertEquals(List.of("王老师：今晚八点答疑"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Message));
        // The row's unread dot shows because the group has a message the user hasn't read.
        assertTrue(dotShown(rows.getChildAt(0), R.id.Item_MyHeardTeacher_Image));

        chatAndBack(groups, rows, R.id.Item_MyHeardTeacher_Title, "初级会计全程班", "收到", List.of("teacher_1", "今晚八点答疑"));
        // The user's own message shows without a nickname prefix. Opening the chat marks the group
        // read, so the row's dot is hidden.
        assertEquals(List.of("收到"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Message));
        assertTrue(!dotShown(rows.getChildAt(0), R.id.Item_MyHeardTeacher_Image));

        // the teacher reads the answer; a second class invites the user while the list is open
        String[] last = new String[1];
        // last is a one-element array because the lambda can't assign a local. It captures the
        // group's last message as the teacher's client sees it.
        asImUser("teacher_1", "王老师", () -> {
            last[0] = TIMManager.getInstance().getConversation(TIMConversationType.Group, "CLASS_1001").getLastMsg().toString();
            classGroup("CLASS_13913_2", "中级会计二班", me);
        });
        // The teacher's view must carry the user's ID and the reply, so the reply reached the
        // service and not only the local screen. last[0] is the failure message.
        assertTrue(last[0], last[0].contains(me) && last[0].contains("收到"));
        // The new group reaches the open list through the app's listeners, without reopening the
        // screen.
        TestServer.await(() -> rows.getAdapter().getItemCount() > 1);
        assertEquals(List.of("初级会计全程班", "中级会计二班"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Title));
        // a group without messages shows when it was made: today
        assertTrue(LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Time).get(1).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void myTeachersListTheTeacherWhoAddedTheUserAndTheirChatItsUnreadPointAndReadState() {
        Ui.login("13913000012");
        String me = imUser();
        // Built without an intent; its my-teachers entry starts the teachers screen, whose intent
        // is kept for a second screen below.
        Activity groups = Robolectric.buildActivity(MyHeardTeacherWithGroupChatTKActivity.class).setup().get();
        Ui.click(groups, R.id.Act_MyHeardTeacher);
        Intent open = Ui.next(groups);
        Activity teachers = Robolectric.buildActivity(MyHeardTeacherTKActivity.class, open).setup().get();
        RecyclerView rows = teachers.findViewById(R.id.RecyclerView);
        // Before anything is sent, the list holds only the class's head teacher.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(List.of("王老师"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Title)); // the class's head teacher

        // A second teacher adds the user as a friend and then sends them a one-to-one message.
        asImUser("teacher_li", "李老师", () -> {
            TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(me), new TIMValueCallBack<TIMFriendResult>() {
                @Override public void onError(int code, String desc) { throw new AssertionError(desc); }
                @Override public void onSuccess(TIMFriendResult r) {}
            });
            send(TIMConversationType.C2C, me, "记得交作业");
        });
        // The open teachers list picks the new teacher up through its listeners; the teacher is
        // appended after the head teacher.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(List.of("王老师", "李老师"), LiveTest.texts(rows, R.id.Item_MyHeardTeacher_Title));
        // The dot sits on the groups screen's my-teachers entry, found from the window's decor
        // view because it isn't in a list.
        assertTrue(dotShown(groups.getWindow().getDecorView(), R.id.Act_MyHeardTeacher_Message));

        // A fresh teachers screen built from the same intent loads both rows, with the teacher's
        // last message and unread dot on row 1.
        Activity again = Robolectric.buildActivity(MyHeardTeacherTKActivity.class, open).setup().get();
        RecyclerView rows2 = LiveTest.loaded(again, R.id.RecyclerView);
        // Waits for row 1's message text, which is fetched after the rows appear.
        TestServer.await(() -> !LiveTest.texts(rows2, R.id.Item_MyHeardTeacher_Message).get(1).isEmpty());
        assertEquals("记得交作业", LiveTest.texts(rows2, R.id.Item_MyHeardTeacher_Message).get(1));
        assertTrue(dotShown(rows2.getChildAt(1), R.id.Item_MyHeardTeacher_Image));
        // The chat shows the teacher's ID line, then the message. After the reply, row 1 must show
        // the reply and lose its dot.
        chatAndBack(again, rows2, R.id.Item_MyHeardTeacher_Title, "李老师", "好的", List.of("teacher_li", "记得交作业"));
        assertEquals("好的", LiveTest.texts(rows2, R.id.Item_MyHeardTeacher_Message).get(1));
        assertTrue(!dotShown(rows2.getChildAt(1), R.id.Item_MyHeardTeacher_Image));
    }
}
