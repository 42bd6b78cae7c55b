/*
 * Robolectric tests cover the search hub and its result screens. A hub is reached in one of two
 * ways: hubFrom taps a search button and checks the hint, while hub builds SearchActivity directly
 * with a "type" extra. Typing a keyword and sending the search action starts a result screen.
 * results picks up that screen's intent, builds it, and waits on StandInServer for its first rows
 * or its empty view. Search history lasts across hub instances within a test, which is what the
 * history test relies on.
 */
package com.talbevia.app.activity;

import static com.talbevia.app.testing.ScreenWalk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search jobs J28–J32, from the tabs and channels that offer a search, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * A new rule instance is created for each test method.
     */
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void hubShowsHotKeywordsAndHistoryAndSearchesTheTypedOrTappedKeyword() {
        SearchActivity hub = hubFrom(mainTab(0), "搜索商品", R.string.search_mall);
        waitForText(hub, "石瓢");
        // With no history yet, the list starts with the hot-keywords heading and its keywords.
        assertEquals(Arrays.asList("热门搜索", "石瓢", "西施", "朱泥", "紫泥", "品茗杯"), texts(hub, R.id.list_view));
        typeAndSearch(hub, "紫泥");
        assertTrue(hub.isFinishing());
        Intent intent = nextIntent();
        // A search from the mall tab starts the goods result with the channel "all".
        assertEquals("all", intent.getStringExtra("channel"));
        ActivityController<SearchGoodsActivity> goods = Robolectric.buildActivity(SearchGoodsActivity.class, intent).setup();

        // The result's keyword button opens the hub again, filled in, with the history first.
        SearchActivity again = hubFrom(goods.get(), "紫泥", R.string.search_mall);
        assertEquals("紫泥", text(again, R.id.edit_content));
        waitForText(again, "石瓢");
        // After one search, the history section and its keyword come before the hot section.
        assertEquals(Arrays.asList("搜索历史", "紫泥", "热门搜索"), texts(again, R.id.list_view).subList(0, 3));

        // A tapped keyword reaches the result screen as a new intent; the hub reloads on UPDATE_SEARCH.
        tap(again, "西施");
        Intent tapped = nextIntent();
        // The tapped keyword comes with CLEAR_TOP and SINGLE_TOP. The existing result screen
        // therefore receives it through onNewIntent, which goods.newIntent reproduces.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tapped.getFlags());
        goods.newIntent(tapped);
        assertEquals("西施", text(goods.get(), R.id.btn_search));
        // Waits for the open hub to refresh, with the newest keyword right after the history
        // heading.
        StandInServer.waitUntil(() -> texts(again, R.id.list_view).indexOf("西施") == 1);
        assertEquals(Arrays.asList("搜索历史", "西施", "紫泥", "热门搜索"), texts(again, R.id.list_view).subList(0, 4));
    }

    @Test
    public void historyKeepsTheFiveNewestOfEachTypeWithoutRepeatsAndAnEmptyKeywordSearchesNothing() {
        // History keeps the five newest distinct keywords of a type, newest first. After a through
        // f it holds f, e, d, c, b, with a dropped. Searching c again moves it to the front: c, f,
        // e, d, b.
        for (String keyword : new String[] {"a", "b", "c", "d", "e", "f", "c"}) {
            search("mall", keyword);
        }
        // Brand searches keep a history of their own, separate from the mall's.
        search("brand", "g");
        SearchActivity mall = hub("mall");
        assertEquals(Arrays.asList("搜索历史", "c", "f", "e", "d", "b", "热门搜索"), texts(mall, R.id.list_view).subList(0, 7));
        assertEquals(Arrays.asList("搜索历史", "g", "热门品牌"), texts(hub("brand"), R.id.list_view).subList(0, 3));

        // A keyword of only spaces starts nothing and leaves the hub open.
        typeAndSearch(mall, "   ");
        assertNull(nextIntent());
        assertFalse(mall.isFinishing());
        mall.findViewById(R.id.btn_cancel).performClick();
        assertTrue(mall.isFinishing());
    }

    @Test
    public void goodsSearchListsTheMatchesOfItsChannelPagedAndOpensTheGoods() {
        Activity goods = search("mall", "壶");
        ListView list = (ListView) goods.findViewById(R.id.list_view);
        // The first page has 5 goods rows plus one more adapter item.
        assertEquals(5 + 1, list.getAdapter().getCount());
        scrollToEnd(list, 10);
        assertTrue(texts(goods, R.id.txt_name).stream().allMatch(name -> name.contains("壶")));
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(nextIntent(GoodsDetailActivity.class).getStringExtra("id").isEmpty());
        assertTrue(search("mall", "没有这种壶").findViewById(R.id.layout_empty).isShown());

        // From the player-trade screen the channel is "old": only old goods come back.
        MallOldActivity old = Robolectric.buildActivity(MallOldActivity.class).setup().get();
        typeAndSearch(hubFrom(old, "搜索玩家交易", R.string.search_old), "石瓢");
        // peek leaves the intent recorded, so results() can still take it next.
        assertEquals("old", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("channel"));
        View cell = ((ViewGroup) ((ListView) results().findViewById(R.id.list_view)).getChildAt(0)).getChildAt(0);
        // Each old-goods cell shows either the old badge or the sold badge.
        assertTrue(cell.findViewById(R.id.img_old).isShown() || cell.findViewById(R.id.img_sold).isShown());
    }

    @Test
    public void rankSearchFromTheMallShortcutOpensTheRankPageToShare() {
        SearchActivity hub = hubFrom(mainTab(0), "名人榜", R.string.search_rank);
        tap(hub, "陶青山");
        // A single match opens its page at once.
        assertEquals(Arrays.asList("陶青山", "1948年生", "研究员级高级工艺美术师"), texts(results(), R.id.list_view));
        RankDetailActivity detail = next(RankDetailActivity.class);
        // The share button becomes enabled once the page has been set up.
        StandInServer.waitUntil(() -> detail.findViewById(R.id.btn_share).isEnabled());
        assertEquals(server.baseUrl() + "/html/rank/1", pageUrl(detail));
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.layout_web)).getChildAt(0);
        // The shadow WebView loads nothing, so the title callback is fired on the page's chrome
        // client by hand. The screen copies the title into its title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "名家陶青山");
        assertEquals("名家陶青山", text(detail, R.id.txt_title));
        detail.findViewById(R.id.btn_share).performClick();
        // The share subject is the matched name, not the page title.
        assertEquals("陶青山", nextShare().getStringExtra(Intent.EXTRA_SUBJECT));

        // Several matches are listed; a tapped one opens its page.
        ListView list = (ListView) search("rank", "研究员").findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("5", nextIntent(RankDetailActivity.class).getStringExtra("id")); // 顾云舟
        assertTrue(search("rank", "无名氏").findViewById(R.id.layout_empty).isShown());
    }

    @Test
    public void articleSearchFromTheArticleTabOpensTheArticle() {
        tap(hubFrom(mainTab(2), "搜索文章", R.string.search_news), "开壶");
        Activity articles = results();
        assertEquals(Arrays.asList("开壶的正确方法（1）", "开壶的正确方法（2）"), texts(articles, R.id.txt_name).subList(0, 2));
        ListView list = (ListView) articles.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("6", nextIntent(ArticleDetailActivity.class).getStringExtra("id"));
        assertTrue(search("news", "无此文章").findViewById(R.id.layout_empty).isShown());
    }

    @Test
    public void brandSearchFromTheBrandTabListsTheBrandsPagedAndOpensOne() {
        tap(hubFrom(mainTab(1), "搜索品牌", R.string.search_brand), "工作室");
        Activity brands = results();
        assertEquals(Arrays.asList("陶青山紫砂工作室", "沈墨言紫砂工作室"), texts(brands, R.id.txt_name).subList(0, 2));
        ListView list = (ListView) brands.findViewById(R.id.list_view);
        scrollToEnd(list, 10);
        // The counts 10 and then 12 twice mean the second load brought the last two rows and a
        // further scroll adds none.
        scrollToEnd(list, 12);
        scrollToEnd(list, 12); // to the rows of the last page
        tap(brands, "孟春和紫砂工作室");
        assertEquals("24", nextIntent(BrandDetailActivity.class).getStringExtra("id"));
        assertTrue(search("brand", "无此品牌").findViewById(R.id.layout_empty).isShown());
    }

    /** Taps the search button with the text and returns the hub it opens, checking its hint. */
    private static SearchActivity hubFrom(Activity activity, String button, int hint) {
        tap(activity, button);
        SearchActivity hub = next(SearchActivity.class);
        assertEquals(hub.getString(hint), ((EditText) hub.findViewById(R.id.edit_content)).getHint().toString());
        return hub;
    }

    /** The search hub of the type with its lists loaded. */
    private static SearchActivity hub(String type) {
        // Builds the hub directly from a "type" extra instead of going through a button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
        SearchActivity hub = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) hub.findViewById(R.id.layout_refresh);
        View list = hub.findViewById(R.id.list_view);
        // Waits until the refresh spinner has stopped and the list has no pending layout, so both
        // the history and the hot keywords are shown.
        StandInServer.waitUntil(() -> !refresh.isRefreshing() && !list.isLayoutRequested());
        return hub;
    }

    /** Types the keyword in the hub of the type and returns the result screen it opens, loaded. */
    private static Activity search(String type, String keyword) {
        // Each call uses a fresh hub, so the history the tests check is kept outside any one hub
        // instance.
        typeAndSearch(hub(type), keyword);
        return results();
    }

    /** The result screen the hub started, with its first page or its empty view shown. */
    private static Activity results() {
        // Takes the start the hub recorded, then waits for either the empty view or more than one
        // child in the list.
        Activity activity = start(nextIntent());
        View empty = activity.findViewById(R.id.layout_empty);
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        StandInServer.waitUntil(() -> empty.isShown() || list.getChildCount() > 1);
        return activity;
    }

    private static void typeAndSearch(SearchActivity hub, String keyword) {
        EditText edit = (EditText) hub.findViewById(R.id.edit_content);
        edit.setText(keyword);
        // Sends the search action to the field as the keyboard's search key would, which runs the
        // hub's search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
