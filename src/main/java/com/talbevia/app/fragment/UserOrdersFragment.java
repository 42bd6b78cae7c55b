/*
 * Lists the user's orders for the "status" argument and lets each row trigger an order action.
 * Fetches go through getUserOrders, whose listener replaces the list on page 1 and appends later
 * pages, so the first load, pull-to-refresh and load-more share one path and mCurrentPage. Delete,
 * cancel and confirm-delivery ask first, call the server behind the host activity's progress
 * dialog, and on success broadcast ActionType.UPDATE_ORDER. The receiver registered in onCreate
 * catches that and reloads page 1, so any instance still registered refreshes, not only the one
 * that acted. Express tracking, payment and row taps just open other activities with the order's
 * id or number.
 */
package com.talbevia.app.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.activity.OrderDetailActivity;
import com.talbevia.app.activity.OrderExpressActivity;
import com.talbevia.app.activity.OrderPayActivity;
import com.talbevia.app.activity.UserOrdersActivity;
import com.talbevia.app.adapter.OrderAdapter;
import com.talbevia.app.api.Order;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.CancelOrderRequest;
import com.talbevia.app.request.ConfirmDeliveryRequest;
import com.talbevia.app.request.DeleteOrderRequest;
import com.talbevia.app.request.GetUserOrdersRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's orders for one status, paged, with per-row actions: delete, cancel, track, pay
 * and confirm delivery. Any ActionType.UPDATE_ORDER broadcast reloads the list from page
 * 1.
 */
public class UserOrdersFragment extends BaseFragment {

    /**
     * Status filter passed unchanged to every GetUserOrdersRequest; read once in onCreate from the
     * arguments bundle, which must be present.
     */
    private String mOrderStatus;

    private OrderAdapter mOrderAdapter;
    /**
     * Shared with OrderAdapter and only changed in place, so positions reported by the adapter
     * index straight into it.
     */
    private List<Order> mOrderList;

    private SwipeRefreshLayout mLayoutRefresh;
    private LinearLayout mLayoutEmpty;
    private LoadMoreListView mListView;

    /**
     * Page number from the last successful response, 0 before any; load-more asks for the next
     * one, e.g. page 2 once page 1 has loaded.
     */
    private int mCurrentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderStatus = this.getArguments().getString("status");

        // 注册更新订单广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionType.UPDATE_ORDER);
        // Registration here and removal in onDestroy both go through getActivity(), so the
        // fragment must be attached at each point for the pair to match.
        getActivity().registerReceiver(mHandleMessageReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_orders, container, false);

        mLayoutEmpty = rootView.findViewById(R.id.layout_empty);

