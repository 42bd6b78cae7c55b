/*
 * Drives the brand and article tabs of the main screen under Robolectric against the StandInServer
 * rule, checking list rows, the ids carried by started intents, detail pages, follow, comment and
 * share actions, and the colour of read article titles. Each test opens a tab with mainTab and
 * moves between screens with the ScreenWalk helpers (tap, list, next, nextIntent, start), waiting
 * with StandInServer.waitUntil wherever content arrives later. The read marks live in a static
 * list in ActivityHelper, so setUp clears it before every test, and the restart test clears it
 * again midway to force a reload from SQLite.
 */
package com.talbevia.app.fragment;

import static com.talbevia.app.testing.ScreenWalk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.activity.ArticleDetailActivity;
import com.talbevia.app.activity.BrandDetailActivity;
import com.talbevia.app.activity.BrandListActivity;
import com.talbevia.app.activity.CommentActivity;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.activity.LoginActivity;
import com.talbevia.app.activity.MainActivity;
import com.talbevia.app.activity.SearchArticleActivity;
import com.talbevia.app.testing.StandInServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The brand and article jobs J33–J37 from their tabs against the stand-in, and the read marks. */
@RunWith(RobolectricTestRunner.class)
public class BrandAndArticleJobsTest {

    /**
     * Title of the first row in the first article category; two tests find that category's list by
     * it.
     */
    private static final String FIRST = "如何挑选第一把紫砂壶（1）";

