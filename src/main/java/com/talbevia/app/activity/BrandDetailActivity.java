/*
 * Shows one brand as two swipeable pages, an intro and a goods list, switched by a segment bar
 * bound to the pager. Both pages are built from the brand id in the launching intent. Sharing
 * stays disabled until setBrandDetail receives the loaded brand. That method stores the brand and
 * enables the button, and the share click then reads the stored detail.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.api.BrandDetail;
import com.talbevia.app.dialog.ShareDialog;
import com.talbevia.app.fragment.BrandDetailGoodsFragment;
import com.talbevia.app.fragment.BrandDetailIntroFragment;
import com.talbevia.app.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity {

	private ViewPager mViewPager;

	private SegmentBar mSegmentBar;

	private ImageView mBtnShare;

	private String mBrandId;
	private BrandDetail mBrandDetail;

	private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int index) {
			mViewPager.setCurrentItem(index);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new dialog is built on each click with the stored brand's share content. Bottom
			// gravity anchors it at the lower edge of the screen.
			ShareDialog shareDialog = new ShareDialog(BrandDetailActivity.this, R.style.Custom_Dialog_Animation);
			shareDialog.setShareContent(mBrandDetail.getShare());
			shareDialog.getWindow().setGravity(Gravity.BOTTOM);
			shareDialog.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);

		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("id");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBtnShare = findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);

		List<Fragment> fragments = new ArrayList<Fragment>(2);

		Fragment fragment = buildFragment(BrandDetailIntroFragment.class.getName());
		fragments.add(fragment);

		fragment = buildFragment(BrandDetailGoodsFragment.class.getName());
		fragments.add(fragment);

		mViewPager = findViewById(R.id.view_pager);
		mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));

		mSegmentBar = findViewById(R.id.segment_bar);
		mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
		mSegmentBar.setupWithViewPager(mViewPager);

		// 等获取了品牌信息之后再打开分享功能
		mBtnShare.setEnabled(false);
	}

	/**
	 * This changes a view's enabled state, so it must run on the UI thread. It must have run
	 * before the share click can reach mBrandDetail.
	 */
	public void setBrandDetail(BrandDetail detail) {
		mBrandDetail = detail;
		// 已获取品牌信息之后打开分享功能
		mBtnShare.setEnabled(true);
	}

	/**
	 * Both pages receive the same "id" argument, so they load data for the same brand.
	 * Fragment.instantiate creates the named class by reflection through its no-argument
	 * constructor.
	 */
	private Fragment buildFragment(String fragmentClass) {
		Bundle arguments = new Bundle();
		arguments.putString("id", mBrandId);

		Fragment fragment = Fragment.instantiate(this, fragmentClass);
		fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * Holds the two fragments from onCreate in a fixed order: position 0 is the intro and position
	 * 1 the goods page, matching the segment bar's tabs.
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
		 * This is left empty and does not call super, so a page leaving the pager's range is not
		 * detached and keeps its view and loaded state.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
