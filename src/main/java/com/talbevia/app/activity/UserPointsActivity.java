/*
 * Shows the user's pay points and a server-supplied description, with pull-to-refresh. onCreate
 * wires the views, hides the content and posts a runnable that turns on the spinner and sends the
 * account request. The finish listener fills the two texts, reveals the content and stops the
 * spinner. A swipe repeats the same request. The record button opens the log list filtered to pay
 * entries.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.constant.LogType;
import com.talbevia.app.request.GetUserAccountPayRequest;
import com.talbevia.app.request.GetUserAccountPayRequest.OnFinishedListener;
import com.talbevia.app.util.AppUtils;

public class UserPointsActivity extends BaseActivity {
    
    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutContent;

    private TextView mTxtBody;
    private TextView mTxtDesc;

    /**
     * Posted from onCreate rather than run there, so the spinner is switched on after the layout
     * is attached and the first load starts once onCreate has returned.
     */
    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountPay();
        }

    };

    /**
     * Only a success reveals the content, so a failed first load leaves it hidden. Both outcomes
     * clear the spinner, whether it was started by the posted runnable or by a swipe.
     */
    private OnFinishedListener mOnGetUserAccountPayFinishedListener = new OnFinishedListener() {

        @Override
        public void onSuccess(Response response, User user, String desc) {
            // The value becomes a String first; an int passed straight to setText would be taken
            // as a string resource id.
            mTxtBody.setText(String.valueOf(user.getPayPoints()));
            mTxtDesc.setText(desc);
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(Response response) {
            // The content's visibility is left as it was, so values from an earlier success stay
            // on screen.
            AppUtils.handleErrorResponse(UserPointsActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // No setRefreshing(true) here, since the swipe gesture already shows the spinner.
            getUserAccountPay();
        }
    };

    private OnClickListener mBtnRecordOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserPointsActivity.this, UserRecordActivity.class);
            // Read by UserRecordActivity in onCreate and sent as the type of each log request it
            // makes.
            intent.putExtra("type", LogType.PAY);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_points);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(mBtnRecordOnClickListener);

        mLayoutContent = findViewById(R.id.layout_content);

        mTxtBody = findViewById(R.id.txt_body);
        mTxtDesc = findViewById(R.id.txt_desc);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        // The posted runnable has not run yet, so the content is hidden before any load starts and
        // stays hidden until the first success.
        mLayoutContent.setVisibility(View.GONE);
    }

    private void getUserAccountPay() {
        GetUserAccountPayRequest request = new GetUserAccountPayRequest();
        request.setListener(mOnGetUserAccountPayFinishedListener);
        request.send(this);
    }

}
