/*
 * Robolectric tests walk the mall's goods lists the way a user reaches them from the home screen.
 * Before each test, MainActivity is built and its list is given time to load. A test then taps a
 * home row or a shortcut in layout_category, builds the screen named by the recorded intent, and
 * polls StandInServer until an exact row count is reached. Row counts come from the adapter
 * wrapped inside the list's HeaderViewListAdapter, so header and footer views are not counted.
 * Paging is triggered by selecting the last position. Most tests end by tapping a goods cell and
 * checking the id in the detail intent.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talbevia.app.R;
import com.talbevia.app.testing.StandInServer;
import com.talbevia.app.util.DataUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J15 to J20: the mall's goods lists, each reached from the mall tab as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MallListsTest {

    /**
     * A new rule instance is created for each test method along with the test object.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The home screen built in openMall; shortcut and the first test tap its views.
     */
    private MainActivity mMain;

    @Before
    public void openMall() {
        // As on a phone: the user's taps keep the window in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup() takes the activity through create, start and resume, which starts the home
        // list's first load.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) mMain.findViewById(R.id.list_view);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) mMain.findViewById(R.id.layout_refresh);
        // Tests tap home rows only after the refresh spinner has stopped and the adapter holds
        // more than three items; the first test taps child 2.
        StandInServer.waitUntil(() -> !refresh.isRefreshing() && list.getAdapter().getCount() > 3);
    }

    @Test
    public void moreOfATrendListsAllItsGoods() {
        ((ListView) mMain.findViewById(R.id.list_view)).getChildAt(2).performClick();
        MallMoreActivity more = open(MallMoreActivity.class, shadowOf(mMain).getNextStartedActivity());
        assertEquals("新品推荐", ((TextView) more.findViewById(R.id.txt_title)).getText().toString());
        ListView list = (ListView) more.findViewById(R.id.list_view);
        // waitForRows tests for equality, so a count that jumps past 10 never matches and the wait
        // fails.
        waitForRows(list, 10);
        assertGoodsOpens(more, list, 1, "9");
    }

    @Test
    public void oldGoodsPageAndFilterByStore() {
        MallOldActivity old = open(MallOldActivity.class, shortcut(1));
        ListView list = (ListView) old.findViewById(R.id.list_view);
        waitForRows(list, 5);
        // The old-goods screen has two pager pages, and the all-stores button starts out selected.
        assertEquals(2, ((ViewPager) old.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(old.findViewById(R.id.btn_store_all).isSelected());
        // Selecting the last position asks for the next page, which takes the list from 5 rows to
        // 8.
        loadMore(list, 8);

        // Opening the filter shows its panel. Choosing stores-yes hides the panel, selects that
        // button and reloads the list to its 4 matching rows.
        old.findViewById(R.id.btn_filter).performClick();
        assertTrue(old.findViewById(R.id.layout_filter).isShown());
        old.findViewById(R.id.btn_store_yes).performClick();
        assertEquals(View.GONE, old.findViewById(R.id.layout_filter).getVisibility());
        assertTrue(old.findViewById(R.id.btn_store_yes).isSelected());
        waitForRows(list, 4);
        assertGoodsOpens(old, list, 1, "19");
        old.findViewById(R.id.btn_search).performClick();
        // The search button starts a search with the type extra "old".
        assertEquals("old", shadowOf(old).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void potGoodsPage() {
        // Shortcut slots 0 to 4 open the pot, old, rim, museum and category screens, as the tests
        // here use them.
        MallPotActivity pot = open(MallPotActivity.class, shortcut(0));
        ListView list = (ListView) pot.findViewById(R.id.list_view);
        waitForRows(list, 5);
        loadMore(list, 8);
        assertGoodsOpens(pot, list, 0, "1");
    }

    @Test
    public void rimGoodsPageAndReloadForAPickedCategory() {
        MallRimActivity rim = open(MallRimActivity.class, shortcut(2));
        ListView list = (ListView) rim.findViewById(R.id.list_view);
        waitForRows(list, 5);
        // The second page adds only 2 rows here, taking the list from 5 to 7.
        loadMore(list, 7);

        rim.findViewById(R.id.btn_category).performClick();
        // The request intent is kept so that the picker's result can be delivered back against it.
        Intent pick = shadowOf(rim).getNextStartedActivity();
        MallRimCategoryActivity category = open(MallRimCategoryActivity.class, pick);
        ListView categories = (ListView) category.findViewById(R.id.list_view);
        waitForRows(categories, 6);
        // Row 0 of the picker is a plain row with its name in txt_name. Row 1 holds category cells
        // as direct children, and its first cell is the one tapped.
        assertEquals("茶具", ((TextView) categories.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        TextView cup = (TextView) ((ViewGroup) categories.getChildAt(1)).getChildAt(0);
        assertEquals("茶杯", cup.getText().toString());
        cup.performClick();
        assertTrue(category.isFinishing());
        // Tapping a cell finishes the picker with the category id, here 101, in the "id" extra of
        // its result.
        assertEquals("101", shadowOf(category).getResultIntent().getStringExtra("id"));

        // Robolectric does not pass results back on its own, so the picker's result is handed to
        // the rim screen by hand. The rim screen then reloads its list down to the 2 goods of that
        // category.
        shadowOf(rim).receiveResult(pick, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        waitForRows(list, 2);
        assertGoodsOpens(rim, list, 0, "3");
    }

    @Test
    public void museumGoodsPage() {
        MallMuseumActivity museum = open(MallMuseumActivity.class, shortcut(3));
        ListView list = (ListView) museum.findViewById(R.id.list_view);
        waitForRows(list, 5);
        loadMore(list, 8);
        assertGoodsOpens(museum, list, 0, "4");
    }

    @Test
    public void categoriesFilterOpensThePagedGoodsThatMatch() {
        CategoriesActivity picker = open(CategoriesActivity.class, shortcut(4));
        ListView channels = (ListView) picker.findViewById(R.id.list_channel);
        ListView categories = (ListView) picker.findViewById(R.id.list_category);
        waitForRows(channels, 2);
        // In the category list, row 0 is a single TextView, read with column -1; later rows are
        // groups of cells.
        assertEquals("原矿泥料", categoryCell(categories, 0, -1).getText().toString());
        categoryCell(categories, 1, 0).performClick();
        // Once a category is chosen, the channel row shows that choice's name in place of the
        // channel's own name.
        assertEquals("紫泥", channelName(channels, 0));

        // Completing the picker must send exactly the chosen ids, here the single id clay.11.
        CategoryResultActivity result = complete(picker, "clay.11");
        ListView list = (ListView) result.findViewById(R.id.list_view);
        waitForRows(list, 5);
        loadMore(list, 10);
        assertEquals(View.GONE, result.findViewById(R.id.layout_empty).getVisibility());
        assertGoodsOpens(result, list, 0, "1");
    }

    @Test
    public void categoriesKeepOneChoicePerChannelAndAnEmptyResultShowsTheEmptyView() {
        CategoriesActivity picker = open(CategoriesActivity.class, shortcut(4));
        ListView channels = (ListView) picker.findViewById(R.id.list_channel);
        ListView categories = (ListView) picker.findViewById(R.id.list_category);
        waitForRows(channels, 2);
        categoryCell(categories, 1, 0).performClick();
        // Another category of the channel replaces the choice; a second tap drops it.
        categoryCell(categories, 3, 1).performClick();
        assertEquals("绿泥", channelName(channels, 0));
        categoryCell(categories, 3, 1).performClick();
        assertEquals("泥料", channelName(channels, 0));
        categoryCell(categories, 3, 1).performClick();

        // Switching to channel 1 refills the category list with that channel's categories, while
        // the choice kept for channel 0 stays.
        channels.performItemClick(channels.getChildAt(1), 1, 1);
        assertEquals("光器", categoryCell(categories, 0, -1).getText().toString());
        categoryCell(categories, 1, 0).performClick();
        assertTrue(categoryCell(categories, 1, 0).isSelected());
        assertEquals("石瓢", channelName(channels, 1));

        // Each of the two channels contributes one id. This pair matches no goods, so the empty
        // view shows and the list has 0 rows.
        CategoryResultActivity result = complete(picker, "clay.15", "shape.21");
        StandInServer.waitUntil(() -> result.findViewById(R.id.layout_empty).isShown());
        assertEquals(0, rows((ListView) result.findViewById(R.id.list_view)));
    }

    /**
     * Taps complete and compares the "channel" extra, split by DataUtils.splitText, with the
     * expected ids as sets. Order and duplicates therefore don't matter.
     */
    private CategoryResultActivity complete(CategoriesActivity picker, String... filter) {
        picker.findViewById(R.id.btn_complete).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(new HashSet<String>(Arrays.asList(filter)),
                new HashSet<String>(DataUtils.splitText(intent.getStringExtra("channel"))));
        return open(CategoryResultActivity.class, intent);
    }

    /**
     * Idling the main looper lets pending adapter changes reach the views. The adapter row is
     * turned into a child index by subtracting the first visible position, and a negative column
     * returns the row view itself.
     */
    private static TextView categoryCell(ListView list, int row, int column) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        return (TextView) (column < 0 ? view : ((ViewGroup) view).getChildAt(column));
    }

    /**
     * Uses the row as the child index directly, so the row must be on screen with the list
     * scrolled to its top.
     */
    private static String channelName(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_name)).getText().toString();
    }

    /**
     * Taps the home shortcut at the given slot and returns the intent it started.
     */
    private Intent shortcut(int slot) {
        ((ViewGroup) mMain.findViewById(R.id.layout_category)).getChildAt(slot).performClick();
        return shadowOf(mMain).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets the expected screen, then builds that screen from the intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int rows(ListView list) {
        // The cast requires the list to have a header or footer view, because only then does
        // ListView wrap its adapter in a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void waitForRows(final ListView list, final int rows) {
        StandInServer.waitUntil(() -> rows(list) == rows);
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private static void loadMore(ListView list, int rows) {
        // getCount includes header and footer views, so this selects the very last item, footer
        // included.
        list.setSelection(list.getCount() - 1);
        waitForRows(list, rows);
    }

    /** Taps the first goods of the row: goods detail opens for that goods. */
    private static void assertGoodsOpens(Activity screen, ListView list, int row, String id) {
        // Scrolls back to the top first. The tapped row's child index is then its row plus the
        // header count minus the first visible position; for row 1 with one header, the index is 2
        // when the first visible position is 0.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        int position = row + list.getHeaderViewsCount();
        ((ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition())).getChildAt(0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }
}
