package com.talbevia.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner ViewPager that, while auto scroll runs, moves to the next page every few seconds and
 * from the last page back to the first. A touch holds the timer until the finger is lifted.
 */
public class LoopViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 4000;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = (getCurrentItem() + 1) % count;
                // Back to the first page at once rather than sliding across every page.
                setCurrentItem(next, next != 0);
            }
            mHandler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts, or restarts, the timer; the first move comes one interval later.
     */
    public void startAutoScroll() {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, INTERVAL_MILLIS);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollRunnable);
                mHandler.postDelayed(mScrollRunnable, INTERVAL_MILLIS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
