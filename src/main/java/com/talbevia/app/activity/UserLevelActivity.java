/*
 * Shows the user's rank name, rank points, and a description from a single request. onCreate hides
 * the content and posts a runnable that turns on the spinner and calls getUserAccountRank; a pull
 * calls it again. On success the three text views are filled and the content appears; on failure
 * only the spinner stops. The record button opens UserRecordActivity for LogType.RANK.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.constant.LogType;
import com.talbevia.app.request.GetUserAccountRankRequest;
import com.talbevia.app.util.AppUtils;

public class UserLevelActivity extends BaseActivity {

    /**
     * Runs from the refresh layout's queue after onCreate, so the spinner is shown before the
     * first request starts.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountRank();
        }
    };

    private GetUserAccountRankRequest.OnFinishedListener mOnGetUserAccountRankFinishedListener = new GetUserAccountRankRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // Any content already shown stays as it was. Before the first success it stays hidden.
            AppUtils.handleErrorResponse(UserLevelActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, User user, String descContent) {
            mTxtName.setText(user.getUserRank());
            // Rank points are turned into text with String.valueOf before display.
            mTxtBody.setText(String.valueOf(user.getRankPoints()));
            mTxtDesc.setText(descContent);

            // This is the only place the content becomes visible. Until a request succeeds, only
            // the refresh spinner shows.
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutContent;
    private TextView mTxtName, mTxtBody, mTxtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_level);

        findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);
        findViewById(R.id.btn_record).setOnClickListener(mBtnRecordOnClickListener);

        mLayoutContent = findViewById(R.id.layout_content);
        mTxtName = findViewById(R.id.txt_name);
        mTxtBody = findViewById(R.id.txt_body);
        mTxtDesc = findViewById(R.id.txt_desc);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        // The content is hidden during onCreate, before the posted runnable sends the request.
        mLayoutContent.setVisibility(View.GONE);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserAccountRank();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnRecordOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserLevelActivity.this, UserRecordActivity.class);
            // LogType.RANK selects the rank records in UserRecordActivity.
            intent.putExtra("type", LogType.RANK);
            startActivity(intent);
        }
    };

    /**
     * Builds a new request each time. The first load and every pull report to the same listener.
     */
    private void getUserAccountRank() {
        GetUserAccountRankRequest request = new GetUserAccountRankRequest();
        request.setListener(mOnGetUserAccountRankFinishedListener);
        request.send(UserLevelActivity.this);
    }
}
