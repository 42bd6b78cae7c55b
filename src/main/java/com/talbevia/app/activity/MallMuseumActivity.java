/*
 * Shows museum products in pages, with pull-to-refresh and load-more on one list. Refresh and the
 * first load ask for page 1, and load-more asks for the page after the last one loaded. Success
 * replaces the list for page 1 and appends for any later page, then takes the more-pages flag from
 * the response. The current page number is shared state between the result callback and the
 * load-more listener.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallMuseumRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城博物馆页
 */
public class MallMuseumActivity extends BaseActivity {

    /**
     * Last page number reported by the server; 0 until the first success, and left unchanged by
     * failures.
     */
    private int mCurrentPage = 0;

    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallMuseum(1);
        }
    };

    private GetMallMuseumRequest.OnFinishedListener mOnGetMallMuseumFinishedListener = new GetMallMuseumRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallMuseumActivity.this, response);

            // 收起刷新动画
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            // The page number comes from the response, not from the request, so the next load-more
            // follows what the server returned.
            mCurrentPage = page.getCurrentPage();
            // Example: a refresh returns page 1, which replaces the list; a load-more then returns
            // page 2, which is appended and leaves mCurrentPage at 2.
            if (mCurrentPage == 1) {
                // 替换产品列表
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                // 追加产品列表
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }

            // 收起刷新动画
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    /**
     * 刷新事件
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 获取数据
            getMallMuseum(1);
        }
    };

    /**
     * 加载更多事件
     */
    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        // Example: with mCurrentPage at 2, this requests page 3.
        @Override
        public void onLoadMore() {
            // 获取数据
            getMallMuseum(mCurrentPage + 1);
        }
    };

    /**
     * 标题栏返回按钮点击事件
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_museum);

        // 标题栏返回按钮
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        // 列表视图
        mListView = findViewById(R.id.list_view);
        // The load-more listener is set along with the adapter; the refresh layout below handles
        // the first load.
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        // 刷新布局
        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * 获取博物馆商品数据
     *
     * @param page 页码
     */
    private void getMallMuseum(int page) {
        GetMallMuseumRequest request = new GetMallMuseumRequest();
        request.setPage(page);
        request.setListener(mOnGetMallMuseumFinishedListener);
        request.send(this);
    }
}
