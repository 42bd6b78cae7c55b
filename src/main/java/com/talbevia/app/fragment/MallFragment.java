/*
 * Builds the mall home screen: a trend list whose header holds a looping banner pager, a page
 * indicator and a row of category slots, and whose footer holds a web view. The banner request and
 * the trend request are sent together on first show and on every swipe-to-refresh. The banner
 * reply fills the banners, the category slots and the footer URL, and it stops the refresh
 * spinner. The trend reply replaces the trend list. Toolbar buttons open the scanner, the cart
 * after a login check, and mall search, and a scan result goes to ActivityHelper.skipLink.
 */
package com.talbevia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.ActivityHelper;
import com.talbevia.app.activity.CaptureActivity;
import com.talbevia.app.activity.SearchActivity;
import com.talbevia.app.activity.UserCartActivity;
import com.talbevia.app.adapter.MallTrendAdapter;
import com.talbevia.app.api.Advert;
import com.talbevia.app.api.MallTrend;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetMallHomeBannersRequest;
import com.talbevia.app.request.GetMallTrendsRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.CirclePageIndicator;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.widget.LoopViewPager;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class MallFragment extends BaseFragment {

    /**
     * Only the banner request's callbacks turn the spinner off; trend results never touch it.
     */
    private SwipeRefreshLayout mLayoutRefresh;

    private LoadMoreListView mListView;
    private MallTrendAdapter mTrendAdapter;
    /**
     * Backing list for mTrendAdapter, cleared and refilled in place on each trend success.
     */
    private List<MallTrend> mTrendList;

    private LoopViewPager mLoopViewPager;
    private CirclePageIndicator mPageIndicator;
    private BannerAdapter mBannerAdapter;
    /**
     * The field is replaced by a new list on each banner success. BannerAdapter and the banner
     * click listener read the field on every call, so both see the new list.
     */
    private List<Advert> mBannerList;
    private LinearLayout mLayoutCategory;
    /**
     * Holds one advert per category slot, by index. Slots past its size get an empty Advert.
     */
    private List<Advert> mCategoryList;
    private WebView mWebView;

    /**
     * Posted once from onCreateView. Unlike a user swipe, this start must turn the spinner on
     * itself before sending both requests.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallHomeBanners();
            getMallTrends();
        }
    };

    private GetMallHomeBannersRequest.OnFinishedListener mOnGetMallHomeBannersFinishedListener = new GetMallHomeBannersRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // The previous banners and categories stay on screen; only the spinner stops.
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Advert> bannerList, List<Advert> categoryList, String detailUrl) {
            // Swapping the field is enough for BannerAdapter. The indicator is notified
            // separately, and the pager jumps to page 0 without animation before auto-scroll
            // restarts.
            mBannerList = bannerList;
            mBannerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            mLoopViewPager.setCurrentItem(0, false);
            mLoopViewPager.startAutoScroll();

            mCategoryList = categoryList;
            // Updates every slot view in the layout, not just as many as there are categories. For
            // example, with 4 child views and 2 categories, slots 2 and 3 get an empty Advert and
            // ignore clicks.
            for (int i = 0; i < mLayoutCategory.getChildCount(); i ++) {
                updateCategoryView(i, mLayoutCategory.getChildAt(i));
            }
            // With zero categories, the whole row is hidden.
            mLayoutCategory.setVisibility((categoryList.size() > 0) ? View.VISIBLE : View.GONE);

            // The footer web view loads the detail URL that came with the banners.
            mWebView.loadUrl(detailUrl);
            // The spinner stops here even if the trend request is still running.
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private OnItemViewClickListener<Integer> mCategoryOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View v, Integer position) {
            // Slots past the end of the list are blank and open nothing.
            if (position < mCategoryList.size()) {
                ActivityHelper.skipAdvert(getActivity(), mCategoryList.get(position));
            }
        }
    };

    private GetMallTrendsRequest.OnFinishedListener mOnGetMallTrendsFinishedListener = new GetMallTrendsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // On failure, the current trends stay and the list stops offering or showing more
            // loading.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
        }

        @Override
        public void onSuccess(Response response, List<MallTrend> trendList) {
            mTrendList.clear();
            mTrendList.addAll(trendList);
            // Runs after the list is refilled and before the invalidate, so the adapter works from
            // the new trends.
            mTrendAdapter.refreshPositionMetadataList();
            mTrendAdapter.notifyDataSetInvalidated();
            // All trends come in one response, so no further page is offered.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
        }
    };

    /**
     * A user swipe already shows the spinner, so this only sends the two requests.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallHomeBanners();
            getMallTrends();
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // Swipe-to-refresh is off while the banner pages are being dragged or settling, and it
            // is back on once scrolling is idle, so a sideways banner swipe does not start a
            // refresh.
            mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    };

    private OnItemViewClickListener<Integer> mBannerOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View v, Integer position) {
            // The position is the pager index captured when the page was built. Pages are rebuilt
            // after each new list, so the index matches the current mBannerList.
            ActivityHelper.skipAdvert(getActivity(), mBannerList.get(position));
        }
    };

    /**
     * Request code for CaptureActivity. onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_SCAN = 1;
    private View.OnClickListener mBtnScanOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    };

    private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cart opens only when checkLogined returns true; otherwise this listener does
            // nothing more.
            if (ActivityHelper.checkLogined(getActivity())) {
                Intent intent = new Intent(getActivity(), UserCartActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // Passes SearchType.MALL under the "type" extra for SearchActivity.
            intent.putExtra("type", SearchType.MALL);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall, container, false);

        view.findViewById(R.id.btn_scan).setOnClickListener(mBtnScanOnClickListener);
        view.findViewById(R.id.btn_cart).setOnClickListener(mBtnCartOnClickListener);
        view.findViewById(R.id.btn_search).setOnClickListener(mBtnSearchOnClickListener);

        mTrendList = new ArrayList<MallTrend>();
        mTrendAdapter = new MallTrendAdapter(getActivity(), mTrendList);

        mListView = view.findViewById(R.id.list_view);
        // The list is given as parent only for layout params, with attach set to false.
        // addHeaderView and addFooterView attach the header and footer later.
        View headerView = inflater.inflate(R.layout.layout_mall_home_header, mListView, false);
        mBannerList = new ArrayList<Advert>();
        mBannerAdapter = new BannerAdapter();
        mLoopViewPager = headerView.findViewById(R.id.view_pager);
        mLoopViewPager.setAdapter(mBannerAdapter);
        mPageIndicator = headerView.findViewById(R.id.page_indicator);
        // The page-change listener is handed to the indicator, which is then bound to the pager.
        mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
        mPageIndicator.setViewPager(mLoopViewPager);
        mCategoryList = new ArrayList<Advert>();
        mLayoutCategory = headerView.findViewById(R.id.layout_category);
        View footerView = inflater.inflate(R.layout.layout_mall_home_footer, mListView, false);
        mWebView = footerView.findViewById(R.id.web_view);
        // Header and footer are added as unselectable items and before setAdapter, an order that
        // older Android releases require for ListView headers.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
        mListView.setAdapter(mTrendAdapter);

        mLayoutRefresh = view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SCAN) {
                // The scan screen's "result" string extra is passed to skipLink.
                ActivityHelper.skipLink(getActivity(), data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll stops while paused and restarts in onResume. A banner success also restarts
        // it after resetting to page 0.
        mLoopViewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoopViewPager.startAutoScroll();
    }

    private void getMallHomeBanners() {
        GetMallHomeBannersRequest request = new GetMallHomeBannersRequest();
        request.setListener(mOnGetMallHomeBannersFinishedListener);
        request.send(getActivity());
    }

    private void updateCategoryView(int position, View view) {
        ImageView ivCover = view.findViewById(R.id.img_cover);
        TextView tvName = view.findViewById(R.id.txt_name);
        // For a slot past the list, such as slot 3 with 2 categories, a new Advert() is used
        // instead. The slot's image, text and click wrap are still set.
        Advert category = (position < mCategoryList.size()) ? mCategoryList.get(position) : new Advert();
        BaseApplication.getImageManager().setImage(ivCover, category.getImage());
        tvName.setText(category.getText());
        // The wrap carries the slot index, and the shared listener looks up mCategoryList at click
        // time.
        view.setOnClickListener(new ItemViewClickWrap<Integer>(position, mCategoryOnItemViewClickListener));
    }

    private void getMallTrends() {
        GetMallTrendsRequest request = new GetMallTrendsRequest();
        request.setListener(mOnGetMallTrendsFinishedListener);
        request.send(getActivity());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts whatever list mBannerList currently refers to, so it changes when a banner
            // success swaps the field.
            return mBannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh and given a click wrap with its position. Its image
            // comes from mBannerList, with R.color.gray_white passed to the image manager as well.
            ImageView ivBanner = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.layout_banner_item, container, false);
            ivBanner.setOnClickListener(new ItemViewClickWrap<Integer>(position, mBannerOnItemViewClickListener));
            BaseApplication.getImageManager().setImage(ivBanner, mBannerList.get(position).getImage(), R.color.gray_white);
            // Inserted at index 0 of the container, and the same view is returned as the page key.
            container.addView(ivBanner, 0);
            return ivBanner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so a new list shows its own images.
            return POSITION_NONE;
        }
    }
}
