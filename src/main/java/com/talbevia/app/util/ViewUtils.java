/*
 * Reports whether a list, scroll view or web view is scrolled fully to its start or its end. Lists
 * are judged by child positions and the other two by scroll offset. An empty list counts as being
 * at both ends.
 */
package com.talbevia.app.util;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ViewUtils {
    public static boolean isReadyForPullStart(AbsListView view) {
        int count = view.getChildCount();
        if (count == 0) {
            return true;
        }
        int firstVisibleItem = view.getFirstVisiblePosition();
        if (firstVisibleItem > 0) {
            return false;
        } else {
            View v = view.getChildAt(0);
            // At position 0 the list is at its start only if the first child's top sits at or
            // below the top padding.
            return v.getTop() >= view.getPaddingTop();
        }
    }

    public static boolean isReadyForPullEnd(AbsListView view) {
        int count = view.getChildCount();
        if (count == 0) {
            return true;
        }
        int lastPosition = view.getCount() - 1;
        int lastVisiblePosition = view.getLastVisiblePosition();
        if (lastPosition != lastVisiblePosition) {
            return false;
        } else {
            // Children are indexed from the first visible position, so with positions 40 to 45
            // shown the last is child 5.
            View v = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
            return v.getBottom() <= view.getHeight() - view.getPaddingBottom();
        }
    }

    public static boolean isReadyForPullStart(ScrollView view) {
        return view.getScrollY() == 0;
    }

    public static boolean isReadyForPullEnd(ScrollView view) {
        View v = view.getChildAt(0);
        int childHeight = v == null ? 0 : v.getHeight();
        // A 2000-pixel child in an 800-pixel view is at its end once scrollY reaches 1200.
        return view.getScrollY() >= childHeight - view.getHeight();
    }

    public static boolean isReadyForPullStart(WebView view) {
        return view.getScrollY() == 0;
    }

    public static boolean isReadyForPullEnd(WebView view) {
        // Content height is multiplied by the zoom scale to compare it in view pixels.
        double contentHeight = Math.floor(view.getContentHeight() * view.getScale());
        return view.getScrollY() >= contentHeight - view.getHeight();
    }
}
