/*
 * Shows one order, fetched by the id passed in the "id" extra, and offers the actions that fit its
 * status. onCreate binds the views, hides the content and the bottom action bar, and posts the
 * first load. The success callback of GetOrderDetailRequest stores the Order in mOrder, fills the
 * screen and picks which action buttons appear. Delete, cancel and confirm-receipt each go through
 * a confirm dialog, a progress dialog and a request, and each broadcasts ActionType.UPDATE_ORDER
 * on success. This activity's own receiver also hears that broadcast and reloads the order; the
 * tracking and payment buttons open other activities.
 */
package com.talbevia.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Order;
import com.talbevia.app.api.OrderGoods;
import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.constant.OrderStatus;
import com.talbevia.app.request.CancelOrderRequest;
import com.talbevia.app.request.ConfirmDeliveryRequest;
import com.talbevia.app.request.DeleteOrderRequest;
import com.talbevia.app.request.GetOrderDetailRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LinearLayout mLayoutContent;
	private LinearLayoutCompat mLayoutItems;
	private LinearLayout mLayoutCreatedAt;
	private LinearLayout mLayoutConfirmedAt;
	private LinearLayout mLayoutPendingAt;
	private LinearLayout mLayoutDeliveredAt;
	private LinearLayout mLayoutBottom;
	private TextView mTxtStatus;
	private TextView mTxtAmount;
	private TextView mTxtCount;
	private TextView mTxtNumber;
	private TextView mTxtCreatedAt;
	private TextView mTxtConfirmedAt;
	private TextView mTxtPendingAt;
	private TextView mTxtDeliveredAt;
	private TextView mTxtBuyerName;
	private TextView mTxtBuyerPhone;
	private TextView mTxtBuyerAddress;
	private TextView mBtnOperateDelete;
	private TextView mBtnOperateCancel;
	private TextView mBtnOperateExpress;
	private TextView mBtnOperatePending;
	private TextView mBtnOperateConfirm;
	/**
	 * Null until the first successful load. The operate click listener reads it, and it can only
	 * be clicked once mLayoutBottom is made visible in that same success callback.
	 */
	private Order mOrder;
	/**
	 * Read once from the launching intent and used only for the detail request; the operations
	 * take their id from mOrder instead.
	 */
	private String mOrderId;

	/**
	 * Reloads on any UPDATE_ORDER broadcast, including those this activity sends after a cancel or
	 * confirm succeeds, which is how the new status and buttons reach the screen after those
	 * actions.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			OrderDetailActivity.this.getOrderDetail();
		}
	};

	/**
	 * Posted to the refresh layout rather than run inline in onCreate, so it runs once the view is
	 * attached and the spinner can be shown.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getOrderDetail();
		}
	};

	private GetOrderDetailRequest.OnFinishedListener mOnGetOrderDetailFinishedListener = new GetOrderDetailRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			// On failure the spinner stops but nothing else changes, so on a first load the
			// content and bottom bar stay hidden.
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, Order order) {
			mOrder = order;

			// Formatted once here and inserted into the total_amount string.
			String totalPriceText = DataUtils.getPrice(OrderDetailActivity.this, order.getGoodsAmount());

			mTxtStatus.setText(order.getStatusText());
			mTxtAmount.setText(getString(R.string.total_amount, totalPriceText));
			mTxtCount.setText(getString(R.string.order_items_count, order.getGoodsCount()));

			updateGoodsList(order.getGoodsList());

			mTxtNumber.setText(getString(R.string.order_number, order.getOrderNumber()));
			mTxtCreatedAt.setText(getString(R.string.order_created_at, order.getAddTime()));
			mTxtConfirmedAt.setText(getString(R.string.order_finished_at, order.getConfirmTime()));
			mTxtPendingAt.setText(getString(R.string.order_paid_at, order.getPayTime()));
			mTxtDeliveredAt.setText(getString(R.string.order_delivered_at, order.getShippingTime()));

			// TextUtils.isEmpty treats null and "" alike, so a time the order lacks hides its
			// whole row, label included.
			mLayoutCreatedAt.setVisibility(TextUtils.isEmpty(order.getAddTime()) ? View.GONE : View.VISIBLE);
			mLayoutConfirmedAt.setVisibility(TextUtils.isEmpty(order.getConfirmTime()) ? View.GONE : View.VISIBLE);
			mLayoutPendingAt.setVisibility(TextUtils.isEmpty(order.getPayTime()) ? View.GONE : View.VISIBLE);
			mLayoutDeliveredAt.setVisibility(TextUtils.isEmpty(order.getShippingTime()) ? View.GONE : View.VISIBLE);

			mTxtBuyerName.setText(order.getAddress().getConsignee());
			mTxtBuyerPhone.setText(order.getAddress().getTelephone());
			mTxtBuyerAddress.setText(DataUtils.getUserAddressText(order.getAddress()));

			// Each flag compares the status string with one OrderStatus constant; a status that
			// matches none leaves every operate button hidden while the bar itself stays visible.
			boolean isConfirm = TextUtils.equals(order.getOrderStatus(), OrderStatus.CONFIRM);
			boolean isPending = TextUtils.equals(order.getOrderStatus(), OrderStatus.PENDING);
			boolean isDelivery = TextUtils.equals(order.getOrderStatus(), OrderStatus.DELIVERY);
			boolean isReceived = TextUtils.equals(order.getOrderStatus(), OrderStatus.RECEIVED);
			boolean isFinished = TextUtils.equals(order.getOrderStatus(), OrderStatus.FINISHED);
			boolean isClosed = TextUtils.equals(order.getOrderStatus(), OrderStatus.CLOSED);

			// For example, a pending order shows Cancel and the pay button (mBtnOperatePending,
			// bound to btn_buy). A received order shows tracking and confirm-receipt, and a
			// finished or closed one shows only Delete.
			mBtnOperateDelete.setVisibility(isFinished || isClosed ? View.VISIBLE : View.GONE);
			mBtnOperateCancel.setVisibility(isConfirm || isPending ? View.VISIBLE : View.GONE);
			mBtnOperatePending.setVisibility(isPending ? View.VISIBLE : View.GONE);
			mBtnOperateExpress.setVisibility(isReceived ? View.VISIBLE : View.GONE);
			mBtnOperateConfirm.setVisibility(isReceived ? View.VISIBLE : View.GONE);

			// The bar is hidden only for the delivery status, so no action is offered while an
			// order is in delivery.
			mLayoutBottom.setVisibility(!isDelivery ? View.VISIBLE : View.GONE);
			// Content becomes visible only here, so the screen stays blank until a load succeeds.
			mLayoutContent.setVisibility(View.VISIBLE);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getOrderDetail();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * One listener serves all five buttons and dispatches on view id; the order fields are read at
	 * click time from the most recently loaded mOrder.
	 */
	private View.OnClickListener mBtnOperateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final String orderId = mOrder.getOrderId();
			final String orderNumber = mOrder.getOrderNumber();
			final double orderAmount = mOrder.getGoodsAmount();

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
			}
		}
	};

	private DeleteOrderRequest.OnFinishedListener mOnDeleteOrderFinishedListener = new DeleteOrderRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			// The broadcast goes out before finish so that other screens listening for
			// UPDATE_ORDER can refresh; this screen then closes rather than reloading.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			sendBroadcast(new Intent(ActionType.UPDATE_ORDER));
			hideProgressDialog();
			finish();
		}
	};

	private CancelOrderRequest.OnFinishedListener mOnCancelOrderFinishedListener = new CancelOrderRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			// No reload is started here directly; the UPDATE_ORDER broadcast reaches
			// mHandleMessageReceiver, which fetches the order again.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			sendBroadcast(new Intent(ActionType.UPDATE_ORDER));
			hideProgressDialog();
		}
	};

	private ConfirmDeliveryRequest.OnFinishedListener mOnConfirmDeliveryFinishedListener = new ConfirmDeliveryRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderDetailActivity.this, response);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response) {
			// As with cancel, the refreshed status arrives through the receiver's reload triggered
			// by this broadcast.
			AppUtils.showToast(OrderDetailActivity.this, response.getMessage());
			sendBroadcast(new Intent(ActionType.UPDATE_ORDER));
			hideProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		// Add receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionType.UPDATE_ORDER);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mHandleMessageReceiver, filter);

		// Get ID
		Intent intent = getIntent();
		// A missing extra gives null, which is passed as-is to each GetOrderDetailRequest.
		mOrderId = intent.getStringExtra("id");

		// Event
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		// Layout content
		mLayoutContent = findViewById(R.id.layout_content);
		mTxtStatus = mLayoutContent.findViewById(R.id.txt_status);
		mTxtAmount = mLayoutContent.findViewById(R.id.txt_amount);
		mTxtCount = mLayoutContent.findViewById(R.id.txt_count);
		mLayoutItems = mLayoutContent.findViewById(R.id.layout_items);
		mLayoutCreatedAt = mLayoutContent.findViewById(R.id.layout_created_at);
		mLayoutConfirmedAt = mLayoutContent.findViewById(R.id.layout_confirmed_at);
		mLayoutPendingAt = mLayoutContent.findViewById(R.id.layout_pending_at);
		mLayoutDeliveredAt = mLayoutContent.findViewById(R.id.layout_delivered_at);
		mTxtNumber = mLayoutContent.findViewById(R.id.txt_number);
		// Each time row holds its own txt_time child, so the lookup is scoped to that row; looking
		// it up in mLayoutContent would find only one of the repeated ids.
		mTxtCreatedAt = mLayoutCreatedAt.findViewById(R.id.txt_time);
		mTxtConfirmedAt = mLayoutConfirmedAt.findViewById(R.id.txt_time);
		mTxtPendingAt = mLayoutPendingAt.findViewById(R.id.txt_time);
		mTxtDeliveredAt = mLayoutDeliveredAt.findViewById(R.id.txt_time);
		mTxtBuyerName = mLayoutContent.findViewById(R.id.txt_name);
		mTxtBuyerPhone = mLayoutContent.findViewById(R.id.txt_phone);
		mTxtBuyerAddress = mLayoutContent.findViewById(R.id.txt_address);

		// Layout bottom
		mLayoutBottom = findViewById(R.id.layout_bottom);
		mBtnOperateDelete = mLayoutBottom.findViewById(R.id.btn_delete);
		mBtnOperateCancel = mLayoutBottom.findViewById(R.id.btn_cancel);
		mBtnOperateExpress = mLayoutBottom.findViewById(R.id.btn_express);
		// The view with id btn_buy is held as mBtnOperatePending; the click switch sends it to
		// handleOperateBuy.
		mBtnOperatePending = mLayoutBottom.findViewById(R.id.btn_buy);
		mBtnOperateConfirm = mLayoutBottom.findViewById(R.id.btn_confirm);
		mBtnOperateDelete.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateCancel.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateExpress.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperatePending.setOnClickListener(mBtnOperateOnClickListener);
		mBtnOperateConfirm.setOnClickListener(mBtnOperateOnClickListener);

		// Init data
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Hiding content and the bottom bar keeps the operate buttons unreachable while mOrder is
		// still null.
		mLayoutRefresh.post(mInitDataRunnable);
		mLayoutContent.setVisibility(View.GONE);
		mLayoutBottom.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {

		// Remove receiver
		unregisterReceiver(mHandleMessageReceiver);

		super.onDestroy();
	}

	/**
	 * Each call starts a new request whose result comes back through the listener. The initial
	 * runnable, swipe refresh and the receiver all call it, so requests can overlap, and each
	 * success overwrites the screen.
	 */
	private void getOrderDetail() {
		GetOrderDetailRequest request = new GetOrderDetailRequest();
		request.setOrderId(mOrderId);
		request.setListener(mOnGetOrderDetailFinishedListener);
		request.send(this);
	}

	/**
	 * Old rows are removed first, so a reload replaces the list rather than appending to it; an
	 * empty list leaves the section empty.
	 */
	private void updateGoodsList(List<OrderGoods> goodsList) {
		mLayoutItems.removeAllViews();
		for (int i = 0; i < goodsList.size(); i++) {
			OrderGoods goods = goodsList.get(i);
			initGoodsView(goods, mLayoutItems);
		}
	}

	/**
	 * Inflated with attachToRoot false so the parent's layout params apply without attaching the
	 * view. It is then appended to mLayoutItems, not to the viewGroup argument.
	 */
	private void initGoodsView(OrderGoods goods, ViewGroup viewGroup) {
		// Get view
		View view = getLayoutInflater().inflate(R.layout.layout_order_goods_item, viewGroup, false);

		// Find view
		ImageView imgCover = view.findViewById(R.id.img_cover);
		TextView txtName = view.findViewById(R.id.txt_name);
		TextView txtPrice = view.findViewById(R.id.txt_price);
		TextView txtCount = view.findViewById(R.id.txt_count);

		// Get data
		String priceText = DataUtils.getPrice(this, goods.getBuyPrice());
		String priceAuditing = getString(R.string.price_auditing);

		// Set data
		BaseApplication.getImageManager().setImage(imgCover, goods.getGoodsImage(), R.color.gray_white);
		txtName.setText(goods.getGoodsName());
		// When isShowPrice() is false, the price_auditing text is shown in place of the price.
		txtPrice.setText(goods.isShowPrice() ? priceText : priceAuditing);
		txtCount.setText(getString(R.string.goods_unit, goods.getBuyNumber()));

		// Add view
		mLayoutItems.addView(view);
	}

	/**
	 * Nothing is sent until the positive button is pressed; the negative button with a null
	 * listener only dismisses the dialog.
	 */
	private void handleOperateDelete(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_delete_order);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				DeleteOrderRequest request = new DeleteOrderRequest();
				request.setOrderId(orderId);
				request.setListener(mOnDeleteOrderFinishedListener);
				request.send(OrderDetailActivity.this);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Same dialog, progress and request pattern as delete, but success keeps the activity open.
	 */
	private void handleOperateCancel(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_cancel_order);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				CancelOrderRequest request = new CancelOrderRequest();
				request.setOrderId(orderId);
				request.setListener(mOnCancelOrderFinishedListener);
				request.send(OrderDetailActivity.this);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	/**
	 * Passes the order id under the same "id" key that OrderExpressActivity reads.
	 */
	private void handleOperateExpress(String orderId) {
		Intent intent = new Intent(this, OrderExpressActivity.class);
		intent.putExtra("id", orderId);
		startActivity(intent);
	}

	/**
	 * The amount is passed already formatted as text by DataUtils.getPrice, not as the raw number.
	 */
	private void handleOperateBuy(String orderNumber, double orderAmount) {
		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("amount", DataUtils.getPrice(this, orderAmount));
		intent.putExtra("number", orderNumber);
		startActivity(intent);
	}

	/**
	 * Confirm-receipt follows the delete and cancel pattern; its success listener keeps the screen
	 * open and relies on the broadcast for the reload.
	 */
	private void handleOperateConfirm(final String orderId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ask_confirm_delivery);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				ConfirmDeliveryRequest request = new ConfirmDeliveryRequest();
				request.setOrderId(orderId);
				request.setListener(mOnConfirmDeliveryFinishedListener);
				request.send(OrderDetailActivity.this);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}



}
