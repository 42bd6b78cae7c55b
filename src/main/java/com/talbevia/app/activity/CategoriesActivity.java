/*
 * Two-column category picker. The left list shows channels fetched once at start, and the right
 * list shows the category groups of the selected channel. At most one category per channel is
 * chosen, kept in a map keyed by channel.getChannel(). Both adapters share that map and read it to
 * draw the selection. The complete button turns the map into "channel.categoryId" keys and opens
 * the result screen with them.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.CategoryAdapter;
import com.talbevia.app.adapter.ChannelAdapter;
import com.talbevia.app.api.Category;
import com.talbevia.app.api.CategorySet;
import com.talbevia.app.api.Channel;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallCategoriesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.util.DataUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoriesActivity extends BaseActivity {

	private LoadMoreListView mListChannel;
	private LoadMoreListView mListCategory;

	private ChannelAdapter mChannelAdapter;
	private CategoryAdapter mCategoryAdapter;

	/**
	 * Index into mChannelList of the channel whose categories are shown. A reload keeps it, so
	 * success reselects the same position.
	 */
	private int mCurrentChannel = 0;
	private List<Channel> mChannelList;
	/**
	 * The same map instance is handed to both adapters in onCreate. Edits made here show up after
	 * the adapters are notified, without passing the map again.
	 */
	private Map<String, Category> mSelectCategories;

	private GetMallCategoriesRequest.OnFinishedListener mOnGetMallCategoriesFinishedListener = new GetMallCategoriesRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response errorResponse) {
			AppUtils.handleErrorResponse(CategoriesActivity.this, errorResponse);
		}

		@Override
		public void onSuccess(Response response, List<Channel> channels) {
			mChannelList.clear();
			mChannelList.addAll(channels);
			mChannelAdapter.setSelectIndex(mCurrentChannel);
			mChannelAdapter.notifyDataSetInvalidated();
			mListChannel.setHasMore(false);
			mListChannel.setLoadingMore(false);

			// Categories are refreshed only once channels exist, because updateCategoryList reads
			// the channel at mCurrentChannel.
			updateCategoryList();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			mCurrentChannel = position;
			mChannelAdapter.setSelectIndex(mCurrentChannel);
			mChannelAdapter.notifyDataSetInvalidated();
			updateCategoryList();
		}
	};

	private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
		@Override
		public void onClick(View view, Bundle bundle) {
			// The bundle carries the tapped cell's group index and child index within the current
			// channel's category sets. Note that the child key is "childrenPosition".
			int groupPosition = bundle.getInt("groupPosition");
			int childPosition = bundle.getInt("childrenPosition");

			Channel channel = mChannelList.get(mCurrentChannel);
			CategorySet categorySet = channel.getCategorySets().get(groupPosition);
			Category category = categorySet.getCategories().get(childPosition);

			// Acts as a toggle. Removing first returns the previous choice; if that was this same
			// instance, the tap deselects it, and otherwise the new category is stored. Tapping A
			// twice leaves that channel with no selection, while tapping A then B leaves B.
			Category removedCategory = mSelectCategories.remove(channel.getChannel());
			if (removedCategory != category) {
				mSelectCategories.put(channel.getChannel(), category);
			}

			// The channel adapter is notified too, since it was given the shared map in onCreate.
			mChannelAdapter.notifyDataSetChanged();
			mCategoryAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each entry becomes "key.id", so key "food" with category id "12" gives "food.12".
			// The order follows HashMap iteration and is not fixed. With nothing selected the list
			// is empty.
			List<String> categoryKeys = new ArrayList<String>();
			for (Map.Entry<String, Category> entry : mSelectCategories.entrySet()) {
				categoryKeys.add(String.format("%s.%s", entry.getKey(), entry.getValue().getId()));
			}
			Intent intent = new Intent(CategoriesActivity.this, CategoryResultActivity.class);
			intent.putExtra("channel", DataUtils.joinText(categoryKeys));
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories);

		mSelectCategories = new HashMap<String, Category>();

		ImageView btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		TextView btnComplete = findViewById(R.id.btn_complete);
		btnComplete.setOnClickListener(mBtnCompleteOnClickListener);

		mChannelList = new ArrayList<Channel>();
		mChannelAdapter = new ChannelAdapter(this, mChannelList);
		mChannelAdapter.setSelectCategories(mSelectCategories);
		mListChannel = findViewById(R.id.list_channel);
		mListChannel.setOnItemClickListener(mOnItemClickListener);
		mListChannel.setAdapter(mChannelAdapter);

		mCategoryAdapter = new CategoryAdapter(this);
		mCategoryAdapter.setSelectCategories(mSelectCategories);
		mCategoryAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
		mListCategory = findViewById(R.id.list_category);
		mListCategory.setAdapter(mCategoryAdapter);

		getMallCategories();
	}

	private void getMallCategories() {
		GetMallCategoriesRequest request = new GetMallCategoriesRequest();
		request.setListener(mOnGetMallCategoriesFinishedListener);
		request.send(this);
	}

	private void updateCategoryList() {
		Channel channel = mChannelList.get(mCurrentChannel);
		mCategoryAdapter.setChannel(channel);
		// Position metadata is rebuilt before invalidating, so the adapter's rows follow the new
		// channel's groups.
		mCategoryAdapter.refreshPositionMetadataList();
		mCategoryAdapter.notifyDataSetInvalidated();
		mListCategory.setHasMore(false);
		mListCategory.setLoadingMore(false);
	}
}
