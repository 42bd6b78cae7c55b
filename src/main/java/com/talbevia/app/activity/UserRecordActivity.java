/*
 * Lists account log records of the type passed in the "type" extra, page by page. The first load
 * and a swipe refresh request page 1, and scrolling to the end requests the page after
 * mCurrentPage. The page number in the server's reply, not the one requested, decides the outcome:
 * page 1 replaces the list, any other page appends to it. mRecordList is the adapter's backing
 * list, so results change it in place and then notify the adapter.
 */
package com.talbevia.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.RecordAdapter;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Record;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetUserAccountLogsRequest;
import com.talbevia.app.request.GetUserAccountLogsRequest.OnFinishedListener;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserRecordActivity extends BaseActivity {

    private String mType;

    /**
     * Last page number the server reported; 0 until the first reply arrives.
     */
    private int mCurrentPage = 0;

    /**
     * The same instance is given to the adapter in onCreate, so it must be cleared and filled,
     * never reassigned.
     */
    private List<Record> mRecordList;

    private RecordAdapter mRecordAdapter;

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;

    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountLogs(1);
        }

    };

    private OnFinishedListener mOnGetUserAccountLogsFinishedListener = new OnFinishedListener() {

        @Override
        public void onSuccess(Response response, Page page, List<Record> records) {
            mCurrentPage = page.getCurrentPage();
            // Example: a swipe refresh returns page 1, so the old rows are dropped; a load-more
            // that returns page 3 adds its rows after pages 1 and 2.
            if (mCurrentPage == 1) {
                mRecordList.clear();
                mRecordList.addAll(records);
                // The whole data set was replaced, so the adapter is invalidated; appending only
                // needs a change notice.
                mRecordAdapter.notifyDataSetInvalidated();
            } else {
                mRecordList.addAll(records);
                mRecordAdapter.notifyDataSetChanged();
            }
            // Checked after the merge, so the empty view appears only when page 1 came back with
            // no records.
            mLayoutEmpty.setVisibility(mRecordList.size() == 0 ? View.VISIBLE : View.GONE);
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserRecordActivity.this, response);
            // Turning load-more off stops repeated failing requests from the list end. A later
            // success sets it from the server again, and the rows already shown stay.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserAccountLogs(1);
        }
    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: after page 2 has loaded, this asks for page 3.
            getUserAccountLogs(mCurrentPage + 1);
        }
    };

    private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_record);

        // Read once; every request, for page 1 or later, sends this value as its type.
        mType = getIntent().getStringExtra("type");

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mLayoutEmpty = findViewById(R.id.layout_empty);

        ImageView imgEmpty = findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_record);

        // The list, the adapter and the list view are all set up before the runnable is posted, so
        // the first reply finds them in place.
        mRecordList = new ArrayList<Record>();

        mRecordAdapter = new RecordAdapter(this, mRecordList);

        mListView = findViewById(R.id.list_view);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mRecordAdapter);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    private void getUserAccountLogs(int page) {
        GetUserAccountLogsRequest request = new GetUserAccountLogsRequest();
        request.setPage(page);
        request.setType(mType);
        request.setListener(mOnGetUserAccountLogsFinishedListener);
        request.send(this);
    }

}
