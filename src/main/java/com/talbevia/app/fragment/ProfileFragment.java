/*
 * Shows the signed-in user's profile screen: avatar, name, level and service link, plus counters
 * for favorites, articles, comments, money, points, orders, cart, addresses and appraisals, each
 * of which opens its own activity when tapped. All data comes from getUserInfo, which sends a
 * GetUserInfoRequest whose listener stores the User in mUser and rewrites every view at once. A
 * load starts after the view is first laid out, on each pull-to-refresh, and whenever one of the
 * broadcast actions registered in onCreate arrives. The receiver is registered in onCreate and
 * removed in onDestroy, while the listener writes to view fields that are only assigned in
 * onCreateView.
 */
package com.talbevia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.AccountActivity;
import com.talbevia.app.activity.SettingActivity;
import com.talbevia.app.activity.UserAddressesActivity;
import com.talbevia.app.activity.UserAppraisalsActivity;
import com.talbevia.app.activity.UserBalanceActivity;
import com.talbevia.app.activity.UserCartActivity;
import com.talbevia.app.activity.UserCommentActivity;
import com.talbevia.app.activity.UserFavoritesActivity;
import com.talbevia.app.activity.UserFollowActivity;
import com.talbevia.app.activity.UserFreezeActivity;
import com.talbevia.app.activity.UserLevelActivity;
import com.talbevia.app.activity.UserOrdersActivity;
import com.talbevia.app.activity.UserPointsActivity;
import com.talbevia.app.activity.UserWalletActivity;
import com.talbevia.app.activity.WebActivity;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserInfoRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

/**
 * Holds the views found in onCreateView and the last loaded User; the counters are never updated
 * one at a time, only all together from a single response.
 */
public class ProfileFragment extends BaseFragment {

    private ImageView mImgUser;

    private TextView mTxtService;
    private TextView mTxtUser;
    private TextView mTxtLevel;

    /**
     * Each count field is the txt_count child found inside its own button layout, so the one id
     * resolves to a different TextView for each button.
     */
    private TextView mTxtFavoritesCount;
    private TextView mTxtArticleCount;
    private TextView mTxtCommentCount;
    private TextView mTxtBalanceCount;
    private TextView mTxtFreezeCount;
    private TextView mTxtRankCount;
    private TextView mTxtPointsCount;
    private TextView mTxtOrderAllCount;
    private TextView mTxtOrderConfirmCount;
    private TextView mTxtOrderPendingCount;
    private TextView mTxtOrderDeliveryCount;
    private TextView mTxtOrderReceivedCount;
    private TextView mTxtCartCount;
    private TextView mTxtAddressCount;
    private TextView mTxtAppraisalCount;

    /**
     * Serves both as the pull-to-refresh trigger and as the loading indicator; both onSuccess and
     * onFailure turn the spinner off.
     */
    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * Null until the first successful response, and replaced on every later success; the service
     * click handler checks it before reading the service URL.
     */
    private User mUser;

