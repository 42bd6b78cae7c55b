/*
 * Puts a LoadMoreListView of 60 rows into a bare Robolectric activity and counts onLoadMore calls
 * after each layout pass. It expects no call away from the end, no call at the end while hasMore
 * is false, and one call once it is true. No second call comes while that load is pending; another
 * comes only after setLoadingMore(false).
 */
package com.talbevia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The paged lists ask for the next page only at the end, while they have more and are idle.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {

    /**
     * JUnit makes a new instance for each test method, so the count starts at 0 every time.
     */
    private int mCalls;

    @Test
    public void asksForMoreOnlyWhenItHasMoreAndIsIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LoadMoreListView listView = new LoadMoreListView(activity, null);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(60, "row")));
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCalls++;
            }
        });
        listView.setHasMore(true);
        activity.setContentView(listView);
        relayout(listView);
        assertEquals("not at the end", 0, mCalls);

        listView.setHasMore(false);
        // Row 59 is the last of the 60, so this puts the list at its end.
        listView.setSelection(59);
        relayout(listView);
        assertEquals("at the end without more", 0, mCalls);

        listView.setHasMore(true);
        relayout(listView);
        assertEquals(1, mCalls);
        // Nothing has called setLoadingMore(false) since the last call, so another pass must not
        // ask again.
        relayout(listView);
        assertEquals("still loading", 1, mCalls);

        listView.setLoadingMore(false);
        relayout(listView);
        assertEquals(2, mCalls);
    }

    private static void relayout(LoadMoreListView listView) {
        // requestLayout only schedules a pass, and idling the main looper runs it, so the asserts
        // that follow see its result.
        listView.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
