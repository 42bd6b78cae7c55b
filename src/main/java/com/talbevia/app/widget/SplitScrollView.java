package com.talbevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this view: child 0 is the top page, child 1 the
 * bottom page. Pulling up past the end of page 0 moves to page 1, and pulling down at the top of
 * page 1 moves back, each only when the OnPullScreenListener says the page is ready. A pull of
 * more than a fifth of the height turns the page; a shorter one springs back.
 */
public class SplitScrollView extends ViewGroup {

    /**
     * Asked, with the current page (0 or 1), whether that page's content is at its start or end.
     */
    public interface OnPullScreenListener {
        boolean isReadyForPullStart(int page);

        boolean isReadyForPullEnd(int page);
    }

    private static final int DURATION_MILLIS = 300;

    private Scroller mScroller;
    private int mTouchSlop;
    private OnPullScreenListener mOnPullScreenListener;
    private int mPage;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastY;

    public SplitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullScreenListener(OnPullScreenListener listener) {
        mOnPullScreenListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mScroller.forceFinished(true);
        scrollTo(0, mPage * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch; keeping it lets the gesture still become a pull.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mDragging = false;
    }

    /**
     * Starts a pull once the finger has moved far enough, mostly vertically, towards the other
     * page and the listener agrees; while pulling, the pages follow the finger.
     */
    private void onMove(MotionEvent ev, boolean follow) {
        float y = ev.getY();
        if (!mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = y - mDownY;
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isReadyForPull(dy)) {
                mDragging = true;
                mLastY = y;
                mScroller.forceFinished(true);
            }
            return;
        }
        if (follow) {
            int target = getScrollY() + (int) (mLastY - y);
            scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
        }
        mLastY = y;
    }

    private boolean isReadyForPull(float dy) {
        if (mOnPullScreenListener == null || getChildCount() < 2) {
            return false;
        }
        if (mPage == 0 && dy < 0) {
            return mOnPullScreenListener.isReadyForPullEnd(0);
        }
        if (mPage == 1 && dy > 0) {
            return mOnPullScreenListener.isReadyForPullStart(1);
        }
        return false;
    }

    private void settle() {
        int height = getHeight();
        int offset = Math.abs(getScrollY() - mPage * height);
        if (offset > height / 5) {
            mPage = 1 - mPage;
        }
        int dy = mPage * height - getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, dy, DURATION_MILLIS);
        postInvalidate();
    }
}
