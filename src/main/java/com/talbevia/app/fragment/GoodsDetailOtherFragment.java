/*
 * Lists the other products carried by the current GoodsDetail in a LoadMoreListView inside the
 * goods detail screen. When attached, it registers with its GoodsDetailActivity. onCreateView
 * builds the adapter around one shared mGoodsList and fills it. Each refresh callback then
 * replaces that list's contents with the activity's latest detail. ViewUtils answers the pull
 * checks from the list view.
 */
package com.talbevia.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.app.R;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.adapter.GoodsAdapter;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.GoodsDetail;
import com.talbevia.app.util.ViewUtils;
import com.talbevia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情-其他商品
 */
public class GoodsDetailOtherFragment extends BaseFragment implements GoodsDetailActivity.OnRefreshDetailListener {

    private LoadMoreListView mListView;
    private GoodsAdapter mGoodsAdapter;
    /**
     * Backing list shared with mGoodsAdapter. It is cleared and refilled in place so the adapter
     * keeps reading the same object.
     */
    private List<Goods> mGoodsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_other, container, false);
        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(getActivity(), mGoodsList);
        mListView = view.findViewById(R.id.list_view);
        mListView.setAdapter(mGoodsAdapter);
        onRefreshDetail();
        return view;
    }

    @Override
    public void onRefreshDetail() {
        // Needs onCreateView to have run, since it uses the list, adapter and view created there.
        GoodsDetail goodsDetail = ((GoodsDetailActivity) getActivity()).getRefreshDetail();
        mGoodsList.clear();
        mGoodsList.addAll(goodsDetail.getOtherList());
        mGoodsAdapter.notifyDataSetInvalidated();
        // The whole list arrives with the detail, so the view is told there are no further pages.
        mListView.setHasMore(false);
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
        return ViewUtils.isReadyForPullStart(mListView);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mListView);
    }
}
