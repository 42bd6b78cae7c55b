package com.talbevia.app.activity;

import static com.talbevia.app.activity.CartOrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J42: the cart from the profile's cart entry. */
@RunWith(RobolectricTestRunner.class)
public class UserCartActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private static double price(View row) {
        return Double.parseDouble(text(row, R.id.txt_price).substring(1));
    }

    private static String total(double amount) {
        return String.format(java.util.Locale.US, "合计：¥%.2f", amount);
    }

    @Test
    public void cartCountsSelectionTotalsDeleteAndCheckout() {
        server.login();
        addCart("1");
        addCart("3");
        MainActivity main = profile();
        UserCartActivity cart = open(main, main.findViewById(R.id.btn_cart), UserCartActivity.class);
        ListView list = rows(cart, 2);
        View bottom = cart.findViewById(R.id.layout_bottom);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        double p1 = price(first);
        double p3 = price(second);
        assertEquals("x1", text(first, R.id.txt_count));
        assertEquals(total(0), text(bottom, R.id.txt_amount));
        assertFalse(bottom.findViewById(R.id.btn_settlement).isEnabled());

        // The total counts the checked lines only.
        first.findViewById(R.id.btn_check).performClick();
        assertEquals(total(p1), text(bottom, R.id.txt_amount));
        assertFalse(bottom.findViewById(R.id.img_select).isSelected());

        cart.findViewById(R.id.btn_edit).performClick();
        first.findViewById(R.id.btn_add).performClick();
        StandInServer.waitUntil(() -> "数量已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", text(first.findViewById(R.id.layout_edit), R.id.txt_count));
        assertEquals(total(2 * p1), text(bottom, R.id.txt_amount));
        first.findViewById(R.id.btn_sub).performClick();
        StandInServer.waitUntil(() -> "1".equals(text(first.findViewById(R.id.layout_edit), R.id.txt_count)));
        first.findViewById(R.id.btn_add).performClick();
        StandInServer.waitUntil(() -> "2".equals(text(first.findViewById(R.id.layout_edit), R.id.txt_count)));

        bottom.findViewById(R.id.btn_check).performClick();
        assertTrue(bottom.findViewById(R.id.img_select).isSelected());
        assertEquals(total(2 * p1 + p3), text(bottom, R.id.txt_amount));
        bottom.findViewById(R.id.btn_check).performClick();
        assertEquals(total(0), text(bottom, R.id.txt_amount));

        // Edit mode deletes the checked line.
        second.findViewById(R.id.btn_check).performClick();
        bottom.findViewById(R.id.btn_delete).performClick();
        confirm(R.string.ask_delete_cart_item);
        StandInServer.waitUntil(() -> list.getAdapter().getCount() - 1 == 1);
        cart.findViewById(R.id.btn_complete).performClick();

        UserCartActivity reopened = open(main, main.findViewById(R.id.btn_cart), UserCartActivity.class);
        View row = rows(reopened, 1).getChildAt(0);
        assertEquals(1, reopened.<ListView>findViewById(R.id.list_view).getAdapter().getCount() - 1);
        assertEquals("x2", text(row, R.id.txt_count));

        row.findViewById(R.id.btn_check).performClick();
        reopened.findViewById(R.id.btn_settlement).performClick();
        Intent intent = shadowOf(reopened).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_cart", false));
        assertFalse(intent.getStringExtra("ids").isEmpty());
        assertFalse(intent.getStringExtra("ids").contains(","));
    }

    @Test
    public void emptyCartOffersTheMall() {
        server.login();
        MainActivity main = profile();
        UserCartActivity cart = open(main, main.findViewById(R.id.btn_cart), UserCartActivity.class);
        StandInServer.waitUntil(() -> cart.findViewById(R.id.layout_empty).isShown());
        assertEquals(cart.getString(R.string.lookat_mall), text(cart, R.id.btn_lookat));
        assertFalse(cart.findViewById(R.id.layout_bottom).isShown());
        assertFalse(cart.findViewById(R.id.btn_edit).isShown());

        Intent intent = open(cart, cart.findViewById(R.id.btn_lookat), MainActivity.class).getIntent();
        assertEquals(0, intent.getIntExtra("index", -1));
    }
}
