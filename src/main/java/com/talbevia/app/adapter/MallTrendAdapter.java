/*
 * Lays out a list of trend groups as one scrolling list with three row types: a spacer, a group
 * title and rows of two goods. refreshPositionMetadataList flattens mTrendList into mPositionList,
 * one PositionMetadata per row. getCount, getItemViewType and getView read only that list, so it
 * must be rebuilt after mTrendList changes and before the view is notified. getView inflates by
 * type, then binds titles and goods rows from the group and row indexes stored in the metadata.
 * Title clicks open MallMoreActivity for a group, and goods clicks open GoodsDetailActivity for
 * one goods.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.activity.MallMoreActivity;
import com.talbevia.app.api.Goods;
import com.talbevia.app.api.MallTrend;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class MallTrendAdapter extends BaseAdapter {

    private static final int NUM_COLUMNS = 2;

    /**
     * View type values must stay within 0 to TYPE_COUNT - 1, because the adapter view uses them to
     * pick recycled views. Adding a type means raising TYPE_COUNT.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_GOODS = 1;
    private static final int TYPE_SPACE = 2;
    private static final int TYPE_COUNT = 3;

    private Context mContext;
    private List<MallTrend> mTrendList;
    private LayoutInflater mLayoutInflater;

    /**
     * Empty until refreshPositionMetadataList runs, so the adapter shows no rows right after
     * construction.
     */
    private List<PositionMetadata> mPositionList;

    public MallTrendAdapter(Context context, List<MallTrend> trendList) {
        this.mContext = context;
        this.mTrendList = trendList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mPositionList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mPositionList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // For space rows groupPosition and rowPosition are -1; only title and goods rows use them.
        int type = mPositionList.get(i).getItemViewType();
        // rowPosition is the goods row inside the group, not the list position, so the first goods
        // row of every group has 0.
        int groupPosition = mPositionList.get(i).getGroupPosition();
        int rowPosition = mPositionList.get(i).getChildrenPosition();

        View rowView = view;
        // A recycled view is only handed back for the same view type, so a non-null view already
        // has the layout for its type.
        if (view == null) {
            rowView = createView(type, viewGroup);
        }

        // Space rows fall through with no binding, and their inflated layout is shown as is.
        switch (type) {
            case TYPE_TITLE:
                handleTitle(groupPosition, rowView);
                break;
            case TYPE_GOODS:
                handleGoods(groupPosition, rowPosition, rowView);
                break;
        }

        return rowView;
    }

    private void handleTitle(int groupPosition, View rowView) {
        TextView txtName = rowView.findViewById(R.id.txt_name);
        txtName.setText(mTrendList.get(groupPosition).getName());

        // The title row carries only its group index, and the listener looks up the name and code
        // when clicked.
        rowView.setOnClickListener(new ItemViewClickWrap<Integer>(groupPosition, mTitleOnItemViewClickListener));
    }

    /**
     * Fills one row of a group's goods, two cells per row, from the group index and the row inside
     * that group.
     */
    private void handleGoods(int groupPosition, int rowPosition, View rowView) {
        List<Goods> goodsList = mTrendList.get(groupPosition).getGoodsList();
        LinearLayout layoutGoods = (LinearLayout)rowView;
        for (int j = 0; j < layoutGoods.getChildCount(); j++) {
            View view = layoutGoods.getChildAt(j);

            // Index of the goods within its group. For example, goods row 1, column 1 gives 1 * 2 +
            // 1 = 3.
            int goodsIndex = rowPosition * NUM_COLUMNS + j;
            if (goodsIndex < goodsList.size()) {
                initChildView(groupPosition, goodsIndex, view);
            }
            // INVISIBLE keeps the empty cell's space, so a lone goods in the last row of a group
            // stays in its column.
            view.setVisibility(goodsIndex < goodsList.size() ? View.VISIBLE : View.INVISIBLE);

            // The click listener takes a single value, so both indexes travel in a Bundle and are
            // unpacked in mGoodsOnItemViewClickListener.
            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", goodsIndex);
            view.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle, mGoodsOnItemViewClickListener));
        }
    }

    private void initChildView(int groupPosition, int goodsIndex, View view) {
        ImageView ivCover = view.findViewById(R.id.img_cover);
        ImageView ivOld = view.findViewById(R.id.img_old);
        ImageView ivSold = view.findViewById(R.id.img_sold);
        TextView txtName = view.findViewById(R.id.txt_name);
        TextView txtDesc = view.findViewById(R.id.txt_desc);

        Goods goods = mTrendList.get(groupPosition).getGoodsList().get(goodsIndex);
        BaseApplication.getImageManager().setImage(ivCover, goods.getImage(), R.color.gray_white);
        ivOld.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE : View.GONE);
        ivSold.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE : View.GONE);
        txtName.setText(goods.getTitle());
        txtDesc.setText(goods.getSubtitle());
    }

    private View createView(int type, ViewGroup viewGroup) {
        switch (type) {
            case TYPE_TITLE:
                return mLayoutInflater.inflate(R.layout.layout_mall_trend_title_item, viewGroup, false);
            case TYPE_GOODS:
                return mLayoutInflater.inflate(R.layout.layout_mall_trend_goods_item, viewGroup, false);
            case TYPE_SPACE:
                return mLayoutInflater.inflate(R.layout.layout_mall_trend_space_item, viewGroup, false);
        }

        return null;
    }

    /**
     * Opens MallMoreActivity for a whole group, reading its name and code from mTrendList at click
     * time.
     */
    private OnItemViewClickListener<Integer> mTitleOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer groupPosition) {
            Intent intent = new Intent(mContext, MallMoreActivity.class);
            intent.putExtra("title", mTrendList.get(groupPosition).getName());
            intent.putExtra("channel", mTrendList.get(groupPosition).getCode());
            mContext.startActivity(intent);
        }
    };

    private OnItemViewClickListener<Bundle> mGoodsOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View view, Bundle bundle) {
            int groupPosition = bundle.getInt("groupPosition");
            int goodsIndex = bundle.getInt("childrenPosition");

            // The indexes are resolved against mTrendList when clicked, so they refer to whatever
            // the list holds at that moment.
            Goods goods = mTrendList.get(groupPosition).getGoodsList().get(goodsIndex);
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id", goods.getId());
            mContext.startActivity(intent);
        }
    };

    @Override
    public int getItemViewType(int i) {
        // Must match the type getView reads for the same position, which holds because both read
        // mPositionList.
        return mPositionList.get(i).getItemViewType();
    }

    /**
     * Rebuilds the row map from mTrendList. Two groups with 3 and 2 goods give: space, title and
     * two goods rows ((3 + 1) / 2 = 2); then space, title and one goods row; then the footer
     * space, for 8 rows. A group with no goods gets only its space and title, and an empty trend
     * list leaves just the footer.
     */
    public void refreshPositionMetadataList() {
        // Clearing first keeps repeated calls from appending a second copy of every row.
        mPositionList.clear();
        for (int i = 0; i < mTrendList.size(); i++) {
            // Header
            mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));

            // Title
            mPositionList.add(new PositionMetadata(TYPE_TITLE, i, -1));

            // Items
            int rows = (mTrendList.get(i).getGoodsList().size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
            for (int j = 0; j < rows; j++) {
                mPositionList.add(new PositionMetadata(TYPE_GOODS, i, j));
            }
        }

        // Footer
        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
    }

    /**
     * Fixed description of one list row, where -1 marks an index that the row type does not use.
     */
    private class PositionMetadata {
        private int mItemViewType;
        private int mGroupPosition;
        private int mChildrenPosition;

        public PositionMetadata(int itemViewType, int groupPosition, int childrenPosition) {
            this.mItemViewType = itemViewType;
            this.mGroupPosition = groupPosition;
            this.mChildrenPosition = childrenPosition;
        }

        public int getItemViewType() {
            return mItemViewType;
        }

        public int getGroupPosition() {
            return mGroupPosition;
        }

        public int getChildrenPosition() {
            return mChildrenPosition;
        }
    }

}
