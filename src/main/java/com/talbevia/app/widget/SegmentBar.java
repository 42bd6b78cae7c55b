package com.talbevia.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child is a tab, whether it comes from the layout or is added later. A click
 * selects its tab unless the OnTabShouldSelectListener vetoes it; the current tab's child is
 * selected and the others not. With setupWithViewPager the pager follows the tabs and the tabs
 * follow the pager.
 */
public class SegmentBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /**
     * Asked before a click or setCurrentTab selects a tab; false keeps the current tab.
     */
    public interface OnTabShouldSelectListener {
        boolean onTabShouldSelect(int index);
    }

    private int mCurrentTab = 0;
    private ViewPager mViewPager;
    private OnTabSelectedListener mOnTabSelectedListener;
    private OnTabShouldSelectListener mOnTabShouldSelectListener;

    private OnClickListener mTabOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentTab(indexOfChild(v));
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // A page chosen through the tabs is already current, so it is not reported twice.
            if (position != mCurrentTab) {
                selectTab(position);
            }
        }
    };

    public SegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public void setOnTabShouldSelectListener(OnTabShouldSelectListener listener) {
        mOnTabShouldSelectListener = listener;
    }

    /**
     * Selects the tab as a click on it would: the veto is asked and the listener told.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        if (mOnTabShouldSelectListener != null
                && !mOnTabShouldSelectListener.onTabShouldSelect(index)) {
            return;
        }
        selectTab(index);
    }

    /**
     * Keeps the tabs and the pager's pages in step, starting from the pager's current page.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mCurrentTab = mViewPager.getCurrentItem();
        updateSelectedState();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(mTabOnClickListener);
        updateSelectedState();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateSelectedState();
    }

    private void selectTab(int index) {
        mCurrentTab = index;
        updateSelectedState();
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(index);
        }
    }

    private void updateSelectedState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mCurrentTab);
        }
    }
}
