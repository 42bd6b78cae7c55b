/*
 * Shows the user's saved addresses in a pull-to-refresh list and returns the tapped one to the
 * caller as the "address" extra with RESULT_OK. The list is fetched three ways: once at start
 * through a Runnable posted to the refresh layout, on each swipe, and whenever an UPDATE_ADDRESSES
 * broadcast arrives. All fetches share one listener that refills mAddressList in place, and the
 * adapter reads from that same list. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.talbevia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.app.R;
import com.talbevia.app.adapter.AddressSelectAdapter;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserAddressesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectActivity extends BaseActivity {

	private LoadMoreListView mListView;

	private AddressSelectAdapter mAddressAdapter;

	/**
	 * Backing list shared with the adapter; it is cleared and refilled rather than reassigned, so
	 * the adapter keeps pointing at the current rows.
	 */
	private List<Address> mAddressList;

	private LinearLayout mLayoutEmpty;

	private SwipeRefreshLayout mLayoutRefresh;

	/**
	 * Run through post() in onCreate so the spinner is turned on once the refresh layout is
	 * attached, then the first fetch starts.
	 */
	private Runnable mInitDataRunnable = new Runnable() {

		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getUserAddresses();
		}
	};

	/**
	 * Refetches on UPDATE_ADDRESSES without turning the spinner on; the shared listener rebuilds
	 * the list and hides the spinner either way.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getUserAddresses();
		}
	};

	private GetUserAddressesRequest.OnFinishedListener mOnGetUserAddressesFinishedListener = new GetUserAddressesRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(AddressSelectActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, List<Address> addresses) {
			mAddressList.clear();
			mAddressList.addAll(addresses);
			mAddressAdapter.notifyDataSetInvalidated();
			// The empty placeholder shows only for a zero-length result, e.g. an empty reply sets
			// it VISIBLE and any address hides it.
			mLayoutEmpty.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			getUserAddresses();
		}
	};

	private android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is used as an index into mAddressList, so rows must map
			// one-to-one onto that list.
			Address address = mAddressList.get(position);
			// Marks the tapped address as the selected one in the adapter just before the screen
			// closes.
			mAddressAdapter.setAddressId(address.getId());
			mAddressAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnManageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddressSelectActivity.this, UserAddressesActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);

		Intent intent = getIntent();
		// Id of the address the caller has selected, or null if none was passed; the adapter uses
		// it to mark that row.
		String addressId = intent.getStringExtra("id");

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ActionType.UPDATE_ADDRESSES);
		// Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver was
		// never registered.
		registerReceiver(mHandleMessageReceiver, intentFilter);

		findViewById(R.id.btn_back).setOnClickListener(mBtnBackOnClickListener);

		findViewById(R.id.btn_manage).setOnClickListener(mBtnManageOnClickListener);

		mLayoutEmpty = findViewById(R.id.layout_empty);
		((ImageView) findViewById(R.id.img_empty)).setImageResource(R.drawable.img_empty_address);

		mAddressList = new ArrayList<Address>();
		mAddressAdapter = new AddressSelectAdapter(this, mAddressList);
		mAddressAdapter.setAddressId(addressId);

		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAddressAdapter);

		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Deferring the first load with post() lets setRefreshing take effect on a laid-out view.
		mLayoutRefresh.post(mInitDataRunnable);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Each call builds a new request, so a swipe during a broadcast-driven reload sends two
	 * requests; each success replaces the whole list.
	 */
	private void getUserAddresses() {
		GetUserAddressesRequest request = new GetUserAddressesRequest();
		request.setListener(mOnGetUserAddressesFinishedListener);
		request.send(this);
	}

}
