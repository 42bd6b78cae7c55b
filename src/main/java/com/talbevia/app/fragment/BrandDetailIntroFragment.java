/*
 * Loads a brand's details and shows its page in a web view under a pull-to-refresh layout. The
 * first load and each refresh call getBrandDetail. On success the detail is handed to the host
 * BrandDetailActivity and its URL is loaded into the web view. Refresh is enabled only while the
 * web page sits at its top, and activity results and teardown are passed on to the web view
 * wrapper.
 */
package com.talbevia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.activity.BrandDetailActivity;
import com.talbevia.app.api.BrandDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.request.GetBrandDetailRequest;
import com.talbevia.app.util.AppUtils;
import com.talbevia.app.widget.FixedWebView;
import com.talbevia.app.wrap.WebViewWrapper;

public class BrandDetailIntroFragment extends BaseFragment {

    private String mBrandId;
    private SwipeRefreshLayout mLayoutRefresh;
    private WebViewWrapper mWebViewWrapper;
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandDetail();
        }
    };
    private GetBrandDetailRequest.OnFinishedListener mOnGetBrandDetailFinishedListener = new GetBrandDetailRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            mLayoutRefresh.setRefreshing(false);
        }

        // The host must be a BrandDetailActivity, because the detail is cast and handed to it
        // before the URL is loaded.
        @Override
        public void onSuccess(Response response, BrandDetail brandDetail) {
            ((BrandDetailActivity)getActivity()).setBrandDetail(brandDetail);
            mWebViewWrapper.loadUrl(brandDetail.getUrl());
            mLayoutRefresh.setRefreshing(false);
        }
    };
   /**
    * Fed by the web view's own scroll callback, which onCreateView registers.
    */
   private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
        @Override
        public void onScroll(int scrollX, int scrollY) {
            // Pull-to-refresh works only while the page is scrolled to its top (scrollY == 0).
            // Otherwise an upward scroll inside the page would start a refresh.
            mLayoutRefresh.setEnabled(scrollY == 0);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getBrandDetail();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the brand id under "id".
        mBrandId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand_detail_intro, container, false);

        mWebViewWrapper = new WebViewWrapper(getActivity(), rootView.findViewById(R
                .id.layout_web));
        mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);

        mLayoutRefresh = rootView.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posted so that the spinner shows and the first request is sent once the layout is
        // attached.
        mLayoutRefresh.post(mInitDataRunnable);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The wrapper is created in onCreateView but released only here.
        mWebViewWrapper.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the web view wrapper only through this forwarding.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends no page number; each call fetches the whole detail again, and the reply replaces the
     * URL that is shown.
     */
    private void getBrandDetail() {
        GetBrandDetailRequest request = new GetBrandDetailRequest();
        request.setId(mBrandId);
        request.setListener(mOnGetBrandDetailFinishedListener);
        request.send(getActivity());
    }

}
