/*
 * Shows a category's articles as a paged, pull-to-refresh list, with an auto-scrolling banner
 * pager as its header. Every load goes through getArticleList, and one shared listener handles the
 * reply: page 1 replaces the list and later pages append to it. Every successful reply also
 * replaces the banners. The first load and swipe-to-refresh ask for page 1, while reaching the end
 * asks for mCurrentPage + 1. Banner auto-scroll runs between onResume and onPause, and a receiver
 * held from onCreate to onDestroy redraws the rows on a read-article action.
 */
package com.talbevia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.activity.ArticleDetailActivity;
import com.talbevia.app.adapter.ArticleAdapter;
import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Article;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetArticleListRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.CirclePageIndicator;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.widget.LoopViewPager;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends BaseFragment {

    private String mCategoryId;
    private List<Article> mArticleList;
    private List<Advert> mBannerList;
    private ArticleAdapter mArticleAdapter;
    private BannerAdapter mBannerAdapter;
    private LoadMoreListView mListView;
    private LoopViewPager mLoopViewPager;
    private CirclePageIndicator mPageIndicator;
    private SwipeRefreshLayout mLayoutRefresh;
    /**
     * Last page number the server confirmed, 0 until the first reply, so load-more counts from the
     * reply's page rather than from the page that was requested.
     */
    private int mCurrentPage = 0;
    /**
     * Only redraws the existing rows; it fetches nothing and leaves the list data unchanged.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mArticleAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Posted from onCreateView so that the spinner is set and page 1 is requested on the main
     * thread once the refresh layout is attached.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getArticleList(1);
        }
    };
    private GetArticleListRequest.OnFinishedListener mOnGetArticleListFinishedListener = new GetArticleListRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // Clears has-more and both loading indicators, so a failed load leaves no spinner
            // running.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Article> articleList,
                List<Advert> bannerList) {
            // Banners are replaced on every success, load-more pages included; the pager then goes
            // back to its first page without animation and auto-scroll restarts.
            mBannerList = bannerList;
            mBannerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            mLoopViewPager.setCurrentItem(0, false);
            mLoopViewPager.startAutoScroll();
            mCurrentPage = page.getCurrentPage();
            // Example: a reply for page 1 clears the list, refills it and invalidates it; a reply
            // for page 3 appends its articles after those of pages 1 and 2.
            if (mCurrentPage == 1) {
                mArticleList.clear();
                mArticleList.addAll(articleList);
                mArticleAdapter.notifyDataSetInvalidated();
            } else {
                mArticleList.addAll(articleList);
                mArticleAdapter.notifyDataSetChanged();
            }
            // The reply's hasMore flag decides whether the list may ask for another page.
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getArticleList(1);
        }
    };
    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener =
            new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Example: once page 2 has loaded, reaching the end requests page 3.
                    getArticleList(mCurrentPage + 1);
                }
            };
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            // Position 0 is the banner header added in onCreateView, so article positions are
            // shifted by one: position 1 reads mArticleList index 0.
            intent.putExtra("id", mArticleList.get(position - 1).getId());
            startActivity(intent);
        }
    };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Pull-to-refresh is off while the banner is being dragged or is settling, so a
            // sideways swipe on it does not start a refresh.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };
    private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener =
            new OnItemViewClickListener<Integer>() {
                @Override
                public void onClick(View view, Integer position) {
                    // position is the page index bound when instantiateItem built that banner
                    // page.
                    ActivityHelper.skipAdvert(getActivity(), mBannerList.get(position));
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the category id under "id"; without arguments getArguments()
        // returns null and this line throws.
        mCategoryId = getArguments().getString("id");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionType.READ_ARTICLE);
        // Registered on the host activity here and unregistered in onDestroy, so these two calls
        // must stay paired.
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_list, container, false);

        // The list and its adapter are created anew with each view, so a rebuilt view stays empty
        // until the posted load replies.
        mArticleList = new ArrayList<Article>();
        mArticleAdapter = new ArticleAdapter(getActivity(), mArticleList);

        mListView = rootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);

        View headerView =
                inflater.inflate(R.layout.layout_banner, mListView, false);

        mBannerList = new ArrayList<Advert>();
        mBannerAdapter = new BannerAdapter();
        mLoopViewPager = headerView.findViewById(R.id.view_pager);
        mLoopViewPager.setAdapter(mBannerAdapter);
        mPageIndicator = headerView.findViewById(R.id.page_indicator);
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mLoopViewPager);

        // Added as a non-selectable header before setAdapter; this header is what shifts
        // item-click positions by one.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(mArticleAdapter);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        return rootView;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoopViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoopViewPager.startAutoScroll();
    }

    /**
     * Builds a new request on each call; the shared finished listener tells the pages apart only
     * by the page number in the reply.
     */
    private void getArticleList(int page) {
        GetArticleListRequest request = new GetArticleListRequest();
        request.setCategoryId(mCategoryId);
        request.setPage(page);
        request.setListener(mOnGetArticleListFinishedListener);
        request.send(getActivity());
    }

    /**
     * Pages through the banners with one ImageView per advert. Its count follows mBannerList, so
     * it must be notified whenever that list is replaced.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) getActivity().getLayoutInflater()
                    .inflate(R.layout.layout_banner_item, container, false);
            imageView.setOnClickListener(
                    new ItemViewClickWrap<>(position, mBannerOnItemViewClickListener));
            BaseApplication.getImageManager()
                    .setImage(imageView, mBannerList.get(position).getImage(), R.color.gray_white);
            // The view itself serves as the page key: isViewFromObject compares it by identity and
            // destroyItem removes it.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so a new list shows its own images.
            return POSITION_NONE;
        }
    }
}
