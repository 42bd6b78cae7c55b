/*
 * Hosts two comment lists, CommentType.PRODUCT and CommentType.ARTICLE, as pages of a ViewPager
 * controlled by a SegmentBar. Each page is a UserCommentsFragment that receives its type under the
 * "type" argument key. A tab selection on the bar sets the pager's current item, and
 * setupWithViewPager connects the bar to the pager.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.constant.CommentType;
import com.talbevia.app.fragment.UserCommentsFragment;
import com.talbevia.app.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class UserCommentActivity extends BaseActivity {

    private SegmentBar mSegmentBar;
    private ViewPager mViewPager;

    /**
     * Serves a fixed list of fragments built up front, so getItem returns the same instance for a
     * position each time and the page count is the list size.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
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
         * The empty body means the pager never removes a fragment it scrolls away from, so both
         * pages keep their state and stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_comment);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        List<Fragment> fragments = new ArrayList<Fragment>();
        // The order sets the page index: PRODUCT is position 0 and ARTICLE is position 1, the
        // positions the tab listener passes to setCurrentItem.
        fragments.add(buildFragment(CommentType.PRODUCT));
        fragments.add(buildFragment(CommentType.ARTICLE));

        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        mSegmentBar = findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setupWithViewPager(mViewPager);
    }

    /**
     * The type goes into the arguments Bundle before the fragment is attached, so the framework
     * keeps it when it recreates the fragment.
     */
    private Fragment buildFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        Fragment fragment = new UserCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
