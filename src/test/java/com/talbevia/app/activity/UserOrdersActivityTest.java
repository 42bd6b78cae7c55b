/*
 * Exercises the order screens reached from the profile tab's order entries, against a
 * StandInServer rule, with @Before logging in on that server before each test. Each test opens
 * UserOrdersActivity through myOrders, which also asserts which pager page the entry selects. It
 * then drives list rows or OrderDetailActivity, and from there OrderExpressActivity or
 * OrderPayActivity. Results are checked in two places: on screen, and on the order the server
 * holds, read through order(id). The two pay paths additionally check the UPDATE_ORDER broadcast.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.CartOrderSteps.*;
import static com.talbevia.app.testing.ProfileWalk.profileTab;
import static com.talbevia.app.testing.ScreenWalk.next;
import static com.talbevia.app.testing.ScreenWalk.text;
import static com.talbevia.app.testing.StandInServer.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.api.Order;
import com.talbevia.app.testing.ProfileWalk;
import com.talbevia.app.testing.StandInServer;
import com.talbevia.app.wxapi.WXPayEntryActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J45 my orders, J46 an order's detail, J44 paying, J47 tracking: from the profile's order entries. */
@RunWith(RobolectricTestRunner.class)
public class UserOrdersActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /** The stand-in's newest orders are in statuses 1 to 6; their statuses and buttons. */
    private static final List<String> STATUS = Arrays.asList("待确认", "待付款", "待发货", "待收货", "已完成", "已关闭");
    /**
     * Entry i pairs with STATUS entry i and is compared with the text buttons(...) gives for a
     * row's or a detail's button bar. The empty entry, for the third status, means that bar shows
     * no buttons.
     */
    private static final List<String> BUTTONS = Arrays.asList("cancel", "cancel buy", "", "express confirm", "delete", "delete");

    /**
     * Each myOrders call replaces this field, so shadowOf(orders) always reads the activities
     * started by the order screen opened most recently.
     */
    private UserOrdersActivity orders;

    @Before
    public void login() {
        server.login();
    }

    /**
     * Example: myOrders(R.id.btn_order_pending, 2) opens the profile tab, taps the pending entry,
     * fails unless the ViewPager's current item is 2, and returns the list of page 2.
     */
    private ListView myOrders(int entry, int tab) {
        orders = (UserOrdersActivity) ProfileWalk.open(profileTab().get(), entry);
        assertEquals(tab, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        return orders(orders, tab);
    }

    /**
     * Passes position as both the position and the id of the click. It waits until layout_content
     * is shown, so callers only get a detail whose order has loaded. The list's activity stays
     * underneath, so the caller's list can still be read afterwards.
     */
    private OrderDetailActivity detail(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.layout_content).isShown());
        return detail;
    }

    /**
     * Compares the view's own visibility rather than isShown, so a row counts as shown even while
     * a parent is hidden.
     */
    private static boolean shown(OrderDetailActivity detail, int row) {
        return detail.findViewById(row).getVisibility() == View.VISIBLE;
    }

    /** The pay screen sent UPDATE_ORDER; the order still waits for payment on the stand-in. */
    private static void assertUnpaid(String id) {
        // Reads every broadcast the application sent since the last clear. Clearing at the end
        // means a second call sees only what the next pay screen sent.
        List<String> sent = new java.util.ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("com.talbevia.app.UPDATE_ORDER"));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Order order = order(id);
        // "2" is the order's status code, the one whose label is STATUS entry 1; an empty pay time
        // means no payment was recorded.
        assertEquals("2", order.getOrderStatus());
        assertEquals("", order.getPayTime());
    }

    @Test
    public void ordersArePagedAndShowTheButtonsOfTheirStatusInListAndDetail() {
        // The first page holds ten rows. Selecting row 9 scrolls to the end of the list, and the
        // test then waits for two more rows to be appended, giving 12.
        ListView list = myOrders(R.id.btn_order_all, 0);
        assertEquals(10, count(list));
        list.setSelection(9);
        waitUntil(() -> count(list) == 12);
        for (int i = 0; i < 12; i++) {
            View row = row(list, i);
            // Rows 6 to 11 repeat the pattern of rows 0 to 5, so i % 6 picks the expectation. For
            // example, row 9 expects STATUS entry 3 and "express confirm".
            assertEquals(STATUS.get(i % 6), text(row, R.id.txt_status));
            assertEquals(BUTTONS.get(i % 6), buttons(row.findViewById(R.id.layout_operate)));
            // Only the first six rows open a detail, since the last six would check the same
            // statuses again.
            if (i >= 6) {
                continue;
            }
            OrderDetailActivity detail = detail(list, i);
            assertEquals(STATUS.get(i), text(detail, R.id.txt_status));
            assertEquals(BUTTONS.get(i), buttons(detail.findViewById(R.id.layout_bottom)));
            assertEquals(text(row, R.id.txt_number), text(detail, R.id.txt_number));
            assertEquals("陶先生", text(detail, R.id.txt_name));
            assertTrue(shown(detail, R.id.layout_created_at));
            // Timestamp rows grow with the status. Created is always shown, pending from index 2
            // to 4, delivered for 3 and 4, and confirmed only for 4. So at i = 3 the first three
            // rows show, and at i = 5 only created shows.
            assertEquals(i >= 2 && i <= 4, shown(detail, R.id.layout_pending_at));
            assertEquals(i == 3 || i == 4, shown(detail, R.id.layout_delivered_at));
            assertEquals(i == 4, shown(detail, R.id.layout_confirmed_at));
        }
    }

    @Test
    public void listActionsCancelConfirmDeliveryDeleteAndTrack() {
        // Page 1 holds the unconfirmed orders. Waiting for the count to reach 1 shows the
        // cancelled order has left this page.
        ListView unconfirmed = myOrders(R.id.btn_order_confirm, 1);
        String cancelled = text(unconfirmed.getChildAt(0), R.id.txt_number);
        unconfirmed.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        // The cancel only reaches the server once confirm has answered the dialog asking
        // ask_cancel_order.
        confirm(R.string.ask_cancel_order);
        waitUntil(() -> count(unconfirmed) == 1);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        ListView unreceived = myOrders(R.id.btn_order_received, 4);
        unreceived.getChildAt(0).findViewById(R.id.btn_express).performClick();
        // Tapping express starts the tracking screen. Its "id" extra names the row's order, which
        // is then used to check the server's status after confirming delivery.
        String tracked = shadowOf(orders).getNextStartedActivity().getStringExtra("id");
        unreceived.getChildAt(0).findViewById(R.id.btn_confirm).performClick();
        confirm(R.string.ask_confirm_delivery);
        waitUntil(() -> count(unreceived) == 1);
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        // "5" is the status code of a completed order on the server.
        assertEquals("5", order(tracked).getOrderStatus());

        ListView all = myOrders(R.id.btn_order_all, 0);
        View row = all.getChildAt(0);
        // The order cancelled above now heads the all page with the closed label, which is why it
        // offers a delete button.
        assertEquals(cancelled, text(row, R.id.txt_number));
        assertEquals("已关闭", text(row, R.id.txt_status));
        row.findViewById(R.id.btn_delete).performClick();
        confirm(R.string.ask_delete_order);
        // The first row's number changing is the sign that the delete took effect and the list
        // reloaded.
        waitUntil(() -> !cancelled.equals(text(all.getChildAt(0), R.id.txt_number)));
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailConfirmsDeliveryDeletesAndTracksTheShipment() {
        ListView list = myOrders(R.id.btn_order_all, 0);
        // Row 3 carries STATUS entry 3, the status whose bar holds express and confirm.
        OrderDetailActivity received = detail(list, 3);
        OrderExpressActivity express = open(received.findViewById(R.id.btn_express), OrderExpressActivity.class);
        ListView records = rows(express, 2);
        assertTrue(text(express, R.id.txt_number).matches("运单号：SF\\d+"));
        assertEquals("物流状态：运输中", text(express, R.id.txt_status));
        assertTrue(text(records.getChildAt(1), R.id.txt_body).startsWith("快件已到达"));
        // Of the records checked, the selection marker is set on row 1 and not on row 2.
        assertTrue(records.getChildAt(1).findViewById(R.id.img_select).isSelected());
        assertFalse(records.getChildAt(2).findViewById(R.id.img_select).isSelected());

        received.findViewById(R.id.btn_confirm).performClick();
        confirm(R.string.ask_confirm_delivery);
        // The detail updates in place after confirming. It shows the completed label and the
        // confirmed time, and leaves only delete in its bar.
        waitUntil(() -> "已完成".equals(text(received, R.id.txt_status)));
        assertTrue(shown(received, R.id.layout_confirmed_at));
        assertEquals("delete", buttons(received.findViewById(R.id.layout_bottom)));
        assertEquals("5", order(received.getIntent().getStringExtra("id")).getOrderStatus());
        received.findViewById(R.id.btn_delete).performClick();
        confirm(R.string.ask_delete_order);
        // Deleting closes the detail. The list underneath still shows the old row 3 until its
        // reload, which the next step waits for.
        waitUntil(received::isFinishing);
        assertTrue(ShadowToast.showedToast("订单已删除"));
        // My orders reloads on UPDATE_ORDER.
        waitUntil(() -> !STATUS.get(3).equals(text(row(list, 3), R.id.txt_status)));
    }

    @Test
    public void payingByWechatOrAlipayAnswersUnpaid() {
        // Page 2 holds orders waiting for payment. The row and the detail opened from it show the
        // same order, so the detail's "id" extra also names the row's order.
        ListView list = myOrders(R.id.btn_order_pending, 2);
        View row = list.getChildAt(0);
        OrderDetailActivity detail = detail(list, 0);
        String id = detail.getIntent().getStringExtra("id");
        OrderPayActivity pay = open(row.findViewById(R.id.btn_buy), OrderPayActivity.class);
        // The list row shows the amount with a fixed prefix that the pay screen leaves out.
        assertEquals(text(row, R.id.txt_amount), "合计：" + text(pay, R.id.txt_amount));
        // Nothing happens until a way to pay is chosen.
        pay.findViewById(R.id.btn_confirm).performClick();
        // Confirming without a chosen way to pay shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        pay.findViewById(R.id.btn_wechat).performClick();
        assertTrue(pay.findViewById(R.id.btn_wechat).findViewById(R.id.img_select).isSelected());
        pay.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        // getIntExtra defaults to 0, so this fails both on a missing extra and on any code other
        // than -2, the code the test expects for an unpaid answer.
        assertEquals(-2, result.getIntent().getIntExtra("errCode", 0));
        assertTrue(pay.isFinishing());
        // The pay screen has already finished, yet the order on the server still waits for
        // payment.
        assertUnpaid(id);

        // The second attempt starts from the detail's own buy button. assertUnpaid works again
        // because the first call cleared the recorded broadcasts.
        OrderPayActivity again = open(detail.findViewById(R.id.btn_buy), OrderPayActivity.class);
        again.findViewById(R.id.btn_alipay).performClick();
        again.findViewById(R.id.btn_confirm).performClick();
        waitUntil(again::isFinishing);
        assertUnpaid(id);
        // After both unpaid answers, the detail still shows the waiting-for-payment label.
        assertEquals("待付款", text(detail, R.id.txt_status));
    }
}