    /**
     * The rule serves the API the app calls: its baseUrl prefixes the expected page URLs, and
     * login() gives the app a session.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        // Without this, read ids loaded by an earlier test would still sit in the static list,
        // because Robolectric keeps static fields between tests.
        newProcess();
    }

    @Test
    public void brandIndexShowsCategoriesTheWeekStarAndTrends() {
        MainActivity main = mainTab(1);
        // Waiting for the week-star heading means the index has loaded, so the row texts read
        // below exist.
        waitForText(main, "本周人气");
        // Categories, the week star, then each trend's title and brands.
        assertEquals(Arrays.asList("大师工作室", "新锐作者", "陶青山紫砂工作室"), texts(main, R.id.list_view).subList(0, 3));
        // Index 8 is a brand inside a trend, so these positions depend on the order of the
        // server's seed data.
        assertEquals("吴砚秋紫砂工作室", texts(main, R.id.list_view).get(8));
        // Tapping the week star's description must start a screen for brand "1"; tapping a trend
        // brand must start BrandDetailActivity for brand "3".
        tap(main, "陶青山，1948年生，研究员级高级工艺美术师。");
        assertEquals("1", nextIntent().getStringExtra("id"));
        tap(main, "吴砚秋紫砂工作室");
        assertEquals("3", nextIntent(BrandDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void brandListShowsTheBrandsOfTheCategoryPaged() {
        tap(mainTab(1), "大师工作室");
        // next builds the BrandListActivity that the category tap started.
        BrandListActivity brands = next(BrandListActivity.class);
        assertEquals("大师工作室", text(brands, R.id.txt_title));
        ListView list = list(brands, "陶青山紫砂工作室");
        assertEquals(Arrays.asList("陶青山紫砂工作室", "吴砚秋紫砂工作室", "顾云舟紫砂工作室"), texts(brands, R.id.txt_name).subList(0, 3));
        // The first scroll to the end loads the second page; the second scroll brings its rows on
        // screen, so the brand with id "23" can be tapped.
        scrollToEnd(list, 6);
        scrollToEnd(list, 6); // to the rows of the second page
        tap(brands, "严守一紫砂工作室");
        assertEquals("23", nextIntent().getStringExtra("id"));
    }

    @Test
    public void brandDetailShowsItsPageAndItsGoodsPagedAndShares() {
        tap(mainTab(1), "吴砚秋紫砂工作室");
        BrandDetailActivity detail = next(BrandDetailActivity.class);
        // The share button's enabled state is the signal that the brand has loaded, so the page
        // URL and share subject are read only after it.
        StandInServer.waitUntil(() -> detail.findViewById(R.id.btn_share).isEnabled());
        // Brand 3's page comes from the server's /html/brand path.
        assertEquals(server.baseUrl() + "/html/brand/3", pageUrl(detail));

        // This tab switches the detail to the brand's goods list.
        tap(detail, "品牌商品");
        ListView list = list(detail, "仿古壶 · 吴砚秋");
        // Each row holds goods cells, so the cell is clicked rather than the row, and it must
        // start GoodsDetailActivity.
        scrollToEnd(list, 6);
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        nextIntent(GoodsDetailActivity.class);

        detail.findViewById(R.id.btn_share).performClick();
        // The share subject is the brand's name.
        assertEquals("吴砚秋紫砂工作室", nextShare().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void articleTabShowsTheCategoriesAsTabsOverPagedListsWithBanners() {
        MainActivity main = mainTab(2);
        ListView list = list(main, FIRST);
        // The categories appear as tabs, in server order, inside the scroll view.
        assertEquals(Arrays.asList("紫砂知识", "名家访谈", "养壶心得"), texts(main, R.id.scroll_view));
        // The banner pager sits in the list's first row, the header.
        ViewPager banners = (ViewPager) list.getChildAt(0).findViewById(R.id.view_pager);
        StandInServer.waitUntil(() -> banners.getAdapter().getCount() == 3);
        banners.getChildAt(0).performClick();
        // A ViewPager's first child need not be its current page, so the opened id may be that of
        // any of the three banners.
        assertTrue(Arrays.asList("1", "4", "7").contains(nextIntent().getStringExtra("id")));
        scrollToEnd(list, 1 + 12);

        tap(main, "名家访谈");
        // Tapping a category selects its tab view.
        assertTrue(find(main.getWindow().getDecorView(), "名家访谈").isSelected());
        ListView second = list(main, "开壶的正确方法（1）");
        // Position 1 is the first article; position 0 is the banner header, as in the first list.
        second.performItemClick(second.getChildAt(1), 1, 1);
        Intent detail = nextIntent();
        assertEquals("2", detail.getStringExtra("id"));
        // The click alone does not mark the article; the mark comes only once the detail screen
        // has been started.
        assertFalse(isMarkedRead(second, "开壶的正确方法（1）"));
        start(detail);
        // The list in the other tab recolours its row without any further action.
        StandInServer.waitUntil(() -> isMarkedRead(second, "开壶的正确方法（1）"));
    }

    @Test
    public void articleDetailShowsThePageAndCommentCountFollowsCommentsAndShares() {
        ListView list = list(mainTab(2), FIRST);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ArticleDetailActivity detail = next(ArticleDetailActivity.class);
        StandInServer.waitUntil(() -> detail.findViewById(R.id.btn_share).isEnabled());
        assertEquals(FIRST, text(detail, R.id.txt_title));
        // The count starts at 12 for article 1 and becomes 13 after the comment posted below.
        assertEquals("12", text(detail, R.id.txt_count));
        assertEquals(server.baseUrl() + "/html/article/1", pageUrl(detail));

        // Without a session, the favourite button starts LoginActivity instead of following.
        detail.findViewById(R.id.btn_favourite).performClick();
        nextIntent(LoginActivity.class);
        // Once login() has given the app a session, the same click follows the article.
        server.login();
        detail.findViewById(R.id.btn_favourite).performClick();
        StandInServer.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.btn_favourite).isSelected());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Following sends UPDATE_FOLLOW as the latest broadcast; the profile tab reloads its
        // counts on it, as ProfileFragmentTest shows.
        assertEquals("com.talbevia.app.UPDATE_FOLLOW", broadcasts.get(broadcasts.size() - 1).getAction());
        detail.findViewById(R.id.btn_favourite).performClick();
        StandInServer.waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.findViewById(R.id.btn_favourite).isSelected());
        // The stand-in keeps it: the article opened again is not followed.
        ArticleDetailActivity again = (ArticleDetailActivity) start(detail.getIntent());
        // The button's enabled state marks that the follow state has loaded from the server, so
        // its selection can be trusted.
        StandInServer.waitUntil(() -> again.findViewById(R.id.btn_favourite).isEnabled());
        assertFalse(again.findViewById(R.id.btn_favourite).isSelected());

        // Publishing opens a dialog whose text field and submit button are found through
        // ShadowDialog.
        detail.findViewById(R.id.btn_publish).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_content)).setText("读完很有收获");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Waiting for 12 to become 13 proves the count reloaded after the comment was posted.
        StandInServer.waitUntil(() -> "13".equals(text(detail, R.id.txt_count)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_comment).performClick();
        CommentActivity comments = next(CommentActivity.class);
        waitForText(comments, "读完很有收获");
        // The new comment is the first body in the list.
        assertEquals("读完很有收获", texts(comments, R.id.txt_body).get(0));

        detail.findViewById(R.id.btn_share).performClick();
        // The share subject for an article is its title.
        assertEquals(FIRST, nextShare().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anArticleReadOnceIsMarkedInEveryListAndStaysMarkedAfterARestart() throws Exception {
        String title = "一壶不侍二茶（1）";
        ListView list = list(mainTab(2), title);
        assertFalse(isMarkedRead(list, title));
        // Position 2 is the second article, after the header row.
        list.performItemClick(list.getChildAt(2), 2, 2);
        next(ArticleDetailActivity.class);
        StandInServer.waitUntil(() -> isMarkedRead(list, title));
        // The search screen's list shows the same mark, so read state is shared between lists.
        assertTrue(isMarkedRead(searchList(title), title));

        // Clearing the static list forces the following checks to take the read ids from SQLite.
        newProcess();
        assertTrue(isMarkedRead(list(mainTab(2), title), title));
        assertTrue(isMarkedRead(searchList(title), title));
        // The search for the first four characters matches both titles, and only the article that
        // was read is marked.
        assertFalse(isMarkedRead(searchList(title), "一壶不侍二茶（2）"));
    }

    /**
     * As after a restart of the app's process: ActivityHelper keeps the read ids in a static list
     * read from SQLite on first use (and Robolectric keeps static fields from test to test).
     */
    private static void newProcess() throws Exception {
        // mReadArticles is private, so reflection is needed to reach it.
        Field readArticles = ActivityHelper.class.getDeclaredField("mReadArticles");
        readArticles.setAccessible(true);
        // The object argument is null because the field is static.
        readArticles.set(null, null);
    }

    /** The article search's list for the first four characters of the title. */
    private static ListView searchList(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchArticleActivity.class);
        // For example, "一壶不侍二茶（1）" gives the keyword "一壶不侍", which also matches the "（2）" title.
        return list(start(intent.putExtra("keyword", title.substring(0, 4))), title);
    }

    private static boolean isMarkedRead(ListView list, String title) {
        // Waiting for layout to finish ensures the rows reflect the current data and the current
        // read list.
        StandInServer.waitUntil(() -> !list.isLayoutRequested());
        TextView name = find(list, title);
        // A row is read when its title's current colour equals the readed_title colour resource.
        return name.getCurrentTextColor() == name.getResources().getColor(R.color.readed_title);
    }
}
