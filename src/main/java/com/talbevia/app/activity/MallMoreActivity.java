/*
 * Shows every product of one mall channel in a single load with no paging. The channel and the
 * screen title come from the launching intent, and the channel is sent with each request. The
 * first load and each pull-to-refresh run the same request, and a success replaces the whole list
 * shared with the adapter.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallMoreRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城频道更多页
 */
public class MallMoreActivity extends BaseActivity {

    /**
     * Channel key from the launching intent, sent with every request; it is null when the extra is
     * absent.
     */
    private String mChannel;

    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Posted to the refresh layout so the spinner is switched on after the view is attached, then
     * the first load starts.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallMore();
        }
    };

    private GetMallMoreRequest.OnFinishedListener mOnGetMallMoreFinishedListener = new GetMallMoreRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // On failure the list keeps its earlier contents; only the loading indicators are
            // reset.
            AppUtils.handleErrorResponse(MallMoreActivity.this, response);

            // 收起刷新动画
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<Goods> goodsList) {
            // 更新产品列表
            mGoodsList.clear();
            mGoodsList.addAll(goodsList);
            mGoodsAdapter.notifyDataSetInvalidated();

            // 收起刷新动画
            mListView.setHasMore(false);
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
            getMallMore();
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
        setContentView(R.layout.activity_mall_more);

        Intent intent = getIntent();
        mChannel = intent.getStringExtra("channel");

        // 频道名称
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(intent.getStringExtra("title"));

        // 标题栏返回按钮
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mGoodsList = new ArrayList<Goods>();
        // The adapter and this activity share mGoodsList, so changes made by the callbacks show up
        // once the adapter is notified.
        mGoodsAdapter = new GoodsAdapter(this, mGoodsList);

        // 列表视图
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mGoodsAdapter);

        // 刷新布局
        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * 获取商城频道商品数据
     */
    private void getMallMore() {
        GetMallMoreRequest request = new GetMallMoreRequest();
        request.setChannel(mChannel);
        request.setListener(mOnGetMallMoreFinishedListener);
        request.send(this);
    }
}
