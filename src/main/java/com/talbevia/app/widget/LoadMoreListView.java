package com.talbevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its OnLoadMoreListener for the next page when it is scrolled to its end,
 * but only while it has more and is not loading already. It marks itself loading before the call
 * and shows a spinner footer until the owner calls setLoadingMore(false).
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasMore;
    private boolean mLoadingMore;
    private ProgressBar mFooterProgress;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // The last item is on screen. The footers are not counted: the spinner footer has
            // no height while idle, so it may never come on screen.
            int itemCount = totalItemCount - getFooterViewsCount();
            if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= itemCount) {
                loadMore();
            }
        }
    };

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer is always there; it has no height while its spinner is gone.
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mFooterProgress.setPadding(0, padding, 0, padding);
        mFooterProgress.setVisibility(View.GONE);
        footer.addView(mFooterProgress);
        addFooterView(footer, null, false);
        setOnScrollListener(mOnScrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Whether a further page exists; without it scrolling to the end asks for nothing.
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    /**
     * The owner passes false once a page has arrived or failed, so the end may ask again.
     */
    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        mFooterProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    private void loadMore() {
        if (!mHasMore || mLoadingMore || mOnLoadMoreListener == null) {
            return;
        }
        setLoadingMore(true);
        mOnLoadMoreListener.onLoadMore();
    }
}
