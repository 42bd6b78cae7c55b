/*
 * Opens goods details the way a user does, by tapping a title in the main screen's list, and
 * checks what the detail shows and what its buttons start, against a StandInServer. openGoods and
 * find are shared entry points, also used by CommentActivityTest. next, broadcast and the
 * application's shadow read back the intents and broadcasts each tap produced. touch drives the
 * pull-up gesture by hand because nothing is drawn. The tests depend on the server's data, such as
 * which goods is favourited, priced or sold out, and use waitUntil for asynchronous loads before
 * asserting.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.fragment.GoodsDetailMaterialFragment;
import com.talbevia.app.fragment.GoodsDetailMoreFragment;
import com.talbevia.app.fragment.GoodsDetailOtherFragment;
import com.talbevia.app.testing.StandInServer;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Goods detail (J21–J25 and sharing), opened from a goods of the mall tab as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Rule
    public StandInServer server = new StandInServer();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Taps the goods with this title in the mall tab and opens the detail once it has loaded. */
    static GoodsDetailActivity openGoods(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> find(list, title) != null);
        View cell = find(list, title);
        // The title text sits inside the cell while the click listener is on an ancestor, so the
        // walk climbs until a view has one.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // layout_content becomes shown once the goods has loaded, so callers get a filled detail.
        StandInServer.waitUntil(() -> detail.findViewById(R.id.layout_content).isShown());
        return detail;
    }

    /** The shown TextView with this text (or starting with it) under the view, or null. */
    static TextView find(View view, String text) {
        // Depth first: the view itself is tested before its children, in child order, so the first
        // match wins. A prefix is enough, so "A" matches a TextView showing "AB", and hidden views
        // never match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition makes a leaf view skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one
        // or null; the polling loop in the share test relies on that.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean broadcast(String action) {
        // Reads every broadcast the application recorded without removing any, so a later check
        // can still see an earlier one.
        return shadowOf(mApp).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 100 and only y varies. The event is recycled after dispatch because obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static WebView webView(Fragment fragment) {
        // The web view is the first child of layout_web rather than a view with its own id.
        return (WebView) ((ViewGroup) fragment.getView().findViewById(R.id.layout_web)).getChildAt(0);
    }

    private static <T> T fragment(GoodsDetailActivity detail, Class<T> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Failing with the type name points at the fragment that was not created.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void detailShowsTheGoodsAndPullsUpToItsTabs() {
        GoodsDetailActivity detail = openGoods("石瓢壶 · 陶青山");
        assertEquals("石瓢壶 · 陶青山", text(detail, R.id.txt_title));
        assertEquals("陶青山 制 石瓢壶", text(detail, R.id.txt_name));
        assertEquals("¥1152.00", text(detail, R.id.txt_price));
        assertEquals("¥1280.00", text(detail, R.id.txt_original));
        // Tapping an attribute opens its channel; next reads the intent that tap started.
        find(detail.findViewById(R.id.layout_attributes), "泥料：紫泥").performClick();
        assertEquals("clay.11", next(detail).getStringExtra("channel"));
        assertEquals("陶青山紫砂工作室", text(detail, R.id.txt_user));
        // Three comments are shown and the empty label is hidden; the image pager has three pages.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.layout_comments)).getChildCount());
        assertFalse(detail.findViewById(R.id.txt_empty).isShown());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.view_images)).getAdapter().getCount());
        assertTrue(detail.findViewById(R.id.btn_buy).isShown());
        assertFalse(detail.findViewById(R.id.btn_ask).isShown());

        // Scrolled to the end of the top page, a pull up turns to the tab page.
        ScrollView scroll = (ScrollView) detail.findViewById(R.id.scroll_view);
        // 100000 is beyond any content height, and ScrollView clamps it to the bottom.
        scroll.scrollTo(0, 100000);
        View split = detail.findViewById(R.id.split_view);
        touch(split, MotionEvent.ACTION_DOWN, 400);
        // Fifteen moves from 380 up to 100 in steps of 20 follow the down at 400, a 300 pixel
        // pull.
        for (int y = 380; y >= 100; y -= 20) {
            touch(split, MotionEvent.ACTION_MOVE, y);
        }
        touch(split, MotionEvent.ACTION_UP, 100);
        // No frames are drawn here: run the scroller as each frame would.
        StandInServer.waitUntil(() -> {
            // Each round advances the split view's scroller one step. It is done when the split
            // view has scrolled by its own height, the whole top page.
            split.computeScroll();
            return split.getScrollY() == split.getHeight();
        });

        // The first tab page loads the goods' HTML page under the server's base URL.
        assertEquals(server.baseUrl() + "/html/goods/1",
                shadowOf(webView(fragment(detail, GoodsDetailMoreFragment.class))).getLastLoadedUrl());
        ViewGroup tabs = (ViewGroup) detail.findViewById(R.id.segment_bar);
        assertEquals("泥料介绍", text(detail, R.id.txt_extend));
        tabs.getChildAt(1).performClick();
        assertEquals(server.baseUrl() + "/html/material/1",
                shadowOf(webView(fragment(detail, GoodsDetailMaterialFragment.class))).getLastLoadedUrl());
        tabs.getChildAt(2).performClick();
        // The third tab's fragment may not have a view right after the click, so this waits for
        // it.
        StandInServer.waitUntil(() -> fragment(detail, GoodsDetailOtherFragment.class).getView() != null);
        ListView others = (ListView) fragment(detail, GoodsDetailOtherFragment.class).getView().findViewById(R.id.list_view);
        assertTrue(others.getAdapter().getCount() > 0);
    }

    @Test
    public void soldOutOldGoodsShowsItsCollectorsInsteadOfTheIndex() {
        GoodsDetailActivity detail = openGoods("仿古壶 · 周若水");
        assertTrue(detail.findViewById(R.id.txt_people).isShown());
        assertEquals("3 位藏家关注", text(detail, R.id.txt_people));
        assertFalse(detail.findViewById(R.id.layout_index).isShown());
    }

    @Test
    public void guestTapsOnFavouriteCartAddAndBuyOpenLogin() {
        GoodsDetailActivity detail = openGoods("石瓢壶 · 陶青山");
        // Each tap must start LoginActivity. next removes the intent, so each round checks the
        // intent of its own tap.
        for (int id : new int[] {R.id.btn_favourite, R.id.btn_cart, R.id.btn_add, R.id.btn_buy}) {
            detail.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
        }
    }

    @Test
    public void favouriteAndUnfavourite() {
        server.login();
        GoodsDetailActivity detail = openGoods("石瓢壶 · 陶青山");
        View favourite = detail.findViewById(R.id.btn_favourite);
        // This goods starts favourited for the signed-in user, so the first tap unfavourites it.
        assertTrue(favourite.isSelected());
        favourite.performClick();
        StandInServer.waitUntil(() -> !favourite.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast("com.talbevia.app.UPDATE_FAVORITES"));
        // The stand-in keeps it: the detail opened again shows it unfavourited.
        GoodsDetailActivity again = Robolectric.buildActivity(GoodsDetailActivity.class, detail.getIntent()).setup().get();
        StandInServer.waitUntil(() -> again.findViewById(R.id.layout_content).isShown());
        assertFalse(again.findViewById(R.id.btn_favourite).isSelected());
        // Tapping the first detail again favourites the goods once more and shows the other toast.
        favourite.performClick();
        StandInServer.waitUntil(() -> favourite.isSelected());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askForThePrice() {
        GoodsDetailActivity detail = openGoods("竹段壶 · 周若水");
        // A goods without a shown price hides the price and the buy button and offers the ask
        // button instead.
        assertFalse(detail.findViewById(R.id.layout_price).isShown());
        assertFalse(detail.findViewById(R.id.btn_buy).isShown());
        detail.findViewById(R.id.btn_ask).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = (EditText) dialog.findViewById(R.id.edit_content);
        // The question is prefilled with the goods title followed by a bracketed code.
        assertEquals("竹段壶 · 周若水(TB00004)价格？", content.getText().toString());
        EditText phone = (EditText) dialog.findViewById(R.id.edit_phone);
        dialog.findViewById(R.id.btn_submit).performClick();
        // An empty phone is refused with the hint and an eight digit one as invalid. Only the
        // eleven digit number closes the dialog and sends the question.
        assertEquals(detail.getString(R.string.ying_ask_phone_hint), alert());
        phone.setText("12345678");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号", alert());
        phone.setText("13912345678");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        StandInServer.waitUntil(() -> "提交成功，我们会尽快联系您".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(broadcast("com.talbevia.app.UPDATE_COMMENT"));
        // The server records the question with the goods id, phone and content as submitted.
        Map<String, Object> ask = server.server().getAsks().get(0);
        assertEquals("4", ask.get("goods_id"));
        assertEquals("13912345678", ask.get("phone"));
        assertEquals("竹段壶 · 周若水(TB00004)价格？", ask.get("content"));
    }

    private static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        // Dismissed after reading, so it does not stay over the ask dialog before the next submit.
        alert.dismiss();
        return message;
    }

    @Test
    public void addToCartOpenCartAndBuyNow() {
        server.login();
        GoodsDetailActivity detail = openGoods("石瓢壶 · 陶青山");
        detail.findViewById(R.id.btn_add).performClick();
        StandInServer.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(broadcast("com.talbevia.app.UPDATE_CART"));

        detail.findViewById(R.id.btn_cart).performClick();
        // The cart button opens UserCartActivity, which lists the goods just added.
        UserCartActivity cart = Robolectric.buildActivity(UserCartActivity.class, next(detail)).setup().get();
        StandInServer.waitUntil(() -> find(cart.findViewById(R.id.list_view), "陶青山 制 石瓢壶") != null);

        detail.findViewById(R.id.btn_buy).performClick();
        Intent buy = next(detail);
        assertEquals("1", buy.getStringExtra("ids"));
        // The default of true means this passes only if is_cart is present and false, so buying
        // from the detail is marked as not coming from the cart.
        assertFalse(buy.getBooleanExtra("is_cart", true));
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buy).setup().get();
        StandInServer.waitUntil(() -> find(confirm.findViewById(R.id.list_view), "陶青山 制 石瓢壶") != null);
    }

    /** Taps the screen's share button and checks the chooser the share stand-in starts. */
    private void assertShares(android.app.Activity activity, String title, String url) {
        StandInServer.waitUntil(() -> activity.findViewById(R.id.btn_share).isEnabled());
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. Its subject must be the title, and
        // its text must contain the page path under the server's base URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.baseUrl() + url));
    }

    @Test
    public void goodsBrandArticleAndRankDetailsShareTheirShare() {
        GoodsDetailActivity detail = openGoods("石瓢壶 · 陶青山");
        assertShares(detail, "石瓢壶 · 陶青山", "/html/goods/1");

        detail.findViewById(R.id.layout_user).performClick();
        // Tapping the maker block opens the brand detail.
        assertShares(Robolectric.buildActivity(BrandDetailActivity.class, next(detail)).setup().get(),
                "陶青山紫砂工作室", "/html/brand/1");

        // The article is reached through the main screen by CommentActivityTest.openArticle.
        assertShares(CommentActivityTest.openArticle(), "如何挑选第一把紫砂壶（1）", "/html/article/1");

        // One rank found by the search opens its page straight away.
        SearchRankActivity search = Robolectric.buildActivity(SearchRankActivity.class,
                new Intent(mApp, SearchRankActivity.class).putExtra("keyword", "陶青山")).setup().get();
        // A one-element array lets the lambda keep the intent it polled, since next removes it and
        // a second call would return null.
        Intent[] rank = new Intent[1];
        StandInServer.waitUntil(() -> (rank[0] = next(search)) != null);
        assertShares(Robolectric.buildActivity(RankDetailActivity.class, rank[0]).setup().get(), "陶青山", "/html/rank/1");
    }
}
