/*
 * Shows the user's orders as five swipeable tabs, one UserOrdersFragment per order status. Each
 * fragment receives its status under "status". A ViewPager and a SegmentBar are linked so that
 * choosing a tab moves the pager. The "index" extra picks the tab that opens first and defaults to
 * 0.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.constant.OrderStatus;
import com.talbevia.app.fragment.UserOrdersFragment;
import com.talbevia.app.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class UserOrdersActivity extends BaseActivity {

    private SegmentBar mSegmentBar;
    private ViewPager mViewPager;

    /**
     * These values match the positions in fragmentList: ALL is 0, CONFIRM 1, PENDING 2, DELIVERY 3
     * and RECEIVED 4.
     */
    public static final int ORDER_ALL = 0;
    public static final int ORDER_CONFIRM = 1;
    public static final int ORDER_PENDING = 2;
    public static final int ORDER_DELIVERY = 3;
    public static final int ORDER_RECEIVED = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_orders);

        // 0 when no "index" extra is present, which opens the ALL tab.
        int index = getIntent().getIntExtra("index", 0);

        findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);

        List<Fragment> fragmentList = new ArrayList<>();
        // The order added here fixes each tab's position, and the ORDER_* constants and the
        // "index" extra depend on it.
        fragmentList.add(buildFragment(OrderStatus.ALL));
        fragmentList.add(buildFragment(OrderStatus.CONFIRM));
        fragmentList.add(buildFragment(OrderStatus.PENDING));
        fragmentList.add(buildFragment(OrderStatus.DELIVERY));
        fragmentList.add(buildFragment(OrderStatus.RECEIVED));

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragmentList));

        mSegmentBar = findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        // The bar is linked to the pager before setCurrentTab, so the starting tab applies to a
        // pager that already has its adapter.
        mSegmentBar.setupWithViewPager(mViewPager);
        mSegmentBar.setCurrentTab(index);
    }

    /**
     * Creates a fresh fragment whose only argument is the status string under "status".
     */
    private Fragment buildFragment(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);

        Fragment fragment = new UserOrdersFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Serves the prebuilt fragments by position. getCount is the list size, here five.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Left empty without calling super, so pages that scroll out of range are not detached and
         * keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
