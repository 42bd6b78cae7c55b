/*
 * Covers the profile tab's favourites, follows and comments screens against a StandInServer
 * session. Shared helpers do three jobs. One pages a list by scrolling to the end of its first
 * page until the next page arrives. One checks the intent that a row tap records. One finds a
 * comment page's view by its fragment's type argument, "1" for goods and "2" for articles. The
 * empty-list test registers and logs in a fresh user through the server's verify-code and register
 * calls, then keeps the MainActivity controller in mMain so each empty view's button can be routed
 * back into it.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ProfileWalk.call;
import static com.talbevia.app.testing.ProfileWalk.open;
import static com.talbevia.app.testing.ProfileWalk.profileTab;
import static com.talbevia.app.testing.ScreenWalk.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J58–J60: my favourites, follows and comments from the profile tab: paged, opening details, empty views. */
@RunWith(RobolectricTestRunner.class)
public class UserContentTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Set only by the empty-list test; lookAt uses it and would fail if called before it is set.
     */
    private ActivityController<MainActivity> mMain;

    /**
     * Drops footers from the adapter count: six items with a load-more footer count as five rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Waits for the first page, scrolls to its end, waits for the second and scrolls back up. */
    private static void pageThrough(ListView list, int firstPage, int all) {
        StandInServer.waitUntil(() -> rows(list) == firstPage);
        // Selecting the first page's last row scrolls to its end, which is what asks for the next
        // page.
        list.setSelection(firstPage - 1);
        StandInServer.waitUntil(() -> rows(list) == all);
        list.setSelection(0);
        // Scrolls back so child 0 is the first row again for the assertions that follow.
        StandInServer.waitUntil(() -> list.getFirstVisiblePosition() == 0);
    }

    /** Taps the list's row and checks the detail screen it opens. */
    private static void opensDetail(Activity screen, ListView list, int row, Class<?> detail, String id) {
        // Uses the row index as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private static View comments(FragmentActivity screen, String type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Matches each fragment's type argument; an AssertionError naming the type is thrown
            // if none matches.
            if (type.equals(fragment.getArguments().getString("type"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void favouritesListTheGoodsPagedAndOpenEach() {
        server.login();
        Activity favorites = open(profileTab().get(), R.id.btn_favorites);
        ListView list = (ListView) favorites.findViewById(R.id.list_view);
        // Two goods a row: 10 goods on the first page, 12 in all.
        pageThrough(list, 5, 6);
        // Each list row holds two goods cells; child 1 is the second good of the first row, which
        // opens goods id 2.
        View cell = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals("西施壶 · 沈墨言", text(cell, R.id.txt_name));
        cell.performClick();
        Intent detail = shadowOf(favorites).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void followsListTheArticlesPagedAndOpenEach() {
        server.login();
        Activity follows = open(profileTab().get(), R.id.btn_article);
        ListView list = (ListView) follows.findViewById(R.id.list_view);
        pageThrough(list, 10, 12);
        assertEquals("如何挑选第一把紫砂壶（1）", text(list.getChildAt(0), R.id.txt_name));
        opensDetail(follows, list, 1, ArticleDetailActivity.class, "2");
    }

    @Test
    public void commentsListGoodsAndArticleCommentsAndOpenWhatTheyAreOn() {
        server.login();
        UserCommentActivity screen = (UserCommentActivity) open(profileTab().get(), R.id.btn_comment);
        ListView goods = (ListView) comments(screen, "1").findViewById(R.id.list_view);
        pageThrough(goods, 10, 20);
        assertEquals("石瓢壶 · 陶青山", text(goods.getChildAt(0), R.id.txt_title));
        assertEquals("壶很漂亮，做工细致。", text(goods.getChildAt(0), R.id.txt_body));
        opensDetail(screen, goods, 0, GoodsDetailActivity.class, "1");

        ((ViewGroup) screen.findViewById(R.id.segment_bar)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        ListView articles = (ListView) comments(screen, "2").findViewById(R.id.list_view);
        // Polls until the article list has more than one laid-out child before reading its first
        // row.
        StandInServer.waitUntil(() -> articles.getChildCount() > 1);
        assertEquals("如何挑选第一把紫砂壶（1）", text(articles.getChildAt(0), R.id.txt_title));
        opensDetail(screen, articles, 0, ArticleDetailActivity.class, "1");
    }

    /** The empty view's button starts the main screen again, which turns to the tab it names. */
    private void lookAt(Activity screen, View page, String label, String tab) {
        // The empty view shows only once the empty page has loaded, so this polls for it.
        StandInServer.waitUntil(() -> page.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        Button button = (Button) page.findViewById(R.id.btn_lookat);
        assertEquals(label, button.getText().toString());
        button.performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        // Delivers the intent to the existing MainActivity, which turns to the named tab.
        mMain.newIntent(main);
        assertEquals(tab, ((TabHost) mMain.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        ((ViewGroup) mMain.get().findViewById(R.id.segment_bar)).getChildAt(MainActivity.TAB_PROFILE).performClick();
        StandInServer.waitUntil(() -> mMain.get().findViewById(R.id.btn_article) != null);
    }

    @Test
    public void emptyListsLeadBackToTheirMainTab() {
        String phone = "13912340000";
        // A newly registered user has no favourites, follows or comments, so every list ends
        // empty. Registration needs the code the server recorded for this number.
        call(server, "/v1/user/get_verify_code", "{\"mobile\":\"" + phone + "\",\"type\":\"register\"}");
        call(server, "/v1/user/register", "{\"username\":\"" + phone + "\",\"password\":\"123456\",\"verify_code\":\""
                + server.smsCode(phone) + "\"}");
        server.login(phone, "123456");
        mMain = profileTab();
        Activity favorites = open(mMain.get(), R.id.btn_favorites);
        lookAt(favorites, favorites.getWindow().getDecorView(), "去逛逛", "Mall");
        Activity follows = open(mMain.get(), R.id.btn_article);
        lookAt(follows, follows.getWindow().getDecorView(), "去看看文章", "Article");
        UserCommentActivity screen = (UserCommentActivity) open(mMain.get(), R.id.btn_comment);
        // Both comment pages belong to the same screen, so each fragment's own view is passed
        // rather than the window.
        lookAt(screen, comments(screen, "1"), "去逛逛", "Mall");
        lookAt(screen, comments(screen, "2"), "去看看文章", "Article");
    }
}
