/*
 * Shows shipment tracking for the order id passed in the "id" extra: a header with carrier name,
 * tracking number and status, followed by the tracking records in a list. onCreate builds the list
 * with its header and posts the first load, and swipe refresh repeats that load. Each successful
 * GetOrderExpressRequest refills mRecordList in place and notifies the adapter; a failure only
 * stops the spinner.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.ExpressRecordAdapter;
import com.talbevia.app.api.ExpressRecord;
import com.talbevia.app.api.OrderExpress;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetOrderExpressRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class OrderExpressActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	private TextView mTxtName;
	private TextView mTxtNumber;
	private TextView mTxtStatus;
	/**
	 * This is the same list object the adapter is built with, so it is changed in place and never
	 * reassigned.
	 */
	private List<ExpressRecord> mRecordList;
	private ExpressRecordAdapter mRecordAdapter;
	private String mOrderId;

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getOrderExpress();
		}
	};

	private GetOrderExpressRequest.OnFinishedListener mOnGetOrderExpressFinishedListener = new GetOrderExpressRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(OrderExpressActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, OrderExpress express) {
			mTxtName.setText(express.getName());
			mTxtNumber.setText(getString(R.string.order_express_number, express.getNumber()));
			mTxtStatus.setText(getString(R.string.order_delivery_status, express.getStatus()));
			// Clear-then-add leaves only the latest response's records, so a refresh never
			// duplicates rows.
			mRecordList.clear();
			mRecordList.addAll(express.getRecords());
			mRecordAdapter.notifyDataSetInvalidated();
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getOrderExpress();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_express);

		// Get ID
		Intent intent = getIntent();
		mOrderId = intent.getStringExtra("id");

		// Event
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		// List view
		mRecordList = new ArrayList<ExpressRecord>();
		mRecordAdapter = new ExpressRecordAdapter(this, mRecordList);

		// Record list
		mListView = findViewById(R.id.list_view);
		// Inflated with the list as parent only for layout params; the ListView attaches it as a
		// header.
		View recordHeaderView = getLayoutInflater().inflate(R.layout.layout_order_express_header, mListView, false);
		mTxtName = recordHeaderView.findViewById(R.id.txt_name);
		mTxtNumber = recordHeaderView.findViewById(R.id.txt_number);
		mTxtStatus = recordHeaderView.findViewById(R.id.txt_status);
		// Added before setAdapter, which older ListView versions require. The false flag makes the
		// header not selectable.
		mListView.addHeaderView(recordHeaderView, null, false);
		mListView.setAdapter(mRecordAdapter);

		// Init data
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted so the spinner is turned on after the refresh layout is attached, as in the
		// detail screen.
		mLayoutRefresh.post(mInitDataRunnable);

	}

	private void getOrderExpress() {
		GetOrderExpressRequest request = new GetOrderExpressRequest();
		request.setOrderId(mOrderId);
		request.setListener(mOnGetOrderExpressFinishedListener);
		request.send(this);
	}
}
