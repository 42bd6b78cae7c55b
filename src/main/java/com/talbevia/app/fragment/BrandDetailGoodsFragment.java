/*
 * Shows one brand's goods as a paged, pull-to-refresh list. getBrandGoods sends each request, and
 * one shared listener handles the replies: page 1 replaces the list and later pages append to it.
 * The first load and each refresh request page 1, and reaching the end requests mCurrentPage + 1.
 * The brand id comes from the fragment arguments.
 */
package com.talbevia.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetBrandGoodsRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailGoodsFragment extends BaseFragment {

    private String mBrandId;
    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;
    /**
     * Page confirmed by the last reply; 0 before any reply has arrived.
     */
    private int mCurrentPage = 0;
    /**
     * Posted from onCreateView so that the first page is requested once the refresh layout is
     * attached.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandGoods(1);
        }
    };
    private GetBrandGoodsRequest.OnFinishedListener mOnGetBrandGoodsFinishedListener = new GetBrandGoodsRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // A failed load clears has-more and both loading indicators, so no spinner is left
            // running.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            mCurrentPage = page.getCurrentPage();
            // Example: a reply for page 1 refills and invalidates the list; a reply for page 2
            // appends after the goods of page 1.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getBrandGoods(1);
                }
            };
    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener =
            new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Example: with page 3 loaded, the next request asks for page 4.
                    getBrandGoods(mCurrentPage + 1);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the brand id under "id".
        mBrandId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand_detail_goods, container, false);

        // The list and its adapter are rebuilt with each view, so the view starts empty until the
        // posted load replies.
        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(getActivity(), mGoodsList);

        mListView = rootView.findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        return rootView;
    }

    /**
     * The page number travels only in the request; the listener goes by the page number in the
     * reply.
     */
    private void getBrandGoods(int page) {
        GetBrandGoodsRequest request = new GetBrandGoodsRequest();
        request.setId(mBrandId);
        request.setPage(page);
        request.setListener(mOnGetBrandGoodsFinishedListener);
        request.send(getActivity());
    }
}