        ImageView imgEmpty = rootView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_order);

        mOrderList = new ArrayList<Order>();
        mOrderAdapter = new OrderAdapter(getActivity(), mOrderList);
        mOrderAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListView = rootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mOrderAdapter);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Must pair with the registerReceiver call in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * All order fetches pass through here, and the result always lands in
     * mOnGetUserOrdersFinishedListener.
     */
    private void getUserOrders(int page) {
        GetUserOrdersRequest request = new GetUserOrdersRequest();
        request.setPage(page);
        request.setStatus(mOrderStatus);
        request.setListener(mOnGetUserOrdersFinishedListener);
        request.send(getActivity());
    }

    /**
     * Only on confirm is the progress dialog shown and the delete sent; orderId is final because
     * the dialog callback captures it, and the null negative listener just closes the dialog.
     */
    private void handleOperateDelete(final String orderId) {
        // 显示确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_delete_order);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                DeleteOrderRequest request = new DeleteOrderRequest();
                request.setOrderId(orderId);
                request.setListener(mOnDeleteOrderFinishedListener);
                request.send(getActivity());
            }

        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Same confirm-then-send flow as delete, using the cancel request and its own listener.
     */
    private void handleOperateCancel(final String orderId) {
        // 显示确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_cancel_order);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                CancelOrderRequest request = new CancelOrderRequest();
                request.setOrderId(orderId);
                request.setListener(mOnCancelOrderFinishedListener);
                request.send(getActivity());
            }

        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * No confirmation or server call here; only the order id is handed to OrderExpressActivity.
     */
    private void handleOperateExpress(String orderId) {
        Intent intent = new Intent(getActivity(), OrderExpressActivity.class);
        intent.putExtra("id", orderId);
        startActivity(intent);
    }

    /**
     * Payment uses the order number rather than the id, and the amount goes out as
     * DataUtils.getPrice returns it.
     */
    private void handleOperateBuy(String orderNumber, double orderAmount) {
        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
        intent.putExtra("amount", DataUtils.getPrice(getActivity(), orderAmount));
        intent.putExtra("number", orderNumber);
        startActivity(intent);
    }

    /**
     * Same confirm-then-send flow as delete and cancel, for confirming delivery.
     */
    private void handleOperateConfirm(final String orderId) {
        // 显示确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_confirm_delivery);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                ConfirmDeliveryRequest request = new ConfirmDeliveryRequest();
                request.setOrderId(orderId);
                request.setListener(mOnConfirmDeliveryFinishedListener);
                request.send(getActivity());
            }

        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Any UPDATE_ORDER broadcast, including those this fragment sends after a successful action,
     * restarts the list at page 1 without turning the spinner on; the result listener still clears
     * it.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新订单列表
            getUserOrders(1);
        }

    };

    private Runnable mInitDataRunnable = new Runnable() {

        @Override
        public void run() {
            // The first load runs once the view is attached and turns the spinner on itself.
            mLayoutRefresh.setRefreshing(true);
            getUserOrders(1);
        }

    };

    private GetUserOrdersRequest.OnFinishedListener mOnGetUserOrdersFinishedListener = new GetUserOrdersRequest.OnFinishedListener() {

        // On failure load-more is switched off until a later success, while the existing rows and
        // empty view stay as they were.
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // remove load more footer
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            // stop refresh indicator
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, Page page, List<Order> orderList) {
            // Replace-or-append follows the page the server reports: page 1 clears first, so a
            // reload after a delete drops that order; later pages are added after the current
            // rows.
            mCurrentPage = page.getCurrentPage();

            if (mCurrentPage == 1) {
                mOrderList.clear();
                mOrderList.addAll(orderList);
                mOrderAdapter.notifyDataSetInvalidated();
            } else {
                mOrderList.addAll(orderList);
                mOrderAdapter.notifyDataSetChanged();
            }

            // The empty view appears only when no orders remain after a success.
            mLayoutEmpty.setVisibility(mOrderList.size() == 0 ? View.VISIBLE : View.GONE);
            // update load more footer
            mListView.setHasMore(page.hasMore());
            mListView.setLoadingMore(false);
            // stop refresh indicator
            mLayoutRefresh.setRefreshing(false);
        }

    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from page 1; the layout shows its own spinner for a swipe.
            getUserOrders(1);
        }

    };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            getUserOrders(mCurrentPage + 1);
        }

    };

    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {

        @Override
        public void onClick(View v, Integer position) {
            // position is the row index OrderAdapter supplies; the clicked view's id picks the
            // action, and ids other than the five buttons do nothing.
            Order order = mOrderList.get(position);
            String orderId = order.getOrderId();
            String orderNumber = order.getOrderNumber();
            double orderAmount = order.getGoodsAmount();

            switch (v.getId()) {
                case R.id.btn_delete:
                    handleOperateDelete(orderId);
                    break;

                case R.id.btn_cancel:
                    handleOperateCancel(orderId);
                    break;

                case R.id.btn_express:
                    handleOperateExpress(orderId);
                    break;

                case R.id.btn_buy:
                    handleOperateBuy(orderNumber, orderAmount);
                    break;

                case R.id.btn_confirm:
                    handleOperateConfirm(orderId);
                    break;

                default:
                    break;
            }
        }

    };

    private DeleteOrderRequest.OnFinishedListener mOnDeleteOrderFinishedListener = new DeleteOrderRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            hideProgressDialog();
        }

        // The server's message is shown and UPDATE_ORDER is broadcast so the list reloads; the
        // progress dialog is hidden in both branches.
        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(getActivity(), response.getMessage());
            Intent intent = new Intent(ActionType.UPDATE_ORDER);
            getActivity().sendBroadcast(intent);
            hideProgressDialog();
        }

    };

    /**
     * Same handling as the delete listener, for cancelled orders.
     */
    private CancelOrderRequest.OnFinishedListener mOnCancelOrderFinishedListener = new CancelOrderRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(getActivity(), response.getMessage());
            Intent intent = new Intent(ActionType.UPDATE_ORDER);
            getActivity().sendBroadcast(intent);
            hideProgressDialog();
        }

    };

    /**
     * Same handling again, for confirmed deliveries.
     */
    private ConfirmDeliveryRequest.OnFinishedListener mOnConfirmDeliveryFinishedListener = new ConfirmDeliveryRequest.OnFinishedListener() {

        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response) {
            AppUtils.showToast(getActivity(), response.getMessage());
            Intent intent = new Intent(ActionType.UPDATE_ORDER);
            getActivity().sendBroadcast(intent);
            hideProgressDialog();
        }

    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row tap opens the order's details by id, separate from the button clicks routed
            // through OrderAdapter.
            Order order = mOrderList.get(position);
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("id", order.getOrderId());
            startActivity(intent);
        }

    };

    /**
     * The host activity must be a UserOrdersActivity or the cast throws ClassCastException; both
     * dialog helpers delegate to it.
     */
    private void showProgressDialog() {
        ((UserOrdersActivity) getActivity()).showProgressDialog();
    }

    private void hideProgressDialog() {
        ((UserOrdersActivity) getActivity()).hideProgressDialog();
    }

}
