package com.talbevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position, e.g. so pull-to-refresh is enabled only at the top.
 */
public class FixedWebView extends WebView {

    /**
     * Receives the new scroll offsets in pixels after every scroll.
     */
    public interface OnScrollListener {
        void onScroll(int x, int y);
    }

    private OnScrollListener mOnScrollListener;

    public FixedWebView(Context context) {
        super(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(l, t);
        }
    }
}
