/*
 * Shows paged rank search results for a keyword and opens a rank's detail screen on tap. When the
 * accumulated list holds exactly one rank, the detail screen opens on its own. Every fetch goes
 * through getSearchRank, and each result lands in one shared finished listener that fills a single
 * list read directly by the adapter. The first load, pull-to-refresh and a new keyword ask for
 * page 1, and scrolling to the end asks for the page after mCurrentPage. Page 1 replaces the list
 * and later pages append to it.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.RankAdapter;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Rank;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetSearchRankRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchRankActivity extends BaseActivity {

	/**
	 * Last page number reported by the server. While it is 0, a load-more requests page 1.
	 */
	private int mCurrentPage = 0;

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;
	private String mKeyword;

	private List<Rank> mRankList;
	private RankAdapter mRankAdapter;
	private LoadMoreListView mListView;
	private SwipeRefreshLayout mLayoutRefresh;

	/**
	 * Posted to the refresh layout, so it runs from the message queue after onCreate or
	 * onNewIntent returns. It then shows the spinner and fetches page 1.
	 */
	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchRank(1);
		}
	};

	private GetSearchRankRequest.OnFinishedListener mOnGetSearchRankFinishedListener = new GetSearchRankRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchRankActivity.this, response);

			// On failure, paging stops and both indicators clear, leaving the current list
			// untouched.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Rank> rankList) {
			// The page number comes from the response. Page 1 replaces the list, and later pages
			// append, so after page 2 the next load-more requests page 3.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mRankList.clear();
				mRankList.addAll(rankList);
				mRankAdapter.notifyDataSetInvalidated();
			} else {
				mRankList.addAll(rankList);
				mRankAdapter.notifyDataSetChanged();
			}

			mLayoutEmpty.setVisibility(mRankList.size() == 0 ? View.VISIBLE : View.GONE);
			// Only an accumulated size of exactly one opens the detail screen automatically. A
			// page 1 with one rank opens it, while a page 1 with 0 or 2 ranks does not. A refresh
			// that again returns one rank opens it again.
			if (mRankList.size() == 1) {
				openRankDetailByPosition(0);
			}

			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getSearchRank(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			getSearchRank(mCurrentPage + 1);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position is used directly as an index into mRankList.
			openRankDetailByPosition(position);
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
			Intent intent = new Intent(SearchRankActivity.this, SearchActivity.class);
			intent.putExtra("type", SearchType.RANK);
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_rank);

		// The keyword is read once and reused for requests, the button label and the rank history
		// entry.
		mKeyword = getIntent().getStringExtra("keyword");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_brand);

		mBtnSearch = findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mRankList = new ArrayList<Rank>();
		mRankAdapter = new RankAdapter(this, mRankList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mRankAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, SearchType.RANK, mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only the keyword changes. The old list stays until page 1 for the new keyword returns.
		mKeyword = intent.getStringExtra("keyword");

		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, SearchType.RANK, mKeyword);
	}

	/**
	 * Builds a new request per call. The shared listener receives the result without checking
	 * which page or keyword it was for.
	 */
	private void getSearchRank(int page) {
		GetSearchRankRequest request = new GetSearchRankRequest();
		request.setPage(page);
		request.setWord(mKeyword);
		request.setListener(mOnGetSearchRankFinishedListener);
		request.send(this);
	}

	/**
	 * Looks up the rank at this position and passes its id to the detail screen, so position must
	 * lie within mRankList.
	 */
	private void openRankDetailByPosition(int position) {
		Intent intent = new Intent(this, RankDetailActivity.class);
		intent.putExtra("id", mRankList.get(position).getId());
		startActivity(intent);
	}
}
