/*
 * Shows paged brand search results for the keyword in the launching intent. Every fetch goes
 * through getSearchBrand, and each result lands in one shared finished listener that fills a
 * single list the adapter reads directly. The first load, pull-to-refresh and a new keyword all
 * ask for page 1, while scrolling to the end asks for the page after mCurrentPage. Page 1 replaces
 * the list and later pages append to it.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.BrandAdapter;
import com.talbevia.app.api.Brand;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetSearchBrandRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchBrandActivity extends BaseActivity {

	/**
	 * Last page number reported by the server. It stays 0 until the first success, so a load-more
	 * before then asks for page 1.
	 */
	private int mCurrentPage = 0;

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;
	private String mKeyword;

	private List<Brand> mBrandList;
	private BrandAdapter mBrandAdapter;
	private LoadMoreListView mListView;
	private SwipeRefreshLayout mLayoutRefresh;

	/**
	 * Posted to the refresh layout rather than run inline, so it runs from the view's message
	 * queue after onCreate or onNewIntent returns. It then shows the spinner and fetches page 1.
	 */
	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchBrand(1);
		}
	};

	private GetSearchBrandRequest.OnFinishedListener mOnGetSearchBrandFinishedListener = new GetSearchBrandRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchBrandActivity.this, response);

			// A failure stops further paging and clears both loading indicators, leaving the list
			// as it was.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Brand> brandList) {
			// The page number comes from the response, not the request, and decides between
			// replacing and appending. For example, after page 2 arrives, the next load-more asks
			// for page 3.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mBrandList.clear();
				mBrandList.addAll(brandList);
				mBrandAdapter.notifyDataSetInvalidated();
			} else {
				mBrandList.addAll(brandList);
				mBrandAdapter.notifyDataSetChanged();
			}

			// The empty view depends on the whole accumulated list, so an empty later page does
			// not bring it back.
			mLayoutEmpty.setVisibility(mBrandList.size() == 0 ? View.VISIBLE : View.GONE);

			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getSearchBrand(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			getSearchBrand(mCurrentPage + 1);
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SearchBrandActivity.this, SearchActivity.class);
			intent.putExtra("type", SearchType.BRAND);
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brand);

		// The keyword is read once here and reused for every page request, the search button label
		// and the brand history entry.
		mKeyword = getIntent().getStringExtra("keyword");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_brand);

		mBtnSearch = findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mBrandList = new ArrayList<Brand>();
		mBrandAdapter = new BrandAdapter(this, mBrandList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mBrandAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, SearchType.BRAND, mKeyword);
	}

	/**
	 * A new keyword for an already running instance does not clear the list here. The list is
	 * replaced only when page 1 comes back.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mKeyword = intent.getStringExtra("keyword");

		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, SearchType.BRAND, mKeyword);
	}

	/**
	 * Builds a fresh request on each call with the current keyword. The shared listener takes the
	 * result without checking which page or keyword was asked for.
	 */
	private void getSearchBrand(int page) {
		GetSearchBrandRequest request = new GetSearchBrandRequest();
		request.setPage(page);
		request.setWord(mKeyword);
		request.setListener(mOnGetSearchBrandFinishedListener);
		request.send(this);
	}
}