    /**
     * Registers the receiver through the hosting activity; onDestroy unregisters it through the
     * same activity, so the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every listed action leads to the same full reload; adding a new event that changes
        // profile counts only needs another addAction here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionType.UPDATE_CART);
        intentFilter.addAction(ActionType.DELETE_CART);
        intentFilter.addAction(ActionType.UPDATE_ORDER);
        intentFilter.addAction(ActionType.UPDATE_LOGIN);
        intentFilter.addAction(ActionType.UPDATE_FOLLOW);
        intentFilter.addAction(ActionType.UPDATE_COMMENT);
        intentFilter.addAction(ActionType.UPDATE_BALANCE);
        intentFilter.addAction(ActionType.UPDATE_PROFILE);
        intentFilter.addAction(ActionType.UPDATE_FAVORITES);
        intentFilter.addAction(ActionType.UPDATE_APPRAISAL);
        intentFilter.addAction(ActionType.UPDATE_ADDRESSES);
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    /**
     * Ignores the intent's action and extras: any matching broadcast simply refetches the whole
     * profile.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    };

    /**
     * Inflates the layout, keeps references to the header and count views, wires a click listener
     * to each button and schedules the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        ImageView btnSetting = view.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(mBtnSettingOnClickListener);

        mImgUser = view.findViewById(R.id.img_user);
        mTxtUser = view.findViewById(R.id.txt_user);
        mTxtLevel = view.findViewById(R.id.txt_level);
        mTxtService = view.findViewById(R.id.txt_service);
        mTxtService.setOnClickListener(mBtnServiceOnClickListener);

        // The whole user header row, not just the avatar, opens the account screen.
        LinearLayout btnUser = view.findViewById(R.id.btn_user);
        btnUser.setOnClickListener(mBtnUserOnClickListener);

        LinearLayout btnFavorites = view.findViewById(R.id.btn_favorites);
        LinearLayout btnArticle = view.findViewById(R.id.btn_article);
        LinearLayout btnComment = view.findViewById(R.id.btn_comment);
        LinearLayout btnWallet = view.findViewById(R.id.btn_wallet);
        LinearLayout btnBalance = view.findViewById(R.id.btn_balance);
        LinearLayout btnFreeze = view.findViewById(R.id.btn_freeze);
        LinearLayout btnRank = view.findViewById(R.id.btn_rank);
        LinearLayout btnPoints = view.findViewById(R.id.btn_points);
        LinearLayout btnOrderAll = view.findViewById(R.id.btn_order_all);
        FrameLayout btnOrderConfirm = view.findViewById(R.id.btn_order_confirm);
        FrameLayout btnOrderPending = view.findViewById(R.id.btn_order_pending);
        FrameLayout btnOrderDelivery = view.findViewById(R.id.btn_order_delivery);
        FrameLayout btnOrderReceived = view.findViewById(R.id.btn_order_received);
        LinearLayout btnCart = view.findViewById(R.id.btn_cart);
        LinearLayout btnAddress = view.findViewById(R.id.btn_address);
        LinearLayout btnAppraisal = view.findViewById(R.id.btn_appraisal);

        // The lookups are scoped to each button so that the shared txt_count id finds the counter
        // inside that button rather than the first match in the layout.
        mTxtFavoritesCount = btnFavorites.findViewById(R.id.txt_count);
        mTxtArticleCount = btnArticle.findViewById(R.id.txt_count);
        mTxtCommentCount = btnComment.findViewById(R.id.txt_count);
        mTxtBalanceCount = btnBalance.findViewById(R.id.txt_count);
        mTxtFreezeCount = btnFreeze.findViewById(R.id.txt_count);
        mTxtRankCount = btnRank.findViewById(R.id.txt_count);
        mTxtPointsCount = btnPoints.findViewById(R.id.txt_count);
        mTxtOrderAllCount = btnOrderAll.findViewById(R.id.txt_count);
        mTxtOrderConfirmCount = btnOrderConfirm.findViewById(R.id.txt_count);
        mTxtOrderPendingCount = btnOrderPending.findViewById(R.id.txt_count);
        mTxtOrderDeliveryCount = btnOrderDelivery.findViewById(R.id.txt_count);
        mTxtOrderReceivedCount = btnOrderReceived.findViewById(R.id.txt_count);
        mTxtCartCount = btnCart.findViewById(R.id.txt_count);
        mTxtAddressCount = btnAddress.findViewById(R.id.txt_count);
        mTxtAppraisalCount = btnAppraisal.findViewById(R.id.txt_count);

        // The wallet button gets a listener but has no counter field; nothing in the response is
        // shown on it.
        btnFavorites.setOnClickListener(mBtnFavoritesOnClickListener);
        btnArticle.setOnClickListener(mBtnArticleOnClickListener);
        btnComment.setOnClickListener(mBtnCommentOnClickListener);
        btnWallet.setOnClickListener(mBtnWalletOnClickListener);
        btnBalance.setOnClickListener(mBtnBalanceOnClickListener);
        btnFreeze.setOnClickListener(mBtnFreezeOnClickListener);
        btnRank.setOnClickListener(mBtnRankOnClickListener);
        btnPoints.setOnClickListener(mBtnPointsOnClickListener);
        btnOrderAll.setOnClickListener(mBtnOrderAllOnClickListener);
        btnOrderConfirm.setOnClickListener(mBtnOrderConfirmOnClickListener);
        btnOrderPending.setOnClickListener(mBtnOrderPendingOnClickListener);
        btnOrderDelivery.setOnClickListener(mBtnOrderDeliveryOnClickListener);
        btnOrderReceived.setOnClickListener(mBtnOrderReceivedOnClickListener);
        btnCart.setOnClickListener(mBtnCartOnClickListener);
        btnAddress.setOnClickListener(mBtnAddressesOnClickListener);
        btnAppraisal.setOnClickListener(mBtnAppraisalOnClickListener);

        // The first load is posted to the refresh layout rather than run directly, so
        // setRefreshing(true) runs after the view is attached and the spinner shows while the
        // request is in flight.
        mLayoutRefresh = view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    /**
     * Runs once per created view: it shows the spinner by hand because, unlike a swipe, a
     * programmatic load does not set the refreshing state itself.
     */
    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserInfo();
        }
    };

    /**
     * Unregisters before calling super, matching the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Builds a new request on every call and does not cancel earlier ones, so overlapping triggers
     * (for example several broadcasts in a row) each send a request, and whichever response
     * arrives last decides what the views show.
     */
    private void getUserInfo() {
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.setListener(mOnGetUserInfoFinishedListener);
        request.send(getActivity());
    }

    /**
     * Shared by every request; both callbacks end by stopping the refresh spinner, so each load,
     * successful or not, leaves the indicator off.
     */
    private GetUserInfoRequest.OnFinishedListener mOnGetUserInfoFinishedListener = new GetUserInfoRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            // Error display is delegated to AppUtils; the views keep whatever values the previous
            // successful load put there.
            AppUtils.handleErrorResponse(getActivity(), response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, User user) {
            // Stored first so the service link becomes usable as soon as any response has
            // succeeded.
            mUser = user;

            // The image manager loads the avatar into mImgUser, with img_default_head as the
            // fallback drawable.
            BaseApplication.getImageManager().setImage(mImgUser, user.getAvatar(), R.drawable.img_default_head);

            mTxtUser.setText(user.getNickName());
            mTxtLevel.setText(user.getUserRank());
            // The service name is formatted into the exclusive_service string resource rather than
            // shown on its own.
            mTxtService.setText(getString(R.string.exclusive_service, user.getServiceName()));
            mTxtFavoritesCount.setText(String.valueOf(user.getFavoritesCount()));
            mTxtArticleCount.setText(String.valueOf(user.getArticleCount()));
            mTxtCommentCount.setText(String.valueOf(user.getCommentCount()));
            // Balance and frozen money are formatted through DataUtils.getPrice with the activity
            // as context, while points and ranks are shown as plain integers.
            mTxtBalanceCount.setText(DataUtils.getPrice(getActivity(), user.getUserMoney()));
            mTxtFreezeCount.setText(DataUtils.getPrice(getActivity(), user.getFrozenMoney()));
            mTxtRankCount.setText(String.valueOf(user.getRankPoints()));
            mTxtPointsCount.setText(String.valueOf(user.getPayPoints()));

            // The four status counts are read once and used twice below, for the badge text and
            // for its visibility.
            int orderConfirm = user.getOrderCount().getUnconfirmed();
            int orderPending = user.getOrderCount().getNoPay();
            int orderDelivery = user.getOrderCount().getNoShipped();
            int orderReceived = user.getOrderCount().getNoReceived();

            // The all-orders count is shown as a plain number and its visibility is never changed,
            // unlike the four status badges.
            mTxtOrderAllCount.setText(String.valueOf(user.getOrderCount().getAll()));
            // Each status badge takes its text from DataUtils.getUnreadCountText with 99 as the
            // limit argument.
            mTxtOrderConfirmCount.setText(DataUtils.getUnreadCountText(99, orderConfirm));
            mTxtOrderPendingCount.setText(DataUtils.getUnreadCountText(99, orderPending));
            mTxtOrderDeliveryCount.setText(DataUtils.getUnreadCountText(99, orderDelivery));
            mTxtOrderReceivedCount.setText(DataUtils.getUnreadCountText(99, orderReceived));
            // A badge is shown only for a count above zero: with orderPending 3 the pending badge
            // is VISIBLE, with 0 it is GONE, and a negative value would also hide it.
            mTxtOrderConfirmCount.setVisibility(orderConfirm > 0 ? View.VISIBLE : View.GONE);
            mTxtOrderPendingCount.setVisibility(orderPending > 0 ? View.VISIBLE : View.GONE);
            mTxtOrderDeliveryCount.setVisibility(orderDelivery > 0 ? View.VISIBLE : View.GONE);
            mTxtOrderReceivedCount.setVisibility(orderReceived > 0 ? View.VISIBLE : View.GONE);

            mTxtCartCount.setText(String.valueOf(user.getCartCount()));
            mTxtAddressCount.setText(String.valueOf(user.getAddressCount()));
            mTxtAppraisalCount.setText(String.valueOf(user.getAppraisalCount()));
            // Cleared only after every view has been written, so the spinner stays visible for the
            // whole update.
            mLayoutRefresh.setRefreshing(false);
        }
    };

    /**
     * SwipeRefreshLayout turns on its own spinner when the user swipes, so this only has to start
     * the request; the listener turns the spinner off.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            getUserInfo();
        }
    };

    /**
     * Opens the settings screen; needs no loaded user.
     */
    private View.OnClickListener mBtnSettingOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnServiceOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Until a user has loaded there is no service page, and the tap does nothing.
            if (mUser == null) {
                return;
            }
            // The service URL from the last loaded user is passed to WebActivity under the extra
            // key "url".
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", mUser.getServiceUrl());
            startActivity(intent);
        }
    };

    /**
     * Opens the account screen; it works before any user has loaded because it reads nothing from
     * mUser.
     */
    private View.OnClickListener mBtnUserOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), AccountActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the cart screen; the cart count on this button is refreshed by the UPDATE_CART and
     * DELETE_CART broadcasts.
     */
    private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserCartActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnWalletOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserWalletActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Balance and frozen funds open separate screens even though both values come from the same
     * response.
     */
    private View.OnClickListener mBtnBalanceOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserBalanceActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnFreezeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserFreezeActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The rank counter shows getRankPoints but the tap opens UserLevelActivity.
     */
    private View.OnClickListener mBtnRankOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserLevelActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnPointsOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserPointsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Passes no "index" extra, so UserOrdersActivity starts with whatever selection it uses when
     * the extra is absent.
     */
    private View.OnClickListener mBtnOrderAllOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The four status buttons differ only in the "index" extra they pass: confirm 1, pending 2,
     * delivery 3, received 4.
     */
    private View.OnClickListener mBtnOrderConfirmOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnOrderPendingOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
            intent.putExtra("index", 2);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnOrderDeliveryOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
            intent.putExtra("index", 3);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnOrderReceivedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
            intent.putExtra("index", 4);
            startActivity(intent);
        }
    };

    /**
     * Opens the address list; the address count is refreshed by the UPDATE_ADDRESSES broadcast.
     */
    private View.OnClickListener mBtnAddressesOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserAddressesActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the favorites screen; its count is refreshed by UPDATE_FAVORITES.
     */
    private View.OnClickListener mBtnFavoritesOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserFavoritesActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the appraisals screen; its count is refreshed by UPDATE_APPRAISAL.
     */
    private View.OnClickListener mBtnAppraisalOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserAppraisalsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The article button shows getArticleCount but opens UserFollowActivity; UPDATE_FOLLOW is
     * among the actions that trigger a reload.
     */
    private View.OnClickListener mBtnArticleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserFollowActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Opens the comment screen; its count is refreshed by UPDATE_COMMENT.
     */
    private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), UserCommentActivity.class);
            startActivity(intent);
        }
    };
}
