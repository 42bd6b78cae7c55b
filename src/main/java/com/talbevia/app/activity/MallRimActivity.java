/*
 * Shows a paged goods list that can be narrowed to a category picked on a separate screen, with
 * search, pull-to-refresh and load-more. The chosen category id is held in one field and sent with
 * every page request, so a refresh or load-more keeps the current filter. Picking a category
 * reloads from page 1. Each goods response either replaces or extends the shared list, depending
 * on the page number it reports.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetMallRimRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MallRimActivity extends BaseActivity
{
	/**
	 * Request code for MallRimCategoryActivity, matched again in onActivityResult.
	 */
	public final static int REQUEST_CATEGORY = 1;
	
	private int mCurrentPage = 0;
	
	/**
	 * Null until a category is returned, and passed to the request as it is.
	 */
	private String mCategoryId;
	
	private List<Goods> mGoodsList;
	
	private GoodsAdapter mGoodsAdapter;
	
	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_rim);
		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
		findViewById(R.id.btn_search).setOnClickListener(mBtnSearchOnClickListener);
		findViewById(R.id.btn_category).setOnClickListener(mBtnCategoryOnClickListener);
		
		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(MallRimActivity.this, mGoodsList);
		
		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mListView.setAdapter(mGoodsAdapter);
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the category request changes the filter; cancelling keeps the
		// current list. The id is read from the "id" extra, and page 1 is fetched to replace the
		// list.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CATEGORY)
			{
				mCategoryId = data.getStringExtra("id");
				getMallRim(1);
			}
		}
	}
	
	private Runnable mInitDataRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mLayoutRefresh.setRefreshing(true);
			getMallRim(1);
		}
	};
	
	private GetMallRimRequest.OnFinishedListener mOnGetMallRimFinishedListener = new GetMallRimRequest.OnFinishedListener()
	{
		@Override
		public void onFailure(Response response)
		{
			AppUtils.handleErrorResponse(MallRimActivity.this, response);
			// After a failure, load-more stays off until a later success restores hasMore.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Goods> list)
		{
			mCurrentPage = page.getCurrentPage();
			// Page 1 replaces the list and invalidates the adapter, which covers both a refresh
			// and a new category; later pages are appended.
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
			getMallRim(1);
		}
	};
	
	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener()
	{
		@Override
		public void onLoadMore()
		{
			// Asks for the page after the last one received, still filtered by mCategoryId.
			getMallRim(mCurrentPage + 1);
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
	
	private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(MallRimActivity.this, SearchActivity.class);
			// Opens search with SearchType.RIM under the "type" extra.
			intent.putExtra("type", SearchType.RIM);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnCategoryOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(MallRimActivity.this, MallRimCategoryActivity.class);
			startActivityForResult(intent, REQUEST_CATEGORY);
		}
	};
	
	private void getMallRim(int page)
	{
		GetMallRimRequest request = new GetMallRimRequest();
		request.setPage(page);
		// The current category is sent with every page, so appended pages match the filter used
		// for page 1.
		request.setCategory(mCategoryId);
		request.setListener(mOnGetMallRimFinishedListener);
		request.send(this);
	}
}
