/*
 * Shows a flat list of goods as a grid, two cells per row. getCount reports rows rather than
 * goods, and getView turns a row index plus a cell index into a position in mGoodsList. It binds
 * that goods through initChildView and hides cells past the end of the list. Each cell click
 * carries its position to mOnItemViewClickListener, which opens GoodsDetailActivity.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.activity.GoodsDetailActivity;
import com.talbevia.app.api.Goods;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    /**
     * Goods per row. getCount and the position math in getView both depend on it, so changing it
     * changes the row count and the mapping together.
     */
    private static final int NUM_COLUMNS = 2;

    private Context mContext;
    private List<Goods> mGoodsList;

    public GoodsAdapter(Context context, List<Goods> goodsList) {
        this.mContext = context;
        this.mGoodsList = goodsList;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 goods give (5 + 1) / 2 = 3 rows, the last with one filled cell, and an
        // empty list gives 0 rows.
        return ((mGoodsList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS);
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        if (view == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_row_item, viewGroup, false);
        }

        LinearLayout layoutGoods = (LinearLayout)rowView;
        for (int j = 0; j < layoutGoods.getChildCount(); j++) {
            // Row 2, cell 1 gives 2 * 2 + 1 = 5, the sixth goods in the list.
            int position = i * NUM_COLUMNS + j;
            View itemView = layoutGoods.getChildAt(j);
            if (position < mGoodsList.size()) {
                initChildView(position, itemView);
            }
            // INVISIBLE rather than GONE keeps the empty cell's space in the row, so the filled
            // cell of a short last row stays in its column.
            itemView.setVisibility(position < mGoodsList.size() ? View.VISIBLE : View.INVISIBLE);
            // A new wrapper is set on each bind because a recycled row can come back for a
            // different row index, and its cells must carry the new positions.
            itemView.setOnClickListener(new ItemViewClickWrap<Integer>(position, mOnItemViewClickListener));
        }

        return rowView;
    }

    private void initChildView(int position, View view) {
        ImageView ivCover = view.findViewById(R.id.img_cover);
        ImageView ivOld = view.findViewById(R.id.img_old);
        ImageView ivSold = view.findViewById(R.id.img_sold);
        TextView txtName = view.findViewById(R.id.txt_name);
        TextView txtDesc = view.findViewById(R.id.txt_desc);

        Goods goods = mGoodsList.get(position);
        BaseApplication.getImageManager().setImage(ivCover, goods.getImage(), R.color.gray_white);
        // Goods that are not old show neither marker. An old goods shows the old marker while
        // stock is above zero and the sold marker only at exactly zero, so negative stock shows
        // neither.
        ivOld.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE : View.GONE);
        ivSold.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE : View.GONE);
        txtName.setText(goods.getTitle());
        txtDesc.setText(goods.getSubtitle());
    }

    /**
     * Reads mGoodsList at click time and passes the goods id under the "id" extra.
     */
    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer position) {
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("id", mGoodsList.get(position).getId());
            mContext.startActivity(intent);
        }
    };

}
