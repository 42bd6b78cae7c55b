/*
 * Lists news articles matching the "keyword" extra, page by page. Swipe refresh reloads page 1,
 * and the list's load-more fetches the next page. Every request goes through getSearchArticles and
 * returns to one listener, which replaces the list when the server reports page 1 and appends
 * otherwise. It then updates the empty view, the has-more flag and both loading indicators.
 * Tapping the keyword button opens SearchActivity for the NEWS type; when that relaunches this
 * screen with a new keyword through onNewIntent, the search reruns and the keyword is recorded in
 * history.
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
import com.talbevia.app.adapter.ArticleAdapter;
import com.talbevia.app.api.Article;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetSearchArticlesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleActivity extends BaseActivity {

	private LinearLayout mLayoutEmpty;
	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;

	private ArticleAdapter mArticleAdapter;
	private List<Article> mArticleList;
	private TextView mBtnSearch;

	/**
	 * This is the page number the server last returned, and it is 0 until the first reply.
	 * Load-more asks for mCurrentPage + 1.
	 */
	private int mCurrentPage = 0;
	private String mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_article);

		Intent intent = getIntent();
		// Intent传来的查询关键词
		mKeyword = intent.getStringExtra("keyword");

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_search_news);

		mBtnSearch = findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(mBtnSearchOnClickListener);
		mBtnSearch.setText(mKeyword);

		mArticleList = new ArrayList<>();
		mArticleAdapter = new ArticleAdapter(this, mArticleList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// 加载更多
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		// 数据适配器
		mListView.setAdapter(mArticleAdapter);
		// 刷新
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// 加载数据
		mLayoutRefresh.post(mInitDataRunnable);

		// 更新历史记录
		ActivityHelper.updateHistoryList(this, SearchType.NEWS, mKeyword);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached instead of onCreate when a launch with CLEAR_TOP and SINGLE_TOP finds this
		// screen already in the task. Only the keyword changes, and the list is reloaded from page
		// 1.
		mKeyword = intent.getStringExtra("keyword");
		mBtnSearch.setText(mKeyword);
		mLayoutRefresh.post(mInitDataRunnable);
		// 更新历史记录
		ActivityHelper.updateHistoryList(this, SearchType.NEWS, mKeyword);
	}

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getSearchArticles(1);
		}
	};

	// 搜索
	private void getSearchArticles(int newPage) {
		GetSearchArticlesRequest request = new GetSearchArticlesRequest();
		request.setPage(newPage);
		request.setWord(mKeyword);
		request.setListener(mOnGetSearchArticlesFinishedListener);
		request.send(this);
	}

	private GetSearchArticlesRequest.OnFinishedListener mOnGetSearchArticlesFinishedListener = new GetSearchArticlesRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(SearchArticleActivity.this, response);
			// On failure, load-more is switched off until a later success sets hasMore again;
			// mCurrentPage and the shown articles are kept.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page,
				List<Article> articles) {
			// The page number comes from the response, not from the request, and it decides
			// replace versus append. Example: with mCurrentPage at 2, load-more asks for page 3,
			// and a reply with currentPage 3 appends its articles after the existing ones.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1) {
				mArticleList.clear();
				mArticleList.addAll(articles);
				// A full replace invalidates the adapter, while an append below only notifies a
				// change.
				mArticleAdapter.notifyDataSetInvalidated();
			} else {
				mArticleList.addAll(articles);
				mArticleAdapter.notifyDataSetChanged();
			}
			mLayoutEmpty
					.setVisibility(mArticleList.size() == 0 ? View.VISIBLE
							: View.GONE);
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	// 刷新
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getSearchArticles(1);
		}
	};

	// 加载更多
	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			getSearchArticles(mCurrentPage + 1);
		}
	};

	// 列表点击跳页
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(SearchArticleActivity.this,
					ArticleDetailActivity.class);
			intent.putExtra("id", mArticleList.get(position).getId());
			startActivity(intent);
		}
	};

	// 返回
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This screen is not finished here. SearchActivity relaunches it with CLEAR_TOP and
			// SINGLE_TOP, delivering the new keyword through onNewIntent.
			Intent intent = new Intent(SearchArticleActivity.this,
					SearchActivity.class);
			intent.putExtra("type", SearchType.NEWS); // 搜索类型
			intent.putExtra("keyword", mKeyword); // 搜索关键词
			startActivity(intent);
		}
	};
}
