/*
 * Shows paged goods search results for a keyword within a channel, both taken from the launching
 * intent. Every fetch goes through getSearchMall, and each result lands in one shared finished
 * listener that fills a single list the adapter reads directly. The first load, pull-to-refresh
 * and a new keyword ask for page 1, and scrolling to the end asks for the page after mCurrentPage.
 * The channel is also mapped to a search type, which labels the history entry and the search
 * screen this one returns to.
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
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.MallChannel;
import com.talbevia.app.request.GetSearchMallRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {

	/**
	 * Last page number reported by the server. While it is 0, before any success, a load-more asks
	 * for page 1.
	 */
	private int mCurrentPage = 0;

	private LinearLayout mLayoutEmpty;
	private TextView mBtnSearch;
	private String mKeyword;
	/**
	 * The channel value is sent with every request and mapped through MallChannel to a search type
	 * for history and the search screen.
	 */
	private String mChannel;

	private List<Goods> mGoodsList;
	private GoodsAdapter mGoodsAdapter;
	private LoadMoreListView mListView;
	private SwipeRefreshLayout mLayoutRefresh;

	/**
	 * Runs from the refresh layout's message queue after onCreate or onNewIntent returns. It then
	 * shows the spinner and requests page 1.
	 */
	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchMall(1);
		}
	};

	private GetSearchMallRequest.OnFinishedListener mOnGetSearchMallFinishedListener = new GetSearchMallRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchGoodsActivity.this, response);

			// A failure disables further paging and stops both indicators, keeping whatever was
			// already listed.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Goods> goodsList) {
			// The server's page number decides the branch. Page 1 replaces the list, and anything
			// else appends, so after page 3 a load-more requests page 4.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mGoodsList.clear();
				mGoodsList.addAll(goodsList);
				mGoodsAdapter.notifyDataSetInvalidated();
			} else {
				mGoodsList.addAll(goodsList);
				mGoodsAdapter.notifyDataSetChanged();
			}

			// Checked against the accumulated list, so only an empty result overall shows the
			// empty view.
			mLayoutEmpty.setVisibility(mGoodsList.size() == 0 ? View.VISIBLE : View.GONE);

			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getSearchMall(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			getSearchMall(mCurrentPage + 1);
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
			Intent intent = new Intent(SearchGoodsActivity.this, SearchActivity.class);
			// Sends the search type derived from the channel, so the search screen opens on the
			// matching kind of search.
			intent.putExtra("type", MallChannel.getSearchTypeByValue(mChannel));
			intent.putExtra("keyword", mKeyword);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods);

		Intent intent = getIntent();
		mKeyword = intent.getStringExtra("keyword");
		// Both extras are read only here, and the channel stays fixed for the life of this
		// instance.
		mChannel = intent.getStringExtra("channel");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_goods);

		mBtnSearch = findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, MallChannel.getSearchTypeByValue(mChannel), mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only the keyword is replaced. The channel is the one read in onCreate, and the list is
		// replaced when page 1 returns.
		mKeyword = intent.getStringExtra("keyword");

		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);

		ActivityHelper.updateHistoryList(this, MallChannel.getSearchTypeByValue(mChannel), mKeyword);
	}

	/**
	 * Each call builds a new request from the current keyword and channel. The result goes to the
	 * shared listener.
	 */
	private void getSearchMall(int page) {
		GetSearchMallRequest request = new GetSearchMallRequest();
		request.setPage(page);
		request.setWord(mKeyword);
		request.setChannel(mChannel);
		request.setListener(mOnGetSearchMallFinishedListener);
		request.send(this);
	}
}
