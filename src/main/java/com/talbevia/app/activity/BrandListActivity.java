/*
 * Lists the brands of the category named in the intent, with pull-to-refresh and load-more paging.
 * Every load goes through getBrandList. The one success listener replaces the list when the server
 * reports page 1 and appends otherwise, then records that page so the next load-more asks for the
 * following one. Success and failure both stop the refresh spinner and the load-more footer.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.BrandAdapter;
import com.talbevia.app.api.Brand;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetBrandListRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	private BrandAdapter mBrandAdapter;

	private String mCategoryId;

	/**
	 * Holds the last page the server returned, 0 before any load. Load-more requests mCurrentPage
	 * + 1, so after page 2 it asks for page 3.
	 */
	private int mCurrentPage = 0;
	private List<Brand> mBrandList;

	/**
	 * Posted to the refresh layout so the spinner starts after the view has been laid out. It then
	 * requests the first page.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getBrandList(1);
		}
	};

	private GetBrandListRequest.OnFinishedListener mOnGetBrandListFinishedListener = new GetBrandListRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response errorResponse) {
			AppUtils.handleErrorResponse(BrandListActivity.this, errorResponse);
			// Clearing hasMore on failure stops the list from asking for further pages until a
			// refresh succeeds.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Brand> brands) {
			mCurrentPage = page.getCurrentPage();
			// Page 1 means a fresh load from start or refresh, so the old rows are dropped. The
			// adapter is invalidated rather than changed because the whole data set was replaced.
			if (mCurrentPage == 1) {
				mBrandList.clear();
				mBrandList.addAll(brands);
				mBrandAdapter.notifyDataSetInvalidated();
			} else {
				mBrandList.addAll(brands);
				mBrandAdapter.notifyDataSetChanged();
			}
			// The page's hasMore tells the list whether reaching the end should fire onLoadMore
			// again.
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getBrandList(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getBrandList(mCurrentPage + 1);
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
		setContentView(R.layout.activity_brand_list);

		Intent intent = getIntent();
		mCategoryId = intent.getStringExtra("id");

		TextView txtTitle = findViewById(R.id.txt_title);
		txtTitle.setText(intent.getStringExtra("title"));

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBrandList = new ArrayList<Brand>();
		mBrandAdapter = new BrandAdapter(this, mBrandList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mBrandAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}

	/**
	 * Sends one request per call. The activity is passed to send, and BaseActivity.onDestroy
	 * cancels by that same activity.
	 */
	private void getBrandList(int page) {
		GetBrandListRequest request = new GetBrandListRequest();
		request.setCategoryId(mCategoryId);
		request.setPage(page);
		request.setListener(mOnGetBrandListFinishedListener);
		request.send(this);
	}
}
