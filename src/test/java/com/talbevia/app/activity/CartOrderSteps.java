package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.next;
import static com.talbevia.app.testing.StandInServer.send;
import static com.talbevia.app.testing.StandInServer.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.api.Order;
import com.talbevia.app.request.AddCartRequest;
import com.talbevia.app.request.GetOrderDetailRequest;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user's steps shared by the cart and order tests. */
final class CartOrderSteps {

    static void addCart(String goodsId) {
        AddCartRequest request = new AddCartRequest();
        request.setGoodsId(goodsId);
        send(request, AddCartRequest.OnFinishedListener.class);
    }

    /** The order as the stand-in holds it. */
    static Order order(String id) {
        GetOrderDetailRequest request = new GetOrderDetailRequest();
        request.setOrderId(id);
        return (Order) send(request, GetOrderDetailRequest.OnFinishedListener.class)[1];
    }

    /** Clicks the view and builds the screen it starts, of the given type. */
    static <T extends Activity> T open(View view, Class<T> type) {
        view.performClick();
        return next(type);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for at least count rows in the screen's list. */
    static ListView rows(Activity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null && count(list) >= count);
        idle();
        return list;
    }

    static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as the list draws it (also out of sight). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** A tab's order list on the orders screen, once loaded. */
    static ListView orders(UserOrdersActivity activity, int tab) {
        AtomicReference<ListView> list = new AtomicReference<ListView>();
        waitUntil(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
            list.set(page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.list_view));
            return list.get() != null && count(list.get()) > 0;
        });
        idle();
        return list.get();
    }

    /** The shown buttons of an operate bar, e.g. "cancel buy". */
    static String buttons(View bar) {
        String shown = "";
        for (int id : new int[] {R.id.btn_delete, R.id.btn_cancel, R.id.btn_express, R.id.btn_buy, R.id.btn_confirm}) {
            if (bar.getVisibility() == View.VISIBLE && bar.findViewById(id).getVisibility() == View.VISIBLE) {
                shown += " " + bar.getResources().getResourceEntryName(id).substring(4);
            }
        }
        return shown.trim();
    }

    /** Answers the latest question (checked) with confirm. */
    static void confirm(int question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
