/*
 * Checks the profile tab of MainActivity for a logged-in user: the user fields, the entry counts,
 * the screen each entry starts, reloading on update broadcasts, and the format of the order
 * badges. openProfileTab logs in through the server rule before building the tab and waits for the
 * nickname, so every test starts with the user loaded. The helpers read from mMain: count finds
 * the txt_count inside an entry, and click performs a click and returns the next started intent.
 */
package com.talbevia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.testing.ProfileWalk;
import com.talbevia.app.testing.ScreenWalk;
import com.talbevia.app.testing.StandInServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J51: the profile tab, logged in: user, counts, entries, reloads on broadcasts, badges capped at 99. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    private MainActivity mMain;

    @Before
    public void openProfileTab() {
        // The session is set before the tab is built, so its first load is logged in.
        server.login();
        mMain = ProfileWalk.profileTab().get();
        // The other checks assume the user data has arrived, which the nickname shows.
        StandInServer.waitUntil(() -> "茶友小陶".equals(text(R.id.txt_user)));
    }

    private String text(int id) {
        return ScreenWalk.text(mMain, id);
    }

    private TextView count(int entryId) {
        return (TextView) mMain.findViewById(entryId).findViewById(R.id.txt_count);
    }

    private Intent click(int id) {
        mMain.findViewById(id).performClick();
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndOpensEachEntry() {
        assertEquals("银牌会员", text(R.id.txt_level));
        assertEquals("专属客服：在线客服", text(R.id.txt_service));
        assertNotNull(((ImageView) mMain.findViewById(R.id.img_user)).getDrawable());
        int[] entries = {R.id.btn_favorites, R.id.btn_article, R.id.btn_balance, R.id.btn_freeze, R.id.btn_rank,
                R.id.btn_points, R.id.btn_order_all, R.id.btn_order_pending, R.id.btn_address};
        // Each count matches the entry at the same index; the money entries show ¥ with two
        // decimals.
        String[] counts = {"12", "12", "¥128.50", "¥20.00", "320", "150", "12", "2", "1"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(counts[i], count(entries[i]).getText().toString());
        }

        assertEquals(server.baseUrl() + "/html/service", click(R.id.txt_service).getStringExtra("url"));
        int[] ids = {R.id.btn_setting, R.id.btn_user, R.id.btn_favorites, R.id.btn_article, R.id.btn_comment,
                R.id.btn_wallet, R.id.btn_balance, R.id.btn_freeze, R.id.btn_rank, R.id.btn_points,
                R.id.btn_order_all, R.id.btn_cart, R.id.btn_address, R.id.btn_appraisal};
        String[] screens = {"Setting", "Account", "UserFavorites", "UserFollow", "UserComment", "UserWallet",
                "UserBalance", "UserFreeze", "UserLevel", "UserPoints", "UserOrders", "UserCart", "UserAddresses",
                "UserAppraisals"};
        for (int i = 0; i < ids.length; i++) {
            // The short class name is relative to the app package, for example
            // ".activity.SettingActivity".
            assertEquals(".activity." + screens[i] + "Activity", click(ids[i]).getComponent().getShortClassName());
        }
        int[] orders = {R.id.btn_order_confirm, R.id.btn_order_pending, R.id.btn_order_delivery, R.id.btn_order_received};
        for (int i = 0; i < orders.length; i++) {
            Intent intent = click(orders[i]);
            assertEquals(".activity.UserOrdersActivity", intent.getComponent().getShortClassName());
            // The order entries open UserOrdersActivity at index 1 to 4, in the order confirm,
            // pending, delivery, received.
            assertEquals(i + 1, intent.getIntExtra("index", -1));
        }
    }

    @Test
    public void serviceTapBeforeAnyUserLoadedStaysPut() {
        // With the server stopped the user load fails; the toast shows that it has finished, and
        // the service tap must then start nothing.
        server.server().stop();
        MainActivity main = ProfileWalk.profileTab().get();
        StandInServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        main.findViewById(R.id.txt_service).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void everyUpdateBroadcastReloadsTheCounts() {
        String[] actions = {"UPDATE_CART", "DELETE_CART", "UPDATE_ORDER", "UPDATE_LOGIN", "UPDATE_FOLLOW",
                "UPDATE_COMMENT", "UPDATE_BALANCE", "UPDATE_PROFILE", "UPDATE_FAVORITES", "UPDATE_APPRAISAL",
                "UPDATE_ADDRESSES"};
        for (String action : actions) {
            // Blanking the count before each broadcast makes the wait prove that this broadcast
            // reloaded it.
            count(R.id.btn_favorites).setText("");
            mMain.sendBroadcast(new Intent("com.talbevia.app." + action));
            StandInServer.waitUntil(() -> "12".equals(count(R.id.btn_favorites).getText().toString()));
        }
    }

    @Test
    public void orderBadgesAreCappedAt99AndHiddenAtZero() {
        String address = ProfileWalk.call(server, "/v1/user/addresses_index", null).optJSONArray("entries")
                .optJSONObject(0).optString("address_id");
        // 98 orders for item "1" are added to the first address, so the total becomes 12 + 98 =
        // 110.
        for (int i = 0; i < 98; i++) {
            ProfileWalk.call(server, "/v1/user/order_execute_add",
                    "{\"ids\":\"1\",\"is_cart\":false,\"express_id\":\"1\",\"address_id\":\"" + address + "\"}");
        }
        JSONArray unconfirmed = ProfileWalk.call(server, "/v1/user/order_index?page=1&status=1", null).optJSONArray("entries");
        for (int i = 0; i < unconfirmed.length(); i++) {
            // Cancelling every order with status 1 empties the confirm count.
            ProfileWalk.call(server, "/v1/user/order_cancel",
                    "{\"order_id\":\"" + unconfirmed.optJSONObject(i).optString("order_id") + "\"}");
        }
        mMain.sendBroadcast(new Intent("com.talbevia.app.UPDATE_ORDER"));
        // A count above 99 is shown as "99+", and the badge stays visible.
        StandInServer.waitUntil(() -> "99+".equals(count(R.id.btn_order_pending).getText().toString()));
        assertEquals(View.VISIBLE, count(R.id.btn_order_pending).getVisibility());
        assertEquals("110", count(R.id.btn_order_all).getText().toString());
        assertEquals("2", count(R.id.btn_order_delivery).getText().toString());
        // A zero count hides its badge.
        assertEquals(View.GONE, count(R.id.btn_order_confirm).getVisibility());
    }
}
