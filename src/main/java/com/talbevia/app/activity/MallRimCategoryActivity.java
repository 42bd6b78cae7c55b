/*
 * Shows a list of category sets fetched from the server and returns the id of the category the
 * user taps to the calling activity. onCreate binds a shared list to the adapter, then posts a
 * runnable that starts the first fetch. A swipe-to-refresh sends the same request again. Both
 * outcomes of the request stop the refresh spinner, and a successful one replaces the list
 * contents in place.
 */
package com.talbevia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.talbevia.app.R;
import com.talbevia.app.adapter.RimCategoryAdapter;
import com.talbevia.app.api.Category;
import com.talbevia.app.api.CategorySet;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetMallRimCategoriesRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallRimCategoryActivity extends BaseActivity {
    private RimCategoryAdapter mRimCategoryAdapter;
    /**
     * Backing list handed to the adapter in onCreate; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing the current data.
     */
    private List<CategorySet> mCategorySetList;
    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_rim_category);

        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mCategorySetList = new ArrayList<CategorySet>();
        mRimCategoryAdapter = new RimCategoryAdapter(this, mCategorySetList);
        mRimCategoryAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
        mListView = findViewById(R.id.list_view);
        mListView.setAdapter(mRimCategoryAdapter);

        mLayoutRefresh = findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting runs the first load on the UI thread after onCreate returns and the layout is
        // attached, so the spinner switched on in the runnable can show.
        mLayoutRefresh.post(mInitDataRunnable);
    }

    /**
     * Each call sends a new request; the result arrives through
     * mOnGetMallRimCategoriesFinishedListener, which also ends the spinner on success and failure
     * alike.
     */
    private void getMallRimCategories() {
        GetMallRimCategoriesRequest request = new GetMallRimCategoriesRequest();
        request.setListener(mOnGetMallRimCategoriesFinishedListener);
        request.send(this);
    }

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getMallRimCategories();
        }
    };
    private GetMallRimCategoriesRequest.OnFinishedListener mOnGetMallRimCategoriesFinishedListener = new GetMallRimCategoriesRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(MallRimCategoryActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<CategorySet> categorySetList) {
            // Replaces the contents rather than appending, so a pull-to-refresh does not duplicate
            // sets; the adapter's position data is rebuilt before it is invalidated so the redraw
            // uses the new list.
            mCategorySetList.clear();
            mCategorySetList.addAll(categorySetList);
            mRimCategoryAdapter.refreshPositionMetadataList();
            mRimCategoryAdapter.notifyDataSetInvalidated();
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View view, Bundle extraData) {
            // The adapter supplies both indices in the bundle; the group index picks a set and the
            // child index a category within it, e.g. 1 and 2 select the third category of the
            // second set.
            int groupPosition = extraData.getInt("groupPosition");
            int childrenPosition = extraData.getInt("childrenPosition");

            CategorySet categorySet = mCategorySetList.get(groupPosition);
            Category category = categorySet.getCategories().get(childrenPosition);
            String id = category.getId();

            Intent intent = new Intent();
            // The caller reads the chosen category from the "id" extra of this RESULT_OK intent.
            intent.putExtra("id", id);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getMallRimCategories();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
}
