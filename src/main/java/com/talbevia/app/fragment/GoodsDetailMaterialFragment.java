/*
 * Shows a goods item's extended page in a web view, taking the detail from the host
 * GoodsDetailActivity. In onAttach it registers with that activity, so each refresh there calls
 * onRefreshDetail, which reloads the URL; it also loads once when its view is built. Pull
 * readiness at either end is delegated to ViewUtils with the web view.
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

public class GoodsDetailMaterialFragment extends BaseFragment
        implements GoodsDetailActivity.OnRefreshDetailListener {

    private WebViewWrapper mWebViewWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_detail_material, container, false);
        mWebViewWrapper = new WebViewWrapper(getActivity(), rootView.findViewById(R
                .id.layout_web));
        onRefreshDetail();
        return rootView;
    }

    @Override
    public void onDestroy() {
        mWebViewWrapper.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefreshDetail() {
        // The host must be a GoodsDetailActivity whose refresh detail is already set when this
        // runs.
        GoodsDetail goodsDetail = ((GoodsDetailActivity) getActivity()).getRefreshDetail();
        mWebViewWrapper.loadUrl(goodsDetail.getGoods().getExtendUrl());
    }

    /**
     * Adds this fragment to the activity's refresh listeners each time it attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((GoodsDetailActivity) getActivity()).addRefreshDetailListener(this);
    }

    @Override
    public boolean isReadyForPullStart() {
        // Overrides the base class's false, so a pull can start once ViewUtils reports the web
        // view ready.
        return ViewUtils.isReadyForPullStart(mWebViewWrapper.getWebView());
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mWebViewWrapper.getWebView());
    }

}
