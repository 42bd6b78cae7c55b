/*
 * Lists comments for the item named by the "id" and "type" intent extras in a pull-to-refresh list
 * that loads further pages when scrolled to the bottom. Every load goes through getCommentIndex,
 * and one shared listener decides, from the page number in the response, whether to replace or
 * extend mCommentList, the same list the adapter shows. Page 1 is requested on first layout, on
 * pull-down, and whenever an UPDATE_COMMENT broadcast arrives. The receiver is registered in
 * onCreate and removed in onDestroy.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.CommentAdapter;
import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.dialog.CommentDialog;
import com.talbevia.app.request.GetCommentIndexRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentActivity extends BaseActivity {
    private String mId;
    private String mType;

    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private LinearLayout mLayoutEmpty;

    private List<Comment> mCommentList;
    private CommentAdapter mCommentAdapter;
    /**
     * Last page number the server reported; it is 0 until the first success, and load-more always
     * asks for this value plus one.
     */
    private int mCurrentPage = 0;

    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any UPDATE_COMMENT broadcast reloads from page 1, which makes onSuccess clear and
            // replace the whole list.
            getCommentIndex(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_COMMENT);
        registerReceiver(mHandleMessageReceiver, filter);

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        FrameLayout btnPublish = findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(mBtnPublishOnClickListener);

        mLayoutEmpty = findViewById(R.id.layout_empty);
        ImageView imgEmpty = findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_comment);

        mCommentList = new ArrayList<Comment>();
        // The adapter holds this same list instance, so onSuccess changes it in place and then
        // calls a notify method rather than building a new adapter.
        mCommentAdapter = new CommentAdapter(this, mCommentList);

        mListView = findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mCommentAdapter);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting runs the first load after the current message, once the refresh layout is
        // attached, so the spinner set in mInitDataRunnable can show.
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getCommentIndex(1);
        }
    };

    /**
     * 返回
     */
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * 评论
     */
    private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is given mId and mType so it posts against the same item this list shows.
            CommentDialog dialog = new CommentDialog(CommentActivity.this, R.style.Custom_Dialog_Animation);
            dialog.setCommentRelated(mId, mType);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getCommentIndex(1);
        }
    };
    
    /**
     * 加载更多
     */
    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // For example, after page 2 has loaded this requests page 3, whose items onSuccess
            // appends to the end of the list.
            getCommentIndex(mCurrentPage + 1);
        }
    };

    /**
     * 获取评论
     */
    private void getCommentIndex(int page) {
        GetCommentIndexRequest request = new GetCommentIndexRequest();
        request.setId(mId);
        request.setType(mType);
        request.setPage(page);
        request.setListener(mOnGetCommentIndexFinishedListener);
        request.send(this);
    }

    private GetCommentIndexRequest.OnFinishedListener mOnGetCommentIndexFinishedListener =
            new GetCommentIndexRequest.OnFinishedListener() {
                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(CommentActivity.this, response);
                    // A failure turns off further load-more until a later success sets hasMore
                    // again, and stops both spinners whichever one started the request.
                    mListView.setHasMore(false);
                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(Response response, Page page, List<Comment> dataList) {
                    // The page number is taken from the response, not from the requested page, and
                    // it alone picks between replacing and appending.
                    mCurrentPage = page.getCurrentPage();
                    // Page 1 replaces the contents and invalidates the adapter; later pages append
                    // and only report a change.
                    if (mCurrentPage == 1) {
                        mCommentList.clear();
                        mCommentList.addAll(dataList);
                        mCommentAdapter.notifyDataSetInvalidated();
                    } else {
                        mCommentList.addAll(dataList);
                        mCommentAdapter.notifyDataSetChanged();
                    }

                    // The empty view is shown only when the list holds no items after this update,
                    // so an empty later page leaves earlier items visible.
                    mLayoutEmpty.setVisibility(mCommentList.size() == 0 ? View.VISIBLE : View.GONE);
                    // The server's hasMore flag decides whether the list keeps offering load-more
                    // after this page.
                    mListView.setHasMore(page.hasMore());

                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }
            };
}
