/*
 * Shows the brand index in a pull-to-refresh list with a search button. The first load and each
 * refresh call getBrandIndex, and a reply hands the whole index to BrandTrendAdapter, which is
 * then redrawn. The list has no paging, so both reply paths turn has-more off. The search button
 * opens SearchActivity in brand mode.
 */
package com.talbevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.activity.SearchActivity;
import com.talbevia.app.adapter.BrandTrendAdapter;
import com.talbevia.app.api.BrandIndex;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.SearchType;
import com.talbevia.app.request.GetBrandIndexRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.LoadMoreListView;

public class BrandFragment extends BaseFragment {

    private BrandTrendAdapter mTrendAdapter;
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    /**
     * Posted from onCreateView so that the spinner and the first request run once the layout is
     * attached.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandIndex();
        }
    };
    private GetBrandIndexRequest.OnFinishedListener mOnGetBrandIndexFinishedListener = new GetBrandIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            // Has-more is cleared here as well, so a failure leaves no load-more pending.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, BrandIndex brandIndex) {
            mTrendAdapter.setBrandIndex(brandIndex);
            // Runs after setBrandIndex so it works from the new index, and before
            // notifyDataSetInvalidated so the redraw sees the result.
            mTrendAdapter.refreshPositionMetadataList();
            mTrendAdapter.notifyDataSetInvalidated();
            // The whole index arrives in one reply, so there is never another page to load.
            mListView.setHasMore(false);
            mListView.setLoadingMore(false);
            mLayoutRefresh.setRefreshing(false);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getBrandIndex();
                }
            };
    private View.OnClickListener mBtnSearchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // Passes SearchType.BRAND under "type" for SearchActivity to read.
            intent.putExtra("type", SearchType.BRAND);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand, container, false);
        rootView.findViewById(R.id.btn_search).setOnClickListener(
                mBtnSearchOnClickListener);

        // The adapter starts without an index and gets one only from the first successful reply.
        mTrendAdapter = new BrandTrendAdapter(getActivity());
        mListView = rootView.findViewById(R.id.list_view);
        mListView.setAdapter(mTrendAdapter);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);
        return rootView;
    }

    /**
     * Takes no parameters: every call fetches the full index.
     */
    private void getBrandIndex() {
        GetBrandIndexRequest request = new GetBrandIndexRequest();
        request.setListener(mOnGetBrandIndexFinishedListener);
        request.send(getActivity());
    }
}
