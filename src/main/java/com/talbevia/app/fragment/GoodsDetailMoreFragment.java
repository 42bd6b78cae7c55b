/*
 * Shows the product's detail page in a web view inside the goods detail screen. When attached, it
 * registers with its host GoodsDetailActivity for refresh callbacks. onCreateView and every later
 * refresh read the activity's current GoodsDetail and load that item's detail URL into one
 * WebViewWrapper. Lifecycle and activity results are forwarded to the same wrapper, and ViewUtils
 * answers the pull checks from the wrapped WebView.
 */
package com.talbevia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.api.GoodsDetail;
import com.talbevia.app.util.ViewUtils;
import com.talbevia.app.wrap.WebViewWrapper;

/**
 * 商品详情-更多详情
 */
public class GoodsDetailMoreFragment extends BaseFragment implements GoodsDetailActivity.OnRefreshDetailListener {

    private WebViewWrapper mWebViewWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_more, container, false);
        // Built once around the layout_web container and reused for every later load, so refreshes
        // change only the URL.
        mWebViewWrapper = new WebViewWrapper(getActivity(), view.findViewById(R.id.layout_web));
        // Loads the detail the activity already holds through the same path that later refreshes
        // use.
        onRefreshDetail();
        return view;
    }

    @Override
    public void onDestroy() {
        mWebViewWrapper.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the wrapper unfiltered, after the default handling.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefreshDetail() {
        // Needs onCreateView to have run, because the wrapper is created there. The host must also
        // be a GoodsDetailActivity.
        GoodsDetail goodsDetail = ((GoodsDetailActivity) getActivity()).getRefreshDetail();
        mWebViewWrapper.loadUrl(goodsDetail.getGoods().getDetailUrl());
    }

    @Override
    public void onAttach(Context context) {
        // The cast fails with a ClassCastException if the host activity is not a
        // GoodsDetailActivity.
        super.onAttach(context);
        ((GoodsDetailActivity) getActivity()).addRefreshDetailListener(this);
    }

    @Override
    public boolean isReadyForPullStart() {
        // Checked against the wrapped WebView, so the answer follows the web content's scroll
        // state as ViewUtils reads it.
        return ViewUtils.isReadyForPullStart(mWebViewWrapper.getWebView());
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mWebViewWrapper.getWebView());
    }
}
