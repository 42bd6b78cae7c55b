package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.request.AddCartRequest;
import com.talbevia.app.request.BaseRequest;
import com.talbevia.app.testing.StandInServer;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the cart and order tests share: the user's taps and what a screen shows. */
final class CartOrderSteps {

    private CartOrderSteps() {
    }

    /** Sends one of the app's requests and returns its onSuccess arguments (fails on onFailure). */
    @SuppressWarnings("unchecked")
    static <L extends BaseRequest.OnFinishedListener> Object[] send(BaseRequest<L> request, Class<L> type) {
        final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
        final AtomicReference<String> method = new AtomicReference<String>();
        request.setListener((L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "listener";
                    }
                    method.set(m.getName());
                    result.set(args);
                    return null;
                }));
        request.send(RuntimeEnvironment.getApplication());
        StandInServer.waitUntil(() -> result.get() != null);
        assertEquals("onSuccess", method.get());
        return result.get();
    }

    static void addCart(String goodsId) {
        AddCartRequest request = new AddCartRequest();
        request.setGoodsId(goodsId);
        send(request, AddCartRequest.OnFinishedListener.class);
    }

    /** The main screen on its profile tab (the user is logged in). */
    static MainActivity profile() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(4).performClick();
        StandInServer.waitUntil(() -> main.findViewById(R.id.btn_order_all) != null
                && main.findViewById(R.id.btn_order_all).isShown());
        return main;
    }

    /** Builds the screen the activity started last, checking it is of the type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and follows the screen it starts. */
    static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        view.performClick();
        return follow(from, type);
    }

    /** Lets the main looper run what is due, e.g. a list's new layout. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return text(root(activity), id);
    }

    static ListView rows(Activity activity, int count) {
        return rows(root(activity), count);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds at least count rows (footers not counted) and lays them out. */
    static ListView rows(View root, int count) {
        final ListView list = (ListView) root.findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() >= count);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The visible buttons, by id, of an operate bar (or "" if the bar is hidden). */
    static String buttons(View bar) {
        if (bar.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (int id : new int[] {R.id.btn_delete, R.id.btn_cancel, R.id.btn_express, R.id.btn_buy, R.id.btn_confirm}) {
            if (bar.findViewById(id).getVisibility() == View.VISIBLE) {
                ids.append(bar.getResources().getResourceEntryName(id).substring(4)).append(' ');
            }
        }
        return ids.toString().trim();
    }

    /** Checks the latest alert asks the question and answers it with "confirm". */
    static void confirm(int question) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(question),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
