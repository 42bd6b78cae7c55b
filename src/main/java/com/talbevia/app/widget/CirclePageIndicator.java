/*
 * Keeps a dot row in step with a ViewPager: setViewPager registers an internal listener on the
 * pager, and that listener updates mCurrentPage, redraws and forwards every event to the app's
 * listener. The dot count is read from the pager's adapter on each measure and draw, so no dots
 * appear until a pager with an adapter is attached. mCurrentPage is written both by page selection
 * and by notifyDataSetChanged, which re-reads the pager's current item.
 */
package com.talbevia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * filled white and the others translucent. The pager's page events reach the app through this
 * view's OnPageChangeListener.
 */
public class CirclePageIndicator extends View {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mCurrentPage;
    /**
     * Radius and gap are in pixels, derived once from density in the constructor.
     */
    private float mRadius;
    private float mGap;
    private Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Registered on the pager itself; only onPageSelected changes this view's state, the other two
     * callbacks just pass events through.
     */
    private ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 1.5 this gives a 4.5px radius and a 9px gap.
        mRadius = 3 * density;
        mGap = 6 * density;
        mSelectedPaint.setColor(0xFFFFFFFF);
        mNormalPaint.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so its page changes stop moving these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPagerListener);
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's events; it may be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * Redraws for the pager adapter's new page count; call it after the adapter changed.
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mCurrentPage = mViewPager.getCurrentItem();
        }
        // The measured width depends on the page count, so a layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Math.max keeps a zero count from subtracting a gap; with 3 dots, radius 4.5 and gap 9
        // the content width is 27 + 18 = 45, rounded up.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(0, count - 1) * mGap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        // resolveSize lets an exact or smaller parent size override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row in the padded area; a 100px-wide view with no padding and a 45px row
        // starts at 27.5.
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each dot steps 2 * radius + gap, so with the numbers above the centres are 32, 50
            // and 68.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mSelectedPaint : mNormalPaint);
        }
    }
}
