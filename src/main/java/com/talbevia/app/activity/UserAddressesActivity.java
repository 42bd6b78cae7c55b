/*
 * Lists the user's saved addresses. It reloads the whole list from the server on first display, on
 * pull-to-refresh, and whenever an UPDATE_ADDRESSES broadcast arrives. Each load replaces the
 * contents of the one list the adapter holds, toggles the empty view and stops the refresh
 * spinner. Tapping an item opens its detail screen with that address, and the add button opens the
 * publish screen. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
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
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.AddressAdapter;
import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ActionType;
import com.talbevia.app.request.GetUserAddressesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class UserAddressesActivity extends BaseActivity {
	private List<Address> mAddressList;
	private AddressAdapter mAddressAdapter;
	private LoadMoreListView mListView;
	private LinearLayout mLayoutEmpty;
	private SwipeRefreshLayout mLayoutRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_addresses);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionType.UPDATE_ADDRESSES);
		// Registered here so that edits made on other screens refresh this list while it exists.
		registerReceiver(mHandleMessageReceiver, filter);
		
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		TextView btnAdd = findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(mBtnAddOnClickListener);
		
		mLayoutEmpty = findViewById(R.id.layout_empty);
		ImageView imgEmpty = findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_address);
		
		// The adapter keeps this same list object; loads must change it in place rather than
		// assign a new list.
		mAddressList = new ArrayList<Address>();
		mAddressAdapter = new AddressAdapter(this, mAddressList);
		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAddressAdapter);
		
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// Posted to the view's queue so the spinner and first load start after onCreate returns.
		mLayoutRefresh.post(mInitDataRunnable);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
	
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getUserAddresses();
		}
	};
	
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast reloads the list without turning on the spinner; its intent contents are
			// ignored.
			getUserAddresses();
		}
	};
	
	private void getUserAddresses() {
		GetUserAddressesRequest request = new GetUserAddressesRequest();
		request.setListener(mOnGetUserAddressesFinishedListener);
		request.send(this);
	}
	
	private GetUserAddressesRequest.OnFinishedListener mOnGetUserAddressesFinishedListener = new GetUserAddressesRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, List<Address> list) {
			// Clears and refills in place. An empty result leaves the list empty, and the line
			// below then shows the empty view.
			mAddressList.clear();
			mAddressList.addAll(list);
			mAddressAdapter.notifyDataSetInvalidated();

			mLayoutEmpty.setVisibility(mAddressList.size() == 0 ? View.VISIBLE : View.GONE);
			
			// 更新下拉刷新状态
			mLayoutRefresh.setRefreshing(false);
		}
		
		@Override
		public void onFailure(Response response) {
			// On failure the previously shown addresses and empty state are kept.
			AppUtils.handleErrorResponse(UserAddressesActivity.this, response);
			// 更新下拉刷新状态
			mLayoutRefresh.setRefreshing(false);
		}
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getUserAddresses();
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(UserAddressesActivity.this, AddressDetailActivity.class);
			// The position indexes mAddressList directly. putExtra with an Address compiles only
			// because Address is Serializable or Parcelable.
			intent.putExtra("address", mAddressList.get(position));
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mBtnAddOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserAddressesActivity.this, AddressPublishActivity.class);
			startActivity(intent);
		}
	};
}
