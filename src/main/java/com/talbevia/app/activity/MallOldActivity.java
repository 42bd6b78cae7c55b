/*
 * Shows a paged list of goods under a looping banner header, with a filter panel that picks one of
 * three store types. The first load waits until the refresh layout has been posted to, then
 * fetches banners and page 1 together. Pull-to-refresh repeats both requests, while load-more and
 * the store buttons request goods pages only. Goods responses fill one shared list and record the
 * server's page number, which the next load-more increments. Each banner response replaces the
 * banner list, which the pager adapter and the banner click handler both read.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.constant.StoreType;
import com.talbevia.app.request.GetMallOldBannersRequest;
import com.talbevia.app.request.GetMallOldRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.CirclePageIndicator;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.widget.LoopViewPager;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallOldActivity extends BaseActivity
{
	/**
	 * Page number last reported by the server, 0 until the first goods response. Load-more asks
	 * for this plus one, so after page 3 arrives the next request is for page 4.
	 */
	private int mCurrentPage = 0;

	/**
	 * Filter sent with every goods request; it is changed only through setStoreType, so the button
	 * highlighting stays in step with it.
	 */
	private String mStoreType = StoreType.ALL;
	
	/**
	 * Replaced by reference on each banner response, so the adapter and the click listener read
	 * the field each time instead of keeping their own copy.
	 */
	private List<Advert> mBannerList;
	/**
	 * Created once and then changed in place, because the goods adapter is built around this same
	 * list instance.
	 */
	private List<Goods> mGoodsList;

	private GoodsAdapter mGoodsAdapter;
	private BannerAdapter mBannerAdapter;
	
	private SwipeRefreshLayout mLayoutRefresh;
	private FrameLayout mLayoutFilter;
	private LoopViewPager mLoopViewPager;
	private CirclePageIndicator mPageIndicator;
	private LoadMoreListView mListView;
	private TextView mBtnStoreAll;
	private TextView mBtnStoreYes;
	private TextView mBtnStoreNo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_old);
		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
		findViewById(R.id.btn_search).setOnClickListener(mBtnSearchOnClickListener);
		findViewById(R.id.btn_filter).setOnClickListener(mBtnFilterOnClickListener);
		mBtnStoreAll = findViewById(R.id.btn_store_all);
		mBtnStoreAll.setOnClickListener(mBtnStoreAllOnClickListener);
		mBtnStoreYes = findViewById(R.id.btn_store_yes);
		mBtnStoreYes.setOnClickListener(mBtnStoreYesOnClickListener);
		mBtnStoreNo = findViewById(R.id.btn_store_no);
		mBtnStoreNo.setOnClickListener(mBtnStoreNoOnClickListener);
		mLayoutFilter = findViewById(R.id.layout_filter);
		mLayoutFilter.setOnClickListener(mLayoutFilterOnClickListener);
		
		mGoodsList = new ArrayList<Goods>();
		mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

		mListView = findViewById(R.id.list_view);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);

		// The banner sits in a non-selectable list header, so it scrolls away together with the
		// goods.
		View headerView = getLayoutInflater().inflate(R.layout.layout_banner, mListView, false);
		mBannerList = new ArrayList<Advert>();
		mBannerAdapter = new BannerAdapter();
		mLoopViewPager = headerView.findViewById(R.id.view_pager);
		mLoopViewPager.setAdapter(mBannerAdapter);
		mPageIndicator = headerView.findViewById(R.id.page_indicator);
		// The page-change listener is registered on the indicator rather than directly on the
		// pager, and the indicator is then bound to the pager.
		mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
		mPageIndicator.setViewPager(mLoopViewPager);
		mListView.addHeaderView(headerView, null, false);
		
		mListView.setAdapter(mGoodsAdapter);
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posting defers the first load until the refresh layout is attached, so its spinner can
		// be shown.
		mLayoutRefresh.post(mInitDataRunnable);
		
		// Must run after the three store buttons are looked up, since setStoreType sets their
		// selected state.
		setStoreType(StoreType.ALL);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Auto-scroll runs only while the screen is in the foreground; it is started again in
		// onResume and after each banner load.
		mLoopViewPager.stopAutoScroll();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLoopViewPager.startAutoScroll();
	}

	private Runnable mInitDataRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Both requests start together. The spinner is cleared by the banner response, on
			// success or failure, not by the goods response.
			mLayoutRefresh.setRefreshing(true);
			getMallOldBanners();
			getMallOld(1);
		}
	};

	private void getMallOldBanners()
	{
		GetMallOldBannersRequest request = new GetMallOldBannersRequest();
		request.setListener(mOnGetMallOldBannersFinishedListener);
		request.send(this);
	}

	private GetMallOldBannersRequest.OnFinishedListener mOnGetMallOldBannersFinishedListener = new GetMallOldBannersRequest.OnFinishedListener()
	{
		@Override
		public void onFailure(Response response)
		{
			AppUtils.handleErrorResponse(MallOldActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, List<Advert> list)
		{
			// Replace the list, redraw the adapter and the indicator, then jump to the first
			// banner without animation and restart auto-scroll.
			mBannerList = list;
			mBannerAdapter.notifyDataSetChanged();
			mPageIndicator.notifyDataSetChanged();
			mLoopViewPager.setCurrentItem(0, false);
			mLoopViewPager.startAutoScroll();
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private GetMallOldRequest.OnFinishedListener mOnGetMallOldFinishedListener = new GetMallOldRequest.OnFinishedListener()
	{
		@Override
		public void onFailure(Response response)
		{
			AppUtils.handleErrorResponse(MallOldActivity.this, response);
			// After a failure, load-more stays off until a later success sets hasMore from the
			// server page again.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
		}

		@Override
		public void onSuccess(Response response, Page page, List<Goods> list)
		{
			// Page 1 replaces the whole list and invalidates the adapter; any later page is
			// appended. For example, a refresh that returns page 1 with 10 items leaves exactly
			// those 10, and page 2 then adds its items after them.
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
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			getMallOldBanners();
			getMallOld(1);
		}
	};

	private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener()
	{
		@Override
		public void onLoadMore()
		{
			// Requests the page after the last one received, using the current store filter.
			getMallOld(mCurrentPage + 1);
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Pull-to-refresh only while the banner is not being dragged
			mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
		}
	};

	private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener = new OnItemViewClickListener<Integer>()
	{
		@Override
		public void onClick(View view, Integer position)
		{
			// The position was captured by ItemViewClickWrap when the page view was built, and
			// pages are rebuilt on every data change.
			ActivityHelper.skipAdvert(MallOldActivity.this, mBannerList.get(position));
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
			Intent intent = new Intent(MallOldActivity.this, SearchActivity.class);
			// Passes SearchType.OLD under the "type" extra.
			intent.putExtra("type", SearchType.OLD);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnFilterOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Only opens the filter panel; tapping a store button or the panel itself closes it
			// again.
			mLayoutFilter.setVisibility(View.VISIBLE);
		}
	};

	private View.OnClickListener mBtnStoreAllOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each store button closes the panel, records the new type and reloads from page 1,
			// which replaces the list on success. The other two buttons follow the same order.
			mLayoutFilter.setVisibility(View.GONE);
			setStoreType(StoreType.ALL);
			getMallOld(1);
		}
	};

	private View.OnClickListener mBtnStoreYesOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mLayoutFilter.setVisibility(View.GONE);
			setStoreType(StoreType.YES);
			getMallOld(1);
		}
	};

	private View.OnClickListener mBtnStoreNoOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mLayoutFilter.setVisibility(View.GONE);
			setStoreType(StoreType.NO);
			getMallOld(1);
		}
	};

	private View.OnClickListener mLayoutFilterOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mLayoutFilter.setVisibility(View.GONE);
		}
	};

	private void getMallOld(int page)
	{
		// Each call builds a fresh request with the page number and the current store type, and
		// the shared listener handles every response.
		GetMallOldRequest request = new GetMallOldRequest();
		request.setPage(page);
		request.setStoreType(mStoreType);
		request.setListener(mOnGetMallOldFinishedListener);
		request.send(this);
	}

	private void setStoreType(String storeType)
	{
		mStoreType = storeType;
		// Each button is marked selected only when its own constant matches storeType.
		mBtnStoreAll.setSelected(TextUtils.equals(storeType, StoreType.ALL));
		mBtnStoreYes.setSelected(TextUtils.equals(storeType, StoreType.YES));
		mBtnStoreNo.setSelected(TextUtils.equals(storeType, StoreType.NO));
	}

	private class BannerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return mBannerList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The click wrapper captures this position, so a tap maps back to the banner at the
			// same index.
			ImageView imageView = (ImageView)getLayoutInflater().inflate(R.layout.layout_banner_item, container, false);
			imageView.setOnClickListener(new ItemViewClickWrap<Integer>(position, mBannerOnItemViewClickListener));
			BaseApplication.getImageManager().setImage(imageView, mBannerList.get(position).getImage(), R.color.gray_white);
			// The view itself is returned as the page key. That is why isViewFromObject compares
			// by identity and destroyItem removes the key as a view.
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Every page is rebuilt on notifyDataSetChanged, so a new list shows its own images.
			return POSITION_NONE;
		}
	}
}
