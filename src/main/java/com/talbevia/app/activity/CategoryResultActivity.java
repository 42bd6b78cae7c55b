/*
 * Shows paged goods search results for the channel string that the category picker puts in the
 * intent, with pull-to-refresh and load-more. getMallSearch sends each page. The shared success
 * listener replaces the list on page 1 and appends on later pages, records the page for the next
 * load-more and toggles an empty-state layout. Success and failure both reset the spinner and the
 * load-more footer.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallSearchRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryResultActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	private GoodsAdapter mGoodsAdapter;
	private LinearLayout mLayoutEmpty;

	/**
	 * The joined "channel.categoryId" keys, sent unchanged with every page request.
	 */
	private String mChannel;

	/**
	 * Holds the last page received, 0 before any load, so a load-more after page 1 asks for page
	 * 2.
	 */
	private int mCurrentPage = 0;
	private List<Goods> mGoodsList;

	/**
	 * Posted so the spinner is set once the layout exists. It then starts at page 1.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getMallSearch(1);
		}
	};

	private GetMallSearchRequest.OnFinishedListener mOnGetMallSearchFinishedListener = new GetMallSearchRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response errorResponse) {
			AppUtils.handleErrorResponse(CategoryResultActivity.this, errorResponse);
			// Clears hasMore so the list stops asking for pages after an error. A pull-to-refresh
			// starts again at page 1.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Goods> goods) {
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mGoodsList.clear();
				mGoodsList.addAll(goods);
				mGoodsAdapter.notifyDataSetInvalidated();
			} else {
				mGoodsList.addAll(goods);
				mGoodsAdapter.notifyDataSetChanged();
			}
			// This is checked after merging, so the empty state appears only when the whole list
			// is empty, for example when page 1 returned no goods.
			mLayoutEmpty.setVisibility(mGoodsList.size() == 0 ? View.VISIBLE : View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getMallSearch(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getMallSearch(mCurrentPage + 1);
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
		setContentView(R.layout.activity_category_result);

		Intent intent = getIntent();
		mChannel = intent.getStringExtra("channel");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);

		ImageView imgEmpty = findViewById(R.id.img_empty);
		// The empty-state image is set here in code to the search-specific picture.
		imgEmpty.setImageResource(R.drawable.img_empty_search_goods);

		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}

	private void getMallSearch(int page) {
		GetMallSearchRequest request = new GetMallSearchRequest();
		request.setChannel(mChannel);
		request.setPage(page);
		request.setListener(mOnGetMallSearchFinishedListener);
		request.send(this);
	}
}
