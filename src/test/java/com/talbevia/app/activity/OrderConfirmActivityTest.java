package com.talbevia.app.activity;

import static com.talbevia.app.activity.CartOrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.OrderExpress;
import com.talbevia.app.api.RegionInfo;
import com.talbevia.app.request.DeleteUserAddressRequest;
import com.talbevia.app.request.GetOrderExpressRequest;
import com.talbevia.app.request.GetUserAddressesRequest;
import com.talbevia.app.request.PublishUserAddressRequest;
import com.talbevia.app.testing.StandInServer;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J43: confirming an order checked out from the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @Rule
    public StandInServer server = new StandInServer();

    private UserCartActivity mCart;

    /** Cart with two goods, all checked, checked out. */
    private OrderConfirmActivity checkout() {
        addCart("1");
        addCart("3");
        MainActivity main = profile();
        mCart = open(main, main.findViewById(R.id.btn_cart), UserCartActivity.class);
        rows(mCart, 2);
        mCart.findViewById(R.id.layout_bottom).findViewById(R.id.btn_check).performClick();
        OrderConfirmActivity confirm = open(mCart, mCart.findViewById(R.id.btn_settlement), OrderConfirmActivity.class);
        rows(confirm, 7);
        return confirm;
    }

    @Test
    public void confirmWithAPickedAddressExpressAndMessageMakesTheOrder() {
        server.login();
        Address other = new Address();
        RegionInfo region = new RegionInfo();
        region.setCountryId(1);
        region.setProvinceId(9);
        region.setCityId(10);
        region.setDistrictId(11);
        other.setRegionInfo(region);
        other.setConsignee("李女士");
        other.setTelephone("13900000000");
        other.setAddress("西湖路 1 号");
        PublishUserAddressRequest publish = new PublishUserAddressRequest();
        publish.setAddress(other);
        send(publish, PublishUserAddressRequest.OnFinishedListener.class);

        OrderConfirmActivity confirm = checkout();
        ListView list = (ListView) confirm.findViewById(R.id.list_view);
        assertEquals("陶先生", text(list.getChildAt(0), R.id.txt_name));
        assertEquals("x1", text(list.getChildAt(2), R.id.txt_count));
        String amount = text(confirm, R.id.txt_amount);
        assertEquals(text(mCart.findViewById(R.id.layout_bottom), R.id.txt_amount), amount);
        assertEquals("顺丰速运", text(confirm, R.id.txt_express));

        confirm.findViewById(R.id.btn_express).performClick();
        AlertDialog express = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(confirm.getString(R.string.order_express_hint), shadowOf(express).getTitle().toString());
        shadowOf(express).clickOnItem(1);
        idle();
        assertEquals("中通快递", text(confirm, R.id.txt_express));

        confirm.findViewById(R.id.btn_message).performClick();
        EditText message = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content);
        message.setText(" 请包装仔细 ");
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("请包装仔细", text(confirm, R.id.txt_message));

        Intent pick = open(confirm, list.getChildAt(0), AddressSelectActivity.class).getIntent();
        AddressSelectActivity select = org.robolectric.Robolectric.buildActivity(AddressSelectActivity.class, pick).setup().get();
        ListView addresses = rows(select, 2);
        assertTrue(addresses.getChildAt(0).findViewById(R.id.btn_check).isSelected());
        addresses.performItemClick(addresses.getChildAt(1), 1, 1);
        assertTrue(select.isFinishing());
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("李女士", text(rows(confirm, 7).getChildAt(0), R.id.txt_name));

        confirm.findViewById(R.id.btn_confirm).performClick();
        StandInServer.waitUntil(confirm::isFinishing);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        OrderDetailActivity detail = follow(confirm, OrderDetailActivity.class);
        StandInServer.waitUntil(() -> detail.findViewById(R.id.layout_content).isShown());
        assertEquals("待付款", text(detail, R.id.txt_status));
        assertEquals("李女士", text(detail, R.id.txt_name));
        assertEquals(amount, text(detail, R.id.txt_amount));

        GetOrderExpressRequest request = new GetOrderExpressRequest();
        request.setOrderId(detail.getIntent().getStringExtra("id"));
        assertEquals("中通快递", ((OrderExpress) send(request, GetOrderExpressRequest.OnFinishedListener.class)[1]).getName());
        // The ordered lines left the cart: the open cart reloads on UPDATE_CART.
        StandInServer.waitUntil(() -> mCart.findViewById(R.id.layout_empty).isShown());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutAnAddressConfirmingAsksToCreateOne() {
        server.login();
        for (Address address : (List<Address>) send(new GetUserAddressesRequest(), GetUserAddressesRequest.OnFinishedListener.class)[1]) {
            DeleteUserAddressRequest delete = new DeleteUserAddressRequest();
            delete.setId(address.getId());
            send(delete, DeleteUserAddressRequest.OnFinishedListener.class);
        }
        OrderConfirmActivity confirm = checkout();
        View create = ((ListView) confirm.findViewById(R.id.list_view)).getChildAt(0);
        assertFalse(create.findViewById(R.id.txt_name) != null);

        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals(confirm.getString(R.string.create_address),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(confirm.isFinishing());

        create.performClick();
        assertEquals(OrderConfirmActivity.REQUEST_SELECT_ADDRESS, shadowOf(confirm).getNextStartedActivityForResult().requestCode);
        assertEquals(2, rows(mCart, 2).getAdapter().getCount() - 1);
    }
}
