/*
 * Shows the user's available account balance and a description text from the server, with buttons
 * to the charge screen and to the available-balance record list. A single fetch,
 * getUserAccountAvailable, is triggered in three ways: once after layout by a posted runnable, by
 * the pull-to-refresh gesture, and by an UPDATE_BALANCE broadcast. The receiver is registered in
 * onCreate and unregistered in onDestroy. The content layout stays hidden until the first
 * successful response, and both success and failure stop the refresh spinner.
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
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.LogType;
import com.talbevia.app.request.GetUserAccountAvailableRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

public class UserBalanceActivity extends BaseActivity {

    private LinearLayout mLayoutContent;
    private SwipeRefreshLayout mLayoutRefresh;
    private TextView mTxtBody;
    private TextView mTxtDesc;

    /**
     * Listens only for the UPDATE_BALANCE action registered in onCreate, so any component sending
     * it makes this screen refetch; it does not turn on the spinner, so this fetch runs without a
     * visible indicator.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserAccountAvailable();
        }

    };

    /**
     * Posted to the refresh layout rather than run directly in onCreate, so the spinner is
     * switched on once the layout is attached and the first fetch starts from the UI thread.
     */
    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountAvailable();
        }

    };

    private GetUserAccountAvailableRequest.OnFinishedListener mOnGetUserAccountAvailableFinishedListener = new GetUserAccountAvailableRequest.OnFinishedListener() {

        // Failure leaves mLayoutContent as it was, so if the first load fails the content stays
        // hidden until a refresh or broadcast succeeds.
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserBalanceActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, User user, String desc) {
            // The money value from the returned User is formatted by DataUtils.getPrice before
            // display.
            mTxtBody.setText(DataUtils.getPrice(UserBalanceActivity.this, user.getUserMoney()));
            mTxtDesc.setText(desc);

            // The content is revealed only here, after real data is in the text views, so the user
            // never sees empty placeholders.
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }

    };

    private View.OnClickListener mBtnChargeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserBalanceActivity.this, ChargeAmountActivity.class);
            startActivity(intent);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getUserAccountAvailable();
        }

    };

    private View.OnClickListener mBtnRecordOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserBalanceActivity.this, UserRecordActivity.class);
            // The record list is opened with LogType.AVAILABLE under the "type" extra.
            intent.putExtra("type", LogType.AVAILABLE);
            startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_balance);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_BALANCE);
        // Paired with unregisterReceiver in onDestroy; the two must stay matched, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(mHandleMessageReceiver, filter);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(mBtnRecordOnClickListener);

        Button btnCharge = findViewById(R.id.btn_charge);
        btnCharge.setOnClickListener(mBtnChargeOnClickListener);
        mLayoutContent = findViewById(R.id.layout_content);
        mTxtBody = findViewById(R.id.txt_body);
        mTxtDesc = findViewById(R.id.txt_desc);
        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        // The runnable posted above runs only after onCreate returns, so hiding the content here
        // still takes effect before any response can show it.
        mLayoutContent.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further broadcast triggers a request from a
        // destroyed activity.
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Each call builds a fresh request; a refresh and a broadcast can overlap, and whichever
     * response arrives last sets the text.
     */
    private void getUserAccountAvailable() {
        GetUserAccountAvailableRequest request = new GetUserAccountAvailableRequest();
        request.setListener(mOnGetUserAccountAvailableFinishedListener);
        request.send(this);
    }

}
