/*
 * Builds a tabbed article browser. One request fetches the categories, and its success listener
 * swaps in the new category list for the pager adapter and rebuilds the segment bar with one label
 * per category. Each pager page is an ArticleListFragment created with its category id as an
 * argument. Selecting a tab scrolls the bar to center that tab and switches the pager, and the
 * search button opens the search screen in news mode.
 */
package com.talbevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.SearchActivity;
import com.talbevia.app.api.Category;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetArticleIndexRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.SegmentBar;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment {

	private TabFragmentAdapter mTabFragmentAdapter;
	/**
	 * Empty until the index request succeeds, so the pager has no pages before then; the success
	 * listener replaces this reference rather than mutating the list.
	 */
	private List<Category> mCategoryList;
	private ViewPager mViewPager;
	private HorizontalScrollView mScrollView;
	private SegmentBar mSegmentBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_article, container, false);
		TextView btnSearch = view.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(mBtnSearchOnClickListener);

		mCategoryList = new ArrayList<Category>();

		mViewPager = view.findViewById(R.id.view_pager);
		mTabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mTabFragmentAdapter);

		mScrollView = view.findViewById(R.id.scroll_view);

		mSegmentBar = view.findViewById(R.id.segment_bar);
		mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
		mSegmentBar.setupWithViewPager(mViewPager);

		getArticleIndex();
		return view;
	}

	private void getArticleIndex() {
		GetArticleIndexRequest request = new GetArticleIndexRequest();
		request.setListener(mOnGetArticleIndexFinishedListener);
		request.send(getActivity());
	}

	private void addTabItem(SegmentBar segmentBar, String label) {
		// The label is inflated with the bar as parent but not attached, so its layout params are
		// resolved and then passed explicitly to addView.
		TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_article_category_item, segmentBar, false);
		textView.setText(label);
		segmentBar.addView(textView, textView.getLayoutParams());
	}

	private GetArticleIndexRequest.OnFinishedListener mOnGetArticleIndexFinishedListener = new GetArticleIndexRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(getActivity(), response);
		}

		@Override
		public void onSuccess(Response response, List<Category> itemList) {
			// The reference must be replaced before notifying, so getCount reports the new size; 5
			// categories give 5 pages and 5 tab labels.
			mCategoryList = itemList;

			mTabFragmentAdapter.notifyDataSetChanged();

			// Clearing first keeps labels from being duplicated if the index is loaded again.
			mSegmentBar.removeAllViews();

			for (int i = 0; i < itemList.size(); i++) {
				addTabItem(mSegmentBar, itemList.get(i).getName());
			}
		}
	};

	private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int position) {
			// Scroll so that the selected tab is centered
			View tabView = mSegmentBar.getChildAt(position);
			// Example: a tab at left 400 and 100 wide in a 500-wide scroll view gives scrollX =
			// 400 - 200 = 200, which places the tab at 200–300 of the viewport. Negative values
			// for the first tabs are clamped by smoothScrollTo.
			int scrollX = tabView.getLeft() - (mScrollView.getWidth() - tabView.getWidth()) / 2;
			mScrollView.smoothScrollTo(scrollX, 0);
			mViewPager.setCurrentItem(position);
		}
	};

	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("type", SearchType.NEWS);
			startActivity(intent);
		}
	};

	/**
	 * Off-screen pages are destroyed with saved state and recreated through getItem, so getItem
	 * builds a fresh fragment each time.
	 */
	private class TabFragmentAdapter extends FragmentStatePagerAdapter {

		public TabFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			// Each page receives its category's id under the key "id" in its arguments.
			args.putString("id", mCategoryList.get(position).getId());

			ArticleListFragment fragment = new ArticleListFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return mCategoryList.size();
		}
	}
}
