/*
 * Robolectric tests for course orders, the two confirm-and-pay screens, order details and student
 * fee payment. order() runs the app's course-purchase action on a bare host activity, keeps the
 * confirm intent it starts in lastConfirm, and looks up the new order's number in the test
 * server's stored orders by reflection. An order or fee becomes paid only when a test calls
 * paid(), which reports the payment through AppApi. until() drives the main looper in 100 ms steps
 * with short real sleeps, so screens that load over the network or wait with postDelayed can
 * finish. user() and serverOrders() read and change the server's state directly.
 */
package com.sollalix.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.device.AppPrefs;
import com.google.gson.JsonObject;
import com.sollalix.online.ui.act.ALiPlayTKActivity;
import com.sollalix.online.ui.act.my.StudentPayCostDetailsTKActivity;
import com.sollalix.online.ui.act.my.StudentPayCostTKActivity;
import com.sollalix.online.ui.act.my.order.MyOrderTKActivity;
import com.sollalix.online.ui.act.my.order.OrderDetailsTKActivity;
import com.sollalix.online.ui.act.pay.OrderConfirmNoPromoTKActivity;
import com.sollalix.online.ui.act.pay.OrderConfirmTKActivity;
import com.sollalix.online.ui.act.pay.PaySuccessTKActivity;
import com.sollalix.online.utils.Urls;
import com.sollalix.online.utils.api.AppApi;
import com.sollalix.online.utils.api.CourseActions;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Orders and payment (jobs 9.1 to 9.6, 8.10). Payments never succeed here unless a test itself tells the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Ui.reset runs first. Then the stored balance is removed, so the balance assertion reads only
     * what a payment in this test stored.
     */
    @Before
    public void setUp() {
        Ui.reset();
        AppPrefs.INSTANCE.remove2("user_money");
    }

    @Test
    public void myOrdersListsAllUnpaidAndPaidAndCancelsAnUnpaidOne() {
        login("13917000001");
        // Two orders are placed and only the first is reported paid. The all page then holds the
        // newer unpaid order at row 0 and the paid one at row 1.
        String[] first = order("102");
        order("202");
        paid(first[1], "1", Urls.INSTANCE.getPAY_SUCCESS_NOTICE_SERVICE());
        Activity orders = Robolectric.buildActivity(MyOrderTKActivity.class).setup().get();
        // Page 0 of the pager is the list of all orders, page 1 the unpaid ones and page 2 the
        // paid ones.
        RecyclerView all = list(orders, 0);
        until(() -> all.getAdapter().getItemCount() == 2);
        assertEquals("财务管理基础精讲", text(all, 0, R.id.Item_MyOrder_Title));
        assertEquals("未付款", text(all, 0, R.id.Item_MyOrder_State));
        assertEquals("已付款", text(all, 1, R.id.Item_MyOrder_State));
        assertEquals("去学习", text(all, 1, R.id.Item_MyOrder_ToStudy));
        ((ViewPager) orders.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(2);
        // Idling after changing page lets that page's fragment create its view, so list() finds
        // its RecyclerView.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(orders, 2).getAdapter().getItemCount());
        assertEquals("经济法基础冲刺预测", text(list(orders, 2), 0, R.id.Item_MyOrder_Title));

        ((ViewPager) orders.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView unpaid = list(orders, 1);
        assertEquals(1, unpaid.getAdapter().getItemCount());
        // Cancelling the only unpaid order should empty the unpaid page and show a success toast.
        tap(cell(unpaid, 0, R.id.Item_MyOrder_Cancel));
        until(() -> unpaid.getAdapter().getItemCount() == 0);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        ((ViewPager) orders.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, all.getAdapter().getItemCount());
        // The server's store must hold one order afterwards, so the cancel removed the record
        // rather than just hiding it.
        assertEquals(1, serverOrders("13917000001").size());
    }

    @Test
    public void payingAnUnpaidOrderFromTheListStaysUnpaid() {
        login("13917000002");
        order("202");
        Activity orders = Robolectric.buildActivity(MyOrderTKActivity.class).setup().get();
        RecyclerView all = list(orders, 0);
        until(() -> all.getAdapter().getItemCount() == 1);
        tap(cell(all, 0, R.id.Item_MyOrder_ToStudy));
        // The ToStudy button of an unpaid row starts the no-promo confirm screen for a result,
        // with request code 9.
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        Activity pay = Robolectric.buildActivity(OrderConfirmNoPromoTKActivity.class, started.intent).setup().get();
        until(() -> text(pay, R.id.Act_ConfirmOrder_Title).length() > 0);
        assertEquals("财务管理基础精讲", text(pay, R.id.Act_ConfirmOrder_Title));
        assertEquals("￥159.00", text(pay, R.id.Act_ConfirmOrder_Price));

        Ui.sized(pay.findViewById(R.id.Act_ConfirmOrder_Payment)); // 立即支付 shows
        // Alipay is selected by default, and the tap is expected to end in the failure toast.
        assertEquals("支付失败！", toastAfterTap(pay, R.id.Act_ConfirmOrder_Payment)); // Alipay, the default
        ((RadioButton) pay.findViewById(R.id.Act_ConfirmOrder_RadBanlance)).setChecked(true);
        // With the balance option checked, the price label keeps the payable amount and adds the
        // shortfall hint. Paying then gives a toast instead of a charge.
        assertEquals("￥159.00 (余额不足)", text(pay, R.id.Act_ConfirmOrder_Price)); // the payable amount, as shown before
        assertEquals("余额不足", toastAfterTap(pay, R.id.Act_ConfirmOrder_Payment));
        ((RadioButton) pay.findViewById(R.id.Act_ConfirmOrder_RadWeChatPay)).setChecked(true);
        Ui.click(pay, R.id.Act_ConfirmOrder_Payment);
        // The condition is never true, so this just runs the looper for 1.5 s. The screen must
        // still be open afterwards.
        until(() -> false, 1500);
        assertFalse(pay.isFinishing());

        back(pay);
        TextView leave = ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_Pay_Back_item_back);
        assertEquals("放弃支付", leave.getText().toString());
        // The leave item of the dialog the back key raised should finish the pay screen.
        leave.performClick();
        assertTrue(pay.isFinishing());
        // The list receives RESULT_CANCELED for the confirm intent, and the order still reads
        // unpaid after the list reacts.
        shadowOf(orders).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        until(() -> false, 1500);
        assertEquals("未付款", text(all, 0, R.id.Item_MyOrder_State));
    }

    @Test
    public void weChatPaySuccessBroadcastReturnsToTheListWhichShowsThePaidOrder() {
        login("13917000003");
        String[] o = order("202");
        Activity orders = Robolectric.buildActivity(MyOrderTKActivity.class).setup().get();
        RecyclerView all = list(orders, 0);
        until(() -> all.getAdapter().getItemCount() == 1);
        tap(row(all, 0));
        ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
        Activity pay = Robolectric.buildActivity(OrderConfirmNoPromoTKActivity.class, started.intent).setup().get();
        // The payment is reported to the server before the broadcast. The list, reloading on
        // result 7, then finds the order paid.
        paid(o[1], "1", Urls.INSTANCE.getPAY_SUCCESS_NOTICE_SERVICE()); // WeChat tells the server, then the app
        // setPackage limits the broadcast to the app's own receivers. The pay screen is expected
        // to finish with result code 7.
        orders.sendBroadcast(new Intent("we_chat_pay_success").setPackage(orders.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(pay.isFinishing());
        assertEquals(7, shadowOf(pay).getResultCode());
        shadowOf(orders).receiveResult(started.intent, 7, null);
        until(() -> "已付款".equals(text(all, 0, R.id.Item_MyOrder_State)));
        ((ViewPager) orders.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(orders, 2).getAdapter().getItemCount());
    }

    @Test
    public void confirmingANewOrderChecksTheCouponAndStaysUnpaid() {
        login("13917000004");
        order("202");
        Activity confirm = Robolectric.buildActivity(OrderConfirmTKActivity.class, lastConfirm).setup().get();
        until(() -> text(confirm, R.id.Act_ConfirmOrder_Title).length() > 0);
        // A new order shows ￥159 with the old price ￥259, without the two decimals the list's
        // confirm screen shows.
        assertEquals("￥159", text(confirm, R.id.Act_ConfirmOrder_Price));
        assertEquals("￥259", text(confirm, R.id.Act_ConfirmOrder_OldPrice));
        // OLD10 is expected to be rejected with a toast. After NEW10 the price is 159 minus a
        // tenth: 159 − 15.90 = 143.10, with "-￥15.90" as the promo line.
        Ui.type(confirm, R.id.Act_ConfirmOrder_Edit, "OLD10");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码无效", ShadowToast.getTextOfLatestToast());
        Ui.type(confirm, R.id.Act_ConfirmOrder_Edit, "NEW10");
        until(() -> text(confirm, R.id.Act_ConfirmOrder_Price).equals("￥143.10"));
        assertEquals("-￥15.90", text(confirm, R.id.Act_ConfirmOrder_Promo));
        assertEquals("支付失败！", toastAfterTap(confirm, R.id.Act_ConfirmOrder_Payment));
        assertFalse(confirm.isFinishing());
        JsonObject o = serverOrders("13917000004").get(0).getAsJsonObject();
        assertEquals("0", o.get("state").getAsString());
        // The server's order stays unpaid (state "0") but now records the reduced amount.
        assertEquals("143.10", o.get("money").getAsString());
        Ui.click(confirm, R.id.Act_ConfirmOrder_RadBanlance); // the balance hint keeps the coupon's price
        assertEquals("￥143.10 (余额不足)", text(confirm, R.id.Act_ConfirmOrder_Price));
    }

    @Test
    public void balancePaymentOpensPaySuccessWhichLeadsToThePlayer() {
        login("13917000005");
        // Changes the server's user object in place to a balance of 200.00. This works because
        // user() returns the stored JsonObject itself.
        user("13917000005").addProperty("balance", "200.00"); // the test tops up the balance on the server
        Bundle b = new Bundle();
        // The confirm screen is opened with only order_id in bean_name, as the list would open it.
        b.putString("order_id", order("202")[0]);
        Activity confirm = Robolectric.buildActivity(OrderConfirmTKActivity.class,
                new Intent().putExtra("bean_name", b)).setup().get();
        until(() -> text(confirm, R.id.Act_ConfirmOrder_Title).length() > 0);
        ((RadioButton) confirm.findViewById(R.id.Act_ConfirmOrder_RadBanlance)).setChecked(true);
        Ui.click(confirm, R.id.Act_ConfirmOrder_Payment);
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
        // A balance payment of 159 from 200.00 should leave 41 in the stored balance, compared to
        // within 0.001.
        assertEquals(41f, AppPrefs.INSTANCE.getFloat2("user_money", 0f), 0.001);
        Intent success = Ui.next(confirm);
        assertEquals(PaySuccessTKActivity.class.getName(), success.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(PaySuccessTKActivity.class, success).setup().get();
        Ui.click(done, R.id.Act_PaySuccess_GoStudy);
        Intent play = Ui.next(done);
        assertEquals(ALiPlayTKActivity.class.getName(), play.getComponent().getClassName());
        // Study from the success screen opens the player on the bought course 202.
        assertEquals("202", play.getBundleExtra("bean_name").getString("classID"));
    }

    @Test
    public void aPaidOrdersRowOpensItsDetail() {
        login("13917000006");
        String[] o = order("202");
        paid(o[1], "1", Urls.INSTANCE.getPAY_SUCCESS_NOTICE_SERVICE());
        Activity orders = Robolectric.buildActivity(MyOrderTKActivity.class).setup().get();
        RecyclerView all = list(orders, 0);
        until(() -> all.getAdapter().getItemCount() == 1);
        tap(row(all, 0));
        Intent i = Ui.next(orders);
        Activity detail = Robolectric.buildActivity(OrderDetailsTKActivity.class, i).setup().get();
        until(() -> text(detail, R.id.Act_OrderDetails_Title).length() > 0);
        assertEquals("财务管理基础精讲", text(detail, R.id.Act_OrderDetails_Title));
        // The detail shows the order number from the server store, "无" for no promo code, and the
        // full ￥159.00.
        assertEquals("订单号：" + o[1], text(detail, R.id.Act_OrderDetails_OrderNum));
        assertEquals("无", text(detail, R.id.Act_OrderDetails_PromoNum));
        assertEquals("￥159.00", text(detail, R.id.Act_OrderDetails_Money));
    }

    @Test
    public void studentFeesStayUnpaidUntilTheServerIsToldAndThenShowAsPaid() {
        login("13917000007");
        Activity fees = Robolectric.buildActivity(StudentPayCostTKActivity.class).setup().get();
        RecyclerView unpaid = list(fees, 0);
        // The fee list loads two unpaid fees for this user without any test seeding.
        until(() -> unpaid.getAdapter().getItemCount() == 2);
        assertEquals("订单项目：初级会计面授学费", text(unpaid, 0, R.id.Item_PayCost_Subject));
        assertEquals("未支付", text(unpaid, 0, R.id.Item_PayCost_State));
        ((ViewPager) fees.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(1);
        // The paid page has no list, only the empty layout, so the test waits for its text view
        // instead of a RecyclerView.
        until(() -> page(fees, 1).findViewById(R.id.empty_layout_text) != null);
        assertEquals("暂无订单", text(page(fees, 1), R.id.empty_layout_text));
        tap(row(unpaid, 0));
        ShadowActivity.IntentForResult started = shadowOf(fees).getNextStartedActivityForResult();
        // Tapping a fee starts its detail for a result, with request code 1. Backing out after the
        // failed payment is expected to set result code 1.
        assertEquals(1, started.requestCode);
        Activity detail = Robolectric.buildActivity(StudentPayCostDetailsTKActivity.class, started.intent).setup().get();
        until(() -> text(detail, R.id.Act_PayCostDetails_Money).length() > 0);
        assertEquals("￥800", text(detail, R.id.Act_PayCostDetails_Money));
        assertEquals("订单编号：F901", text(detail, R.id.Act_PayCostDetails_OrderNum));
        assertEquals("支付失败！", toastAfterTap(detail, R.id.Act_PayCostDetails_Pay));
        back(detail);
        assertEquals(1, shadowOf(detail).getResultCode());

        // Fees are reported with an empty type and the fee-notice URL, unlike orders, which use
        // "1" and the pay-notice URL.
        paid("F901", "", Urls.INSTANCE.getSTUDENT_PAY_COST_SUCCESS_NOTICE_SERVICE());
        Activity again = Robolectric.buildActivity(StudentPayCostDetailsTKActivity.class, started.intent).setup().get();
        until(() -> text(again, R.id.Act_PayCostDetails_Pay).equals("已缴费"));
        // A detail built again from the same intent should read "已缴费" with the pay button
        // disabled, and a fresh fee screen should list the fee as paid.
        assertFalse(again.findViewById(R.id.Act_PayCostDetails_Pay).isEnabled());
        Activity fees2 = Robolectric.buildActivity(StudentPayCostTKActivity.class).setup().get();
        ((ViewPager) fees2.findViewById(R.id.Act_MyOrder_Page)).setCurrentItem(1);
        RecyclerView paid = list(fees2, 1);
        until(() -> paid.getAdapter().getItemCount() == 1);
        assertEquals("已支付", text(paid, 0, R.id.Item_PayCost_State));
    }

    // ---- helpers ----

    private static void login(String phone) {
        Ui.login(phone);
        ShadowToast.reset();
        // Each getNextStartedActivity call pops one intent, so the empty loop drains what the
        // login started.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { } // what the login opened
    }

    /**
     * Set by each order() call and read by the coupon test right after its order() call. It is
     * static and shared by every test in this class.
     */
    private static Intent lastConfirm;

    /** Places an order for a course as the player's buy button does; returns its id and number (lastConfirm: the screen it opens). */
    private static String[] order(String courseId) {
        // A bare Activity serves as host, since createCourseOrder needs one to start the confirm
        // screen. The lambda returns Unit.INSTANCE to fit the Kotlin function type.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseActions.INSTANCE.createCourseOrder(host, courseId, "true", () -> kotlin.Unit.INSTANCE);
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        lastConfirm = Ui.next(host);
        // The new order's id is read from the confirm intent's bean_name bundle, then matched
        // against the server's orders for the phone stored under user_phone.
        String id = lastConfirm.getBundleExtra("bean_name").getString("order_id");
        for (com.google.gson.JsonElement o : serverOrders(AppPrefs.INSTANCE.getString3("user_phone", ""))) {
            if (o.getAsJsonObject().get("id").getAsString().equals(id)) {
                return new String[]{id, o.getAsJsonObject().get("order").getAsString()};
            }
        }
        // Fails with the id, the intent, its bundle and the server's orders, so the mismatch can
        // be seen.
        throw new AssertionError("no order " + id + " " + lastConfirm + " " + lastConfirm.getBundleExtra("bean_name") + " " + serverOrders(AppPrefs.INSTANCE.getString3("user_phone", "")));
    }

    /** The test's own call: tells the server that order (or fee) number no was paid. */
    private static void paid(String no, String type, String url) {
        boolean[] done = {false};
        // The first argument is the number with "T" put in front. The callback only flips done[0],
        // so the wait below ends when the report's reply arrives.
        AppApi.INSTANCE.reportPaySuccess("T" + no, no, type, url, () -> { done[0] = true; return kotlin.Unit.INSTANCE; });
        until(() -> done[0]);
        // Fails if no reply came within until's ten seconds, since until itself never fails.
        assertTrue(done[0]);
    }

    private static JsonObject user(String phone) {
        // Reads TestServer.server's private users map by reflection and returns the first user
        // whose user_phone matches.
        Map<String, JsonObject> users = ReflectionHelpers.getField(TestServer.server, "users");
        for (JsonObject u : users.values()) if (u.get("user_phone").getAsString().equals(phone)) return u;
        throw new AssertionError("no user " + phone);
    }

    private static com.google.gson.JsonArray serverOrders(String phone) {
        Map<String, com.google.gson.JsonArray> store = ReflectionHelpers.getField(TestServer.server, "store");
        // Orders are stored under "orders:" plus the user's id. A user with none gets an empty
        // array, so callers can call size() or iterate without a null check.
        com.google.gson.JsonArray a = store.get("orders:" + user(phone).get("user_id").getAsString());
        return a == null ? new com.google.gson.JsonArray() : a;
    }

    /** Runs the main looper with the clock moving (the screens wait with postDelayed) until done holds. */
    private static void until(BooleanSupplier done) {
        // Ten seconds is the default limit for every wait in this class.
        until(done, 10_000);
    }

    private static void until(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Stops as soon as done holds or the time is up, and returns without failing either way.
        // Callers assert afterwards.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each step runs tasks due within the next 100 ms of looper time, so postDelayed work
            // moves forward. The 20 ms real sleep gives background replies time to arrive.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    private static View page(Activity a, int page) {
        ViewPager pager = a.findViewById(R.id.Act_MyOrder_Page);
        // Returns the view of the adapter's fragment at that page. Fragment.getView is null until
        // the fragment has created its view, so callers idle after changing page.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    private static RecyclerView list(Activity a, int page) {
        return page(a, page).findViewById(R.id.RecyclerView);
    }

    private static View row(RecyclerView rv, int pos) {
        // Lays the list out at 360 by 2000 pixels. With no null check, a position that was not
        // bound throws a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View cell(RecyclerView rv, int pos, int id) {
        return row(rv, pos).findViewById(id);
    }

    private static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) cell(rv, pos, id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the window's decor view, so views in the activity's whole window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Resetting first means only a toast raised after this click is returned. The result is null
     * if none came within ten seconds.
     */
    private static String toastAfterTap(Activity a, int id) {
        ShadowToast.reset();
        Ui.click(a, id);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tap(View v) {
        // Moves the looper one second ahead before the click, then runs what the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void back(Activity a) {
        // A back press is a key down followed by a key up. The idle then runs what the activity
        // posted in response, such as a dialog or finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }
}
