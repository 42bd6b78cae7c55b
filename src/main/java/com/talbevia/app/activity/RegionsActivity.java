/*
 * Walks the user through choosing a province, then a city, then a district, one level per activity
 * instance, until the level named by the target extra is reached. Each instance loads the child
 * regions of the parent chosen so far. On a tap it stores the chosen id and name in a shared
 * RegionInfo and then either starts another instance for the next level or returns. Results pass
 * back down the stack: each instance that gets RESULT_OK takes the returned RegionInfo and
 * finishes with it, so the first caller receives the whole selection.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Region;
import com.talbevia.app.api.RegionInfo;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.RegionType;
import com.talbevia.app.request.GetRegionsRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class RegionsActivity extends BaseActivity {

	private static final int REQUEST_REGION = 1;
	
	/**
	 * Deepest level to choose; defaults to district.
	 */
	private int mTargetRegionType;
	
	/**
	 * Level this instance lists; defaults to province.
	 */
	private int mCurrentRegionType;
	
	/**
	 * Accumulates the choices across instances. It is passed forward to each child and replaced by
	 * the one a child returns.
	 */
	private RegionInfo mRegionInfo;
	
	private SwipeRefreshLayout mLayoutRefresh;
	
	private LoadMoreListView mListView;
	
	private RegionAdapter mRegionAdapter;
	
	private List<Region> mRegionList;
	
	private Runnable mInitDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getRegions();
		}
		
	};
	
	private GetRegionsRequest.OnFinishedListener mOnGetRegionsFinishedListener = new GetRegionsRequest.OnFinishedListener() {
		
		@Override
		public void onSuccess(Response response, List<Region> result) {
			// The list is refilled in place because the adapter reads mRegionList directly.
			mRegionList.clear();
			mRegionList.addAll(result);
			
			mRegionAdapter.notifyDataSetInvalidated();
			
			mLayoutRefresh.setRefreshing(false);
		}
		
		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(RegionsActivity.this, response);
			mLayoutRefresh.setRefreshing(false);
		}
		
	};
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			getRegions();
		}
		
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes mRegionList, the same list getView reads, so the tapped row and the
			// region stay in step.
			Region region = mRegionList.get(position);
			
			// 1: 选择省, 2: 选择市, 3: 选择区
			switch (mCurrentRegionType) {
			case RegionType.PROVINCE:
				mRegionInfo.setProvinceId(region.getId());
				mRegionInfo.setProvinceName(region.getName());
				
				// Example: with target CITY, choosing a province opens a city list, and choosing a
				// city there returns at once with no district step.
				if (mTargetRegionType != RegionType.PROVINCE) {
					startSelectAreaActivity(RegionType.CITY);
				} else {
					finishForResult();
				}
				break;
			case RegionType.CITY:
				mRegionInfo.setCityId(region.getId());
				mRegionInfo.setCityName(region.getName());

				if (mTargetRegionType != RegionType.CITY) {
					startSelectAreaActivity(RegionType.DISTRICT);
				} else {
					finishForResult();
				}
				break;
			// District is the last level, so a choice here always returns.
			case RegionType.DISTRICT:
				mRegionInfo.setDistrictId(region.getId());
				mRegionInfo.setDistrictName(region.getName());

				finishForResult();
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_regions);
		
		Intent intent = getIntent();
		mTargetRegionType = intent.getIntExtra("target", RegionType.DISTRICT);
		mCurrentRegionType = intent.getIntExtra("current", RegionType.PROVINCE);
		mRegionInfo = intent.getParcelableExtra("region");
		// Without a region extra, the selection starts from an empty RegionInfo.
		if (mRegionInfo == null) {
			mRegionInfo = new RegionInfo();
		}
		
		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
		mRegionList = new ArrayList<Region>();
		mRegionAdapter = new RegionAdapter();
		
		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mRegionAdapter);
		
		mLayoutRefresh = findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled child leaves this list open so the user can choose again; only a completed
		// selection cascades back.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_REGION) {
				// The child's RegionInfo holds this level's choice plus the deeper ones, so it
				// replaces the local copy.
				mRegionInfo = data.getParcelableExtra("region");
				finishForResult();
			}
		}
	}

	/**
	 * Returns the parent id whose children this level lists: the country for provinces, the chosen
	 * province for cities, the chosen city for districts. Any other level falls back to the
	 * country.
	 */
	private int getRegionId() {
		int id;
		
		switch (mCurrentRegionType) {
		case RegionType.PROVINCE:
			id = mRegionInfo.getCountryId();
			break;
		case RegionType.CITY:
			id = mRegionInfo.getProvinceId();
			break;
		case RegionType.DISTRICT:
			id = mRegionInfo.getCityId();
			break;
			default:
				id = mRegionInfo.getCountryId();
				break;
		}
		
		return id;
	}

	private void getRegions() {
		GetRegionsRequest request = new GetRegionsRequest();
		request.setId(getRegionId());
		request.setListener(mOnGetRegionsFinishedListener);
		request.send(this);
	}
	
	private void finishForResult() {
		Intent intent = new Intent();
		intent.putExtra("region", mRegionInfo);
		setResult(RESULT_OK, intent);

		finish();
	}

	/**
	 * Passes on the same target and the selection so far, and waits under REQUEST_REGION so
	 * onActivityResult can pass the result back.
	 */
	private void startSelectAreaActivity(int current) {
		Intent intent = new Intent(this, RegionsActivity.class);
		intent.putExtra("current", current);
		intent.putExtra("target", mTargetRegionType);
		intent.putExtra("region", mRegionInfo);

		startActivityForResult(intent, REQUEST_REGION);
	}
	
	private class RegionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRegionList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Region; the click listener reads mRegionList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.layout_region_item, parent, false);
			}
			
			Region region = mRegionList.get(position);

			// The inflated row is cast straight to a TextView, so the root of layout_region_item
			// has to be one.
			TextView txtRegion = (TextView) view;
			txtRegion.setText(region.getName());
			
			return view;
		}
		
	}

	
}
