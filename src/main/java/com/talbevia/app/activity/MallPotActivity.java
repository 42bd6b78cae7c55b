/*
 * Shows the goods from GetMallPotRequest page by page, with pull-to-refresh and load-more but no
 * banner, search or filter. A posted runnable starts the first load once the refresh layout is
 * attached. Every goods response, success or failure, clears both the spinner and the list's
 * loading state.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallPotRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallPotActivity extends BaseActivity
{
	/**
	 * Last page number from the server, 0 before any response; load-more requests it plus one.
	 */
	private int mCurrentPage = 0;
	
	private List<Goods> mGoodsList;
	
	private GoodsAdapter mGoodsAdapter;
	
	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_pot);
		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
		
		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);
		
		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Deferred so the spinner can be shown once the layout is attached.
		mLayoutRefresh.post(mInitDataRunnable);
	}
	
	private Runnable mInitDataRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mLayoutRefresh.setRefreshing(true);
			getMallPot(1);
		}
	};
	
	private GetMallPotRequest.OnFinishedListener mOnGetMallPotFinishedListener = new GetMallPotRequest.OnFinishedListener()
	{
		@Override
		public void onFailure(Response response)
		{
			AppUtils.handleErrorResponse(MallPotActivity.this, response);
			// After a failure, load-more stays off until a later success reads hasMore from the
			// server again.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Goods> list)
		{
			// Page 1 clears and refills the list, as on refresh; later pages are appended. For
			// example, after pages 1 and 2 of 20 items each, the list holds 40.
			mCurrentPage = page.getCurrentPage();
			if (mCurrentPage == 1)
			{
				mGoodsList.clear();
				mGoodsList.addAll(list);
				mGoodsAdapter.notifyDataSetInvalidated();
			}
			else
			{
				mGoodsList.addAll(list);
				mGoodsAdapter.notifyDataSetChanged();
			}
			mListView.setHasMore(page.hasMore());
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			getMallPot(1);
		}
	};
	
	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener()
	{
		@Override
		public void onLoadMore()
		{
			getMallPot(mCurrentPage + 1);
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private void getMallPot(int page)
	{
		// A fresh request per call with only the page number set; the shared listener uses the
		// returned page to decide whether to replace or append.
		GetMallPotRequest request = new GetMallPotRequest();
		request.setPage(page);
		request.setListener(mOnGetMallPotFinishedListener);
		request.send(this);
	}
}
