/*
 * Shows the user's favorite goods as a paged list with pull-to-refresh and load-more. onCreate
 * wires the views and posts a runnable that asks for page 1. Every request goes through
 * getUserFavorites, and each result comes back to one shared listener: page 1 replaces mGoodsList,
 * any later page is appended to it. The initial runnable, a pull, and an UPDATE_FAVORITES
 * broadcast all restart at page 1. Load-more asks for the page after mCurrentPage, which only the
 * success callback updates.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserFavoritesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserFavoritesActivity extends BaseActivity {
    /**
     * Reloads from page 1 whenever an UPDATE_FAVORITES broadcast arrives while the activity is
     * registered, so changes made on other screens show up here.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserFavorites(1);
        }
    };

    /**
     * Posted to the refresh layout in onCreate, so it runs from the message queue after onCreate
     * returns. It turns the spinner on by hand; the callbacks below turn it off again.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserFavorites(1);
        }
    };

    private GetUserFavoritesRequest.OnFinishedListener mOnGetUserFavoritesFinishedListener = new GetUserFavoritesRequest.OnFinishedListener() {
        // On error the list is marked as having no more pages. Load-more therefore stays off until
        // a later successful response sets it again from page.hasMore().
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserFavoritesActivity.this, response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Goods> goodsList) {
            // The page number comes from the response, not from the request. For example, after
            // page 2 arrives mCurrentPage is 2 and the next load-more asks for page 3.
            mCurrentPage = page.getCurrentPage();

            // A page-1 result (initial load, pull, or broadcast) drops the old rows and
            // invalidates the adapter. Later pages only append and report a change.
            if (mCurrentPage == 1) {
                mGoodsList.clear();
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetInvalidated();
            } else {
                mGoodsList.addAll(goodsList);
                mGoodsAdapter.notifyDataSetChanged();
            }

            // The empty view shows only when the merged list has no rows after a success. A
            // failure leaves its visibility as it was.
            mLayoutEmpty.setVisibility(mGoodsList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };


    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;
    private LoadMoreListView mListView;
    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;

    /**
     * Stays 0 until the first success, so a load-more fired before then asks for page 1.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorites);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_FAVORITES);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver outlives the activity.
        registerReceiver(mHandleMessageReceiver, filter);

        findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);

        mLayoutEmpty = findViewById(R.id.layout_empty);

        ((ImageView) findViewById(R.id.img_empty)).setImageResource(R.drawable.img_empty_goods);

        Button button = findViewById(R.id.btn_lookat);
        button.setOnClickListener(mBtnLookatOnClickListener);
        button.setText(R.string.lookat_mall);
        button.setVisibility(View.VISIBLE);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(UserFavoritesActivity.this, mGoodsList);

        mListView = findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mGoodsAdapter);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserFavorites(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getUserFavorites(mCurrentPage + 1);
        }
    };


    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Opens MainActivity with "index" 0. CLEAR_TOP with SINGLE_TOP means an existing MainActivity
     * in the task gets the intent through onNewIntent, and the activities above it, this one
     * included, are finished.
     */
    private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserFavoritesActivity.this, MainActivity.class);
            intent.putExtra("index", 0);

            // setFlags replaces any flags already on the intent; addFlags then adds SINGLE_TOP to
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
        }
    };

    /**
     * Builds a new request for each call, so a pull and a load-more can both be in flight. Both
     * report to the same listener.
     */
    private void getUserFavorites(int page) {
        GetUserFavoritesRequest request = new GetUserFavoritesRequest();
        request.setPage(page);
        request.setListener(mOnGetUserFavoritesFinishedListener);
        request.send(UserFavoritesActivity.this);
    }
}
