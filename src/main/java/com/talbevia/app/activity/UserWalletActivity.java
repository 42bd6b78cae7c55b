/*
 * Wallet summary showing balance, frozen money, rank and pay points, each in the txt_desc text of
 * its own row, and each row opens its detail screen. One account request supplies all four values,
 * and its success listener fills them together. The request is sent on start through a posted
 * runnable that also shows the spinner, on a swipe refresh, and whenever an UPDATE_BALANCE
 * broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserAccountRequest;
import com.talbevia.app.request.GetUserAccountRequest.OnFinishedListener;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

public class UserWalletActivity extends BaseActivity {

    private SwipeRefreshLayout mLayoutRefresh;

    private TextView mTxtBalanceDesc;
    private TextView mTxtFreezeDesc;
    private TextView mTxtLevelDesc;
    private TextView mTxtPointsDesc;

    /**
     * Reloads without turning the spinner on. It stays registered until onDestroy, so a balance
     * change made on another screen is picked up while this one is in the back stack.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserAccount();
        }

    };

    /**
     * Posted so the spinner starts after the layout is attached and the first load begins once
     * onCreate has returned.
     */
    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccount();
        }

    };

    private OnFinishedListener mOnGetUserAccountFinishedListener = new OnFinishedListener() {

        @Override
        public void onSuccess(Response response, User user) {
            // The two money amounts are formatted through DataUtils.getPrice. Rank is set as it
            // comes, and points are turned into a String first.
            mTxtBalanceDesc.setText(DataUtils.getPrice(UserWalletActivity.this, user
                    .getUserMoney()));
            mTxtFreezeDesc.setText(DataUtils.getPrice(UserWalletActivity.this, user
                    .getFrozenMoney()));
            mTxtLevelDesc.setText(user.getUserRank());
            mTxtPointsDesc.setText(String.valueOf(user.getPayPoints()));
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onFailure(Response response) {
            // The earlier values stay on screen; only the spinner is cleared.
            AppUtils.handleErrorResponse(UserWalletActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe already shows the spinner, so only the request is sent.
            getUserAccount();
        }
    };

    private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private OnClickListener mBtnBalanceOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserWalletActivity.this, UserBalanceActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener mBtnFreezeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserWalletActivity.this, UserFreezeActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener mBtnLevelOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserLevelActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener mBtnPointsOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserWalletActivity.this, UserPointsActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_wallet);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionType.UPDATE_BALANCE);
        // Registering before the views are looked up is fine: onReceive runs on the main thread,
        // so it cannot run until onCreate has returned.
        registerReceiver(mHandleMessageReceiver, intentFilter);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        LinearLayout btnBalance = findViewById(R.id.btn_balance);
        LinearLayout btnFreeze = findViewById(R.id.btn_freeze);
        LinearLayout btnLevel = findViewById(R.id.btn_level);
        LinearLayout btnPoints = findViewById(R.id.btn_points);

        btnBalance.setOnClickListener(mBtnBalanceOnClickListener);
        btnFreeze.setOnClickListener(mBtnFreezeOnClickListener);
        btnLevel.setOnClickListener(mBtnLevelOnClickListener);
        btnPoints.setOnClickListener(mBtnPointsOnClickListener);

        // All four rows hold a view with the same id, so each lookup is scoped to its row; an
        // activity-wide lookup would find only one of them.
        mTxtBalanceDesc = btnBalance.findViewById(R.id.txt_desc);
        mTxtFreezeDesc = btnFreeze.findViewById(R.id.txt_desc);
        mTxtLevelDesc = btnLevel.findViewById(R.id.txt_desc);
        mTxtPointsDesc = btnPoints.findViewById(R.id.txt_desc);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. It comes before super.onDestroy so the receiver
        // is released while the activity is still intact.
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * A new request for each call, shared by the posted runnable, the swipe refresh and the
     * broadcast receiver.
     */
    private void getUserAccount() {
        GetUserAccountRequest request = new GetUserAccountRequest();
        request.setListener(mOnGetUserAccountFinishedListener);
        request.send(this);
    }

}
