/*
 * Checks the wallet and the account screens reached from the profile tab, with a StandInServer
 * rule and a logged-in user set up before each test. Screens are opened with ProfileWalk.open, and
 * figures loaded from the server are awaited with waitForText. The activity each button starts is
 * read from the starting activity's shadow. The recharge tests go on to the pay screen and check
 * that, after an unpaid answer, a reload shows the balance unchanged. Other tests cover refusing
 * an empty amount, the frozen-funds, level and points screens, and a paged record list.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ProfileWalk.open;
import static com.talbevia.app.testing.ProfileWalk.profileTab;
import static com.talbevia.app.testing.ProfileWalk.waitForText;
import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;
import com.talbevia.app.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J52–J57: wallet, balance and recharge, frozen funds, level, pay points and records, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class UserWalletTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The main screen on its profile tab, which is the starting point every test passes to open.
     */
    private MainActivity mMain;

    @Before
    public void openProfileTab() {
        server.login();
        mMain = profileTab().get();
    }

    /**
     * Also used to blank a figure before a reload, so that waitForText can only pass once the
     * reload has written it again.
     */
    private static TextView view(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    @Test
    public void walletShowsTheAccountAndOpensEachRow() {
        // The arrays run in parallel by index: rows[i] shows values[i] and starts screens[i]. For
        // example, at i = 2, btn_level shows the level name and starts
        // .activity.UserLevelActivity.
        Activity wallet = open(mMain, R.id.btn_wallet);
        int[] rows = {R.id.btn_balance, R.id.btn_freeze, R.id.btn_level, R.id.btn_points};
        String[] values = {"¥128.50", "¥20.00", "银牌会员", "150"};
        String[] screens = {"UserBalance", "UserFreeze", "UserLevel", "UserPoints"};
        for (int i = 0; i < rows.length; i++) {
            waitForText(wallet.findViewById(rows[i]), R.id.txt_desc, values[i]);
            wallet.findViewById(rows[i]).performClick();
            // getShortClassName is relative to the app's package, hence the leading dot.
            assertEquals(".activity." + screens[i] + "Activity",
                    shadowOf(wallet).getNextStartedActivity().getComponent().getShortClassName());
        }
        View balance = wallet.findViewById(R.id.btn_balance);
        // Blanking the figure first proves that the value seen next comes from the UPDATE_BALANCE
        // reload, not from the earlier load.
        view(balance, R.id.txt_desc).setText("");
        wallet.sendBroadcast(new Intent("com.talbevia.app.UPDATE_BALANCE"));
        waitForText(balance, R.id.txt_desc, "¥128.50");
    }

    /** From the balance screen: types the amount and goes on to the pay screen. */
    private static Activity chargePay(Activity balance, String amount) {
        // The balance screen's btn_charge opens the amount screen, and that screen's own
        // btn_charge, with the same id, opens the pay screen. The amount screen then finishes.
        Activity screen = open(balance, R.id.btn_charge);
        ((EditText) screen.findViewById(R.id.edit_amount)).setText(amount);
        Activity pay = open(screen, R.id.btn_charge);
        // The amount screen finishing shows it passes the amount on rather than staying in the
        // back stack.
        assertTrue(screen.isFinishing());
        return pay;
    }

    @Test
    public void rechargeByWechatAndAlipayLeavesTheBalanceUnpaid() {
        Activity balance = open(mMain, R.id.btn_balance);
        View content = balance.findViewById(R.id.layout_content);
        waitForText(content, R.id.txt_body, "¥128.50");
        assertEquals("账户余额可用于支付订单。", text(content, R.id.txt_desc));

        // The spaces around 50 show that the amount is trimmed before it is shown with two
        // decimals as "¥50.00".
        Activity pay = chargePay(balance, " 50 ");
        assertEquals("¥50.00", text(pay.getWindow().getDecorView(), R.id.txt_amount));
        // WeChat: the SDK stand-in answers unpaid by starting the app's pay-result screen.
        pay.findViewById(R.id.btn_wechat).performClick();
        pay.findViewById(R.id.btn_confirm).performClick();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // keep the intent. This matters because getNextStartedActivity removes the intent it
        // returns.
        Intent[] result = new Intent[1];
        StandInServer.waitUntil(() -> (result[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), result[0].getComponent().getClassName());
        assertTrue(result[0].getStringExtra("prepayId").startsWith("wxCZ"));
        view(content, R.id.txt_body).setText("");
        // Robolectric records started activities without running them, so the result screen is
        // built from the recorded intent. Running it is what makes the pay screen finish.
        Robolectric.buildActivity(WXPayEntryActivity.class, result[0]).setup();
        StandInServer.waitUntil(pay::isFinishing);
        // UPDATE_BALANCE reloads the balance: the stand-in kept it as it was.
        waitForText(content, R.id.txt_body, "¥128.50");

        // Alipay: the PayTask stand-in answers unpaid; the screen closes all the same.
        Activity alipay = chargePay(balance, "12.5");
        alipay.findViewById(R.id.btn_alipay).performClick();
        alipay.findViewById(R.id.btn_confirm).performClick();
        // Blanked after confirming, so the balance seen next must come from the reload that
        // follows the Alipay answer.
        view(content, R.id.txt_body).setText("");
        StandInServer.waitUntil(alipay::isFinishing);
        waitForText(content, R.id.txt_body, "¥128.50");
    }

    @Test
    public void anEmptyAmountIsRefusedAndNoMethodPaysNothing() {
        // Opens the balance screen and then, from it, the amount screen.
        Activity amount = open(open(mMain, R.id.btn_balance), R.id.btn_charge);
        ((EditText) amount.findViewById(R.id.edit_amount)).setText("   ");
        // A whitespace-only amount is refused with a dialog carrying charge_amount_hint, and no
        // activity is started.
        amount.findViewById(R.id.btn_charge).performClick();
        assertEquals(amount.getString(R.string.charge_amount_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(amount).getNextStartedActivity());

        ((EditText) amount.findViewById(R.id.edit_amount)).setText("8");
        Activity pay = open(amount, R.id.btn_charge);
        // Confirming without a chosen way to pay opens no new dialog and leaves the pay screen
        // open.
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(pay.isFinishing());
    }

    /** J54–J56: the screen shows its figure and description and opens the records of its type. */
    private Activity accountScreen(int entry, String body, String desc, String type) {
        // The type argument is the "type" extra the records button passes to UserRecordActivity.
        // For example, btn_freeze passes "freeze".
        Activity screen = open(mMain, entry);
        View content = screen.findViewById(R.id.layout_content);
        waitForText(content, R.id.txt_body, body);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(desc, text(content, R.id.txt_desc));
        screen.findViewById(R.id.btn_record).performClick();
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(type, records.getStringExtra("type"));
        return screen;
    }

    @Test
    public void frozenFundsLevelAndPayPointsShowTheirFigures() {
        accountScreen(R.id.btn_freeze, "¥20.00", "冻结资金在提现审核期间暂不可用。", "freeze");
        // The level screen opens from btn_rank, passes "rank", and also shows the level name in
        // txt_name.
        Activity level = accountScreen(R.id.btn_rank, "320", "等级积分决定会员等级，不可消费。", "rank");
        assertEquals("银牌会员", text(level.findViewById(R.id.layout_content), R.id.txt_name));
        accountScreen(R.id.btn_points, "150", "消费积分可在下单时抵扣现金。", "pay");
    }

    @Test
    public void recordsListTheLogsOfTheirTypePaged() {
        // Opens the balance screen's records, whose entries are of the balance type.
        ListView list = (ListView) open(open(mMain, R.id.btn_balance), R.id.btn_record).findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> list.getChildCount() > 1);
        assertEquals("余额充值", text(list.getChildAt(0), R.id.txt_name));
        assertEquals("+10.00", text(list.getChildAt(0), R.id.txt_amount));
        assertEquals("2024-06-28 09:00", text(list.getChildAt(0), R.id.txt_time));
        // 11 is ten records plus the load-more footer.
        assertEquals(11, list.getCount());
        // Scrolled to the end: the second page is appended (the load-more footer is counted too).
        list.setSelection(9);
        // 13 means two more records followed the footer's first page.
        StandInServer.waitUntil(() -> list.getCount() == 13);
    }
}
