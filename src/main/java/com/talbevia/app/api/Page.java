/*
 * Paging state that PageBuilder fills from current_page and has_more; missing keys give page 0 and
 * no more pages.
 */
package com.talbevia.app.api;

public class Page {

    private int mCurrentPage;
    private boolean mHasMore;

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }
}
