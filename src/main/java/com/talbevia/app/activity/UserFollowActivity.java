/*
 * Lists the articles the user follows, with the same paging scheme as the favorites screen.
 * onCreate posts a runnable that requests page 1, and getUserFollow sends every request to one
 * listener. That listener replaces mArticleList on page 1 and appends on any later page, then
 * updates the empty view and the load-more and refresh indicators. A pull, an UPDATE_FOLLOW
 * broadcast, and the first load restart at page 1; load-more asks for mCurrentPage + 1. Tapping a
 * row opens that article's detail screen.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.ArticleAdapter;
import com.talbevia.app.api.Article;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserFollowRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserFollowActivity extends BaseActivity {
    /**
     * An UPDATE_FOLLOW broadcast reloads from page 1, so follow changes made elsewhere show up
     * while this screen is open.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserFollow(1);
        }
    };

    /**
     * Runs after onCreate because it is posted to the refresh layout. It shows the spinner before
     * the request, and either callback clears it.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserFollow(1);
        }
    };

    private GetUserFollowRequest.OnFinishedListener mOnGetUserFollowFinishedListener = new GetUserFollowRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // A failed page turns load-more off and stops both indicators. The rows already loaded
            // stay in place.
            AppUtils.handleErrorResponse(UserFollowActivity.this, response);
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Article> articleList) {
            // mCurrentPage follows the server's page number. For example, a response for page 3
            // sets it to 3, and the next load-more requests 4.
            mCurrentPage = page.getCurrentPage();

            // Page 1 means a fresh start, so the old rows are cleared and the adapter is
            // invalidated. Any other page is added to the end.
            if (mCurrentPage == 1) {
                mArticleList.clear();
                mArticleList.addAll(articleList);
                mArticleAdapter.notifyDataSetInvalidated();
            } else {
                mArticleList.addAll(articleList);
                mArticleAdapter.notifyDataSetChanged();
            }

            // The empty view with its article image and button appears only when no rows remain
            // after a successful load.
            mLayoutEmpty.setVisibility(mArticleList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;
    private LoadMoreListView mListView;
    private List<Article> mArticleList;
    private ArticleAdapter mArticleAdapter;

    /**
     * 0 until the first success, so load-more before then requests page 1.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_FOLLOW);
        // The receiver is registered here and removed in onDestroy. Keep the two in step so it
        // never outlives the activity.
        registerReceiver(mHandleMessageReceiver, filter);

        findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);

        mLayoutEmpty = findViewById(R.id.layout_empty);

        ((ImageView) findViewById(R.id.img_empty)).setImageResource(R.drawable.img_empty_article);

        Button button = findViewById(R.id.btn_lookat);
        button.setOnClickListener(mBtnLookatOnClickListener);
        button.setText(R.string.lookat_article);
        button.setVisibility(View.VISIBLE);

        mArticleList = new ArrayList<>();
        mArticleAdapter = new ArticleAdapter(this, mArticleList);

        mListView = findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mArticleAdapter);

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
            getUserFollow(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            getUserFollow(mCurrentPage + 1);
        }
    };


    /**
     * position indexes mArticleList directly, the same list the adapter was built on. The
     * article's id goes to ArticleDetailActivity under "id".
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UserFollowActivity.this, ArticleDetailActivity.class);
            intent.putExtra("id", mArticleList.get(position).getId());
            startActivity(intent);
        }
    };


    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Sends the user to MainActivity with "index" 2. With CLEAR_TOP and SINGLE_TOP, a MainActivity
     * already in the task is reused through onNewIntent, and this activity is finished.
     */
    private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserFollowActivity.this, MainActivity.class);
            intent.putExtra("index", 2);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
        }
    };

    /**
     * A new request per call, all reporting to mOnGetUserFollowFinishedListener. The page argument
     * is passed through unchanged.
     */
    private void getUserFollow(int page) {
        GetUserFollowRequest request = new GetUserFollowRequest();
        request.setPage(page);
        request.setListener(mOnGetUserFollowFinishedListener);
        request.send(UserFollowActivity.this);
    }

}
