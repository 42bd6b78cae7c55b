/*
 * Checks the mall home in MainActivity: banners, category shortcuts, trend rows, the footer
 * WebView, automatic banner turning, pull-to-refresh and handling of scan results. Every test
 * calls openMall first, which builds the activity, fills the three shared fields and waits until
 * the first load ends. started reads the next started intent, checks its class and returns the
 * extra that names what was opened, so the tests can chain clicks and checks.
 */
package com.talbevia.app.fragment;

import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talbevia.app.R;
import com.talbevia.app.activity.CaptureActivity;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.activity.LoginActivity;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.activity.MallMoreActivity;
import com.talbevia.app.activity.MallPotActivity;
import com.talbevia.app.activity.SearchActivity;
import com.talbevia.app.activity.UserCartActivity;
import com.talbevia.app.testing.StandInServer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * J13 the mall tab against the stand-in, J14 a scanned code opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The controller drives the lifecycle; the banner test pauses and resumes through it.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    private ListView mList;

    /** The app as a phone shows it: the user's tap on the launcher puts the window in touch mode. */
    private void openMall() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        mList = (ListView) mMain.findViewById(R.id.list_view);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) mMain.findViewById(R.id.layout_refresh);
        // More than three rows means the header, the space, the first trend's title and at least
        // one goods row have loaded.
        StandInServer.waitUntil(() -> !refresh.isRefreshing() && mList.getAdapter().getCount() > 3);
    }

    private String started(Class<?> screen) {
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // SearchActivity carries a "type" extra instead of an "id"; the search button's value is
        // "mall".
        return intent.getStringExtra(screen == SearchActivity.class ? "type" : "id");
    }

    @Test
    public void mallHomeShowsBannersShortcutsTrendsAndFooterAndOpensThem() {
        openMall();
        // The header is on top: nobody scrolled.
        assertEquals(0, mList.getFirstVisiblePosition());
        // With the list unscrolled, the category shortcuts are on screen.
        assertTrue(mMain.findViewById(R.id.layout_category).isShown());
        ViewPager pager = (ViewPager) mMain.findViewById(R.id.view_pager);
        // The home page has four banners.
        assertEquals(4, pager.getAdapter().getCount());
        ViewGroup category = (ViewGroup) mMain.findViewById(R.id.layout_category);
        assertEquals("紫砂壶", text(category.getChildAt(0), R.id.txt_name));
        assertEquals("博物馆", text(category.getChildAt(3), R.id.txt_name));
        // The footer is a WebView that loads the server's /html/footer page.
        assertEquals(server.baseUrl() + "/html/footer",
                shadowOf((WebView) mMain.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Rows: header, space, title, goods rows of the first trend.
        View title = mList.getChildAt(2);
        assertEquals("新品推荐", text(title, R.id.txt_name));
        // Row 3 holds goods cells; its first child is the first goods item.
        View goods = ((ViewGroup) mList.getChildAt(3)).getChildAt(0);
        assertEquals("石瓢壶 · 陶青山", text(goods, R.id.txt_name));

        // The banners turn on their own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, pager.getCurrentItem());
        mController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // While paused, eight more seconds leave the banner at 1, so turning stops with the
        // activity.
        assertEquals(1, pager.getCurrentItem());
        mController.resume();
        // Jumping without animation, then idling, lays out page 0 at the current scroll position.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scrollX is the page on screen; child
            // order need not follow page order.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals("1", started(GoodsDetailActivity.class));
        category.getChildAt(0).performClick();
        started(MallPotActivity.class);
        title.performClick();
        // A trend title opens MallMoreActivity with the trend's channel, "new" for the first
        // trend.
        Intent more = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MallMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("new", more.getStringExtra("channel"));
        goods.performClick();
        assertEquals("1", started(GoodsDetailActivity.class));
        mMain.findViewById(R.id.btn_search).performClick();
        assertEquals("mall", started(SearchActivity.class));
        mMain.findViewById(R.id.btn_cart).performClick();
        // Without a session, the cart button starts LoginActivity; after login(), it starts the
        // cart.
        started(LoginActivity.class);
        server.login();
        mMain.findViewById(R.id.btn_cart).performClick();
        started(UserCartActivity.class);
    }

    @Test
    public void pullingDownReloads() {
        openMall();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) mMain.findViewById(R.id.layout_refresh);
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp: a down at y 50, moves every 30 px from 60 to 630 (20
        // moves), and an up at 650 make a drag of 600 px.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 650, 0));
        assertTrue(refresh.isRefreshing());
        // The host draws no frames, so the spinner's settle animation never ends: do what its end
        // does, call the fragment's refresh listener.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        StandInServer.waitUntil(() -> !refresh.isRefreshing());
        // After the reload the list is back at the top, with the first trend's title again in row
        // 2.
        assertEquals(0, mList.getFirstVisiblePosition());
        assertEquals("新品推荐", text(mList.getChildAt(2), R.id.txt_name));
    }

    @Test
    public void scanOpensTheScreenOfTheScannedLink() {
        openMall();
        Intent scan = scan();
        // A cancelled scan starts nothing.
        shadowOf(mMain).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // A fresh scan request is needed; the goods id "7" comes from the last path part of the
        // scanned link.
        shadowOf(mMain).receiveResult(scan(), Activity.RESULT_OK,
                new Intent().putExtra("result", "https://m.shop.example/zishahu/7.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", started(GoodsDetailActivity.class));
    }

    private Intent scan() {
        // The scan button must start CaptureActivity, whose intent is returned so a result can be
        // fed back for it.
        mMain.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }
}
