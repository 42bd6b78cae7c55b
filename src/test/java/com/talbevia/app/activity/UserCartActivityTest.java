/*
 * Tests the cart screen and the order confirmation it leads to, logged in to the StandInServer
 * before each test. Server state is set up and read back through the app's own request classes
 * passed to StandInServer.send; element 1 of send's result is taken as the response. Screens are
 * reached with ProfileWalk and the CartOrderSteps helpers. openCart stores the cart screen in a
 * field, so a test that went on to confirm an order can still inspect that same cart afterwards.
 * Totals are compared as whole label strings, so expected values are formatted the same way the
 * screen formats them.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.activity.CartOrderSteps.*;
import static com.talbevia.app.testing.ProfileWalk.profileTab;
import static com.talbevia.app.testing.ScreenWalk.next;
import static com.talbevia.app.testing.ScreenWalk.text;
import static com.talbevia.app.testing.StandInServer.send;
import static com.talbevia.app.testing.StandInServer.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Cart;
import com.talbevia.app.api.OrderExpress;
import com.talbevia.app.request.DeleteUserAddressRequest;
import com.talbevia.app.request.GetOrderExpressRequest;
import com.talbevia.app.request.GetUserAddressesRequest;
import com.talbevia.app.request.GetUserCartRequest;
import com.talbevia.app.request.PublishUserAddressRequest;
import com.talbevia.app.testing.ProfileWalk;
import com.talbevia.app.testing.StandInServer;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J42 the cart (from the profile's cart entry) and J43 confirming the order it checks out. */
@RunWith(RobolectricTestRunner.class)
public class UserCartActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Null until openCart runs; the order tests read it again after checkout to see the cart
     * reload.
     */
    private UserCartActivity cart;

    @Before
    public void login() {
        server.login();
    }

    /**
     * Locale.US fixes the decimal point and two places, so an amount of 25 becomes the label
     * ending in 25.00 whatever the default locale.
     */
    private static String total(double amount) {
        return String.format(Locale.US, "合计：¥%.2f", amount);
    }

    @SuppressWarnings("unchecked")
    private static List<Address> addresses() {
        // Element 1 of send's result holds the address list, hence the unchecked cast.
        return (List<Address>) send(new GetUserAddressesRequest(), GetUserAddressesRequest.OnFinishedListener.class)[1];
    }

    /** The cart with goods 1 and 3, from the profile. */
    private ListView openCart() {
        // Adding goods 1 and 3 gives the two cart lines that rows then waits for.
        addCart("1");
        addCart("3");
        cart = (UserCartActivity) ProfileWalk.open(profileTab().get(), R.id.btn_cart);
        return rows(cart, 2);
    }

    /** All lines checked and checked out. */
    private OrderConfirmActivity checkout() {
        openCart();
        // The bottom bar's check control selects every line at once, so settlement is enabled.
        cart.findViewById(R.id.layout_bottom).findViewById(R.id.btn_check).performClick();
        OrderConfirmActivity confirm = open(cart.findViewById(R.id.btn_settlement), OrderConfirmActivity.class);
        // Waits for the confirm screen's list to fill to seven rows before any test reads it.
        rows(confirm, 7);
        return confirm;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartCountsSelectionTotalsDeleteAndCheckout() {
        ListView list = openCart();
        View bottom = cart.findViewById(R.id.layout_bottom);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The price label starts with one currency character, which substring(1) drops before
        // parsing.
        double p1 = Double.parseDouble(text(first, R.id.txt_price).substring(1));
        double p3 = Double.parseDouble(text(second, R.id.txt_price).substring(1));
        assertEquals(total(0), text(bottom, R.id.txt_amount));
        // With nothing checked the total is zero and settlement stays disabled.
        assertFalse(bottom.findViewById(R.id.btn_settlement).isEnabled());

        // Totals count the checked lines only.
        first.findViewById(R.id.btn_check).performClick();
        assertEquals(total(p1), text(bottom, R.id.txt_amount));
        // Edit mode shows the quantity buttons; each change round-trips to the server, so the
        // count and total are polled.
        cart.findViewById(R.id.btn_edit).performClick();
        first.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> "2".equals(text(first.findViewById(R.id.layout_edit), R.id.txt_count)));
        assertEquals("数量已更新", ShadowToast.getTextOfLatestToast());
        assertEquals(total(2 * p1), text(bottom, R.id.txt_amount));
        first.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> total(3 * p1).equals(text(bottom, R.id.txt_amount)));
        first.findViewById(R.id.btn_sub).performClick();
        waitUntil(() -> total(2 * p1).equals(text(bottom, R.id.txt_amount)));

        // Selecting all adds the first line at quantity two and the second at one, giving 2 * p1 +
        // p3.
        bottom.findViewById(R.id.btn_check).performClick();
        assertTrue(bottom.findViewById(R.id.img_select).isSelected());
        assertEquals(total(2 * p1 + p3), text(bottom, R.id.txt_amount));
        // A second press on select-all clears every check, back to zero.
        bottom.findViewById(R.id.btn_check).performClick();
        assertEquals(total(0), text(bottom, R.id.txt_amount));

        second.findViewById(R.id.btn_check).performClick();
        assertEquals(total(p3), text(bottom, R.id.txt_amount));
        // Only the second line is checked at this point, so the bulk delete removes that line
        // alone.
        bottom.findViewById(R.id.btn_delete).performClick();
        confirm(R.string.ask_delete_cart_item);
        waitUntil(() -> count(list) == 1);
        // The stand-in kept the first line, two of it; it checks out alone.
        List<Cart> left = (List<Cart>) send(new GetUserCartRequest(), GetUserCartRequest.OnFinishedListener.class)[1];
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getNumber());
        // Leaves edit mode before checking the remaining line for settlement.
        cart.findViewById(R.id.btn_complete).performClick();
        first.findViewById(R.id.btn_check).performClick();
        assertTrue(bottom.findViewById(R.id.btn_settlement).isEnabled());
        Intent intent = open(bottom.findViewById(R.id.btn_settlement), OrderConfirmActivity.class).getIntent();
        // The ids extra carries the one remaining line's id, and is_cart marks a checkout that
        // came from the cart.
        assertEquals(left.get(0).getId(), intent.getStringExtra("ids"));
        assertTrue(intent.getBooleanExtra("is_cart", false));
    }

    @Test
    public void confirmWithPickedAddressExpressAndMessageMakesTheOrderAndEmptiesTheCart() {
        // Publishes an edited copy of the first address; the selection screen later lists two
        // addresses, while the confirm screen starts on the original one.
        Address other = addresses().get(0);
        other.setConsignee("李女士");
        PublishUserAddressRequest publish = new PublishUserAddressRequest();
        publish.setAddress(other);
        send(publish, PublishUserAddressRequest.OnFinishedListener.class);

        OrderConfirmActivity confirm = checkout();
        ListView list = (ListView) confirm.findViewById(R.id.list_view);
        String amount = text(confirm, R.id.txt_amount);
        assertEquals("陶先生", text(list.getChildAt(0), R.id.txt_name));
        assertEquals("顺丰速运", text(confirm, R.id.txt_express));

        confirm.findViewById(R.id.btn_express).performClick();
        AlertDialog express = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(confirm.getString(R.string.order_express_hint), shadowOf(express).getTitle().toString());
        // Item 1 is the second express choice in the dialog's list.
        shadowOf(express).clickOnItem(1);
        idle();
        assertEquals("中通快递", text(confirm, R.id.txt_express));

        confirm.findViewById(R.id.btn_message).performClick();
        EditText message = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        message.setText(" 请包装仔细 ");
        // The Done action applies the note, and the screen shows it without the surrounding
        // spaces.
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("请包装仔细", text(confirm, R.id.txt_message));

        // Tapping the address row starts the picker; its intent is kept so the result can be
        // matched to that request later.
        Intent pick = open(list.getChildAt(0), AddressSelectActivity.class).getIntent();
        AddressSelectActivity select = Robolectric.buildActivity(AddressSelectActivity.class, pick).setup().get();
        ListView addresses = rows(select, 2);
        // The address already on the order is pre-checked in the picker.
        assertTrue(addresses.getChildAt(0).findViewById(R.id.btn_check).isSelected());
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        // Hands the picker's result intent back to the confirm screen under the original request,
        // as a finished picker would.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("李女士", text(rows(confirm, 7).getChildAt(0), R.id.txt_name));

        confirm.findViewById(R.id.btn_confirm).performClick();
        // Placing the order goes through the server, so this polls until the confirm screen
        // finishes.
        waitUntil(confirm::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // next builds the OrderDetailActivity the confirm screen started.
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.layout_content).isShown());
        assertEquals("李女士", text(detail, R.id.txt_name));
        // The amount was read before the express and address changes, and the order keeps that
        // same total.
        assertEquals(amount, text(detail, R.id.txt_amount));
        GetOrderExpressRequest request = new GetOrderExpressRequest();
        request.setOrderId(detail.getIntent().getStringExtra("id"));
        // Asks the server which express the order was saved with, proving the dialog choice
        // reached it.
        assertEquals("中通快递", ((OrderExpress) send(request, GetOrderExpressRequest.OnFinishedListener.class)[1]).getName());
        // The ordered lines left the cart, which reloads on UPDATE_CART: the empty cart offers the mall.
        waitUntil(() -> cart.findViewById(R.id.layout_empty).isShown());
        assertFalse(cart.findViewById(R.id.layout_bottom).isShown());
        assertEquals(cart.getString(R.string.lookat_mall), text(cart, R.id.btn_lookat));
        // The empty cart's button starts MainActivity on tab index 0.
        assertEquals(0, open(cart.findViewById(R.id.btn_lookat), MainActivity.class).getIntent().getIntExtra("index", -1));
    }

    @Test
    public void withoutAnAddressConfirmingAsksToCreateOne() {
        // Deletes every address on the server first, so the order has no address to use.
        for (Address address : addresses()) {
            DeleteUserAddressRequest delete = new DeleteUserAddressRequest();
            delete.setId(address.getId());
            send(delete, DeleteUserAddressRequest.OnFinishedListener.class);
        }
        OrderConfirmActivity confirm = checkout();
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals(confirm.getString(R.string.create_address),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((ListView) confirm.findViewById(R.id.list_view)).getChildAt(0).performClick();
        assertEquals(AddressPublishActivity.class.getName(),
                shadowOf(confirm).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // No order was placed, so both cart lines are still there.
        assertEquals(2, count(rows(cart, 2)));
    }
}
