/*
 * Builds the brand trend screen as one flat list: a white gap, rows of up to four category names,
 * a spacer, the week's star brand, then for each trend a spacer, a title and rows of two brands,
 * ending with a spacer. refreshPositionMetadataList turns the data from setBrandIndex into one
 * PositionMetadata per list row. getView reads that entry to pick a layout and a binder. Clicks on
 * categories, the star or a brand start BrandListActivity or BrandDetailActivity through three
 * shared listeners. Callers must call setBrandIndex and then refreshPositionMetadataList before
 * the list asks for rows, and nothing here calls notifyDataSetChanged.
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
import com.talbevia.app.activity.BrandDetailActivity;
import com.talbevia.app.activity.BrandListActivity;
import com.talbevia.app.api.Brand;
import com.talbevia.app.api.BrandIndex;
import com.talbevia.app.api.BrandTrend;
import com.talbevia.app.api.Category;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class BrandTrendAdapter extends BaseAdapter {

    /**
     * View type ids. Each is an index below TYPE_COUNT, which getViewTypeCount reports so ListView
     * recycles rows only within one type.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_STAR = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_BRAND = 3;
    private static final int TYPE_SPACE = 4;
    private static final int TYPE_WHITE = 5;
    private static final int TYPE_COUNT = 6;

    /**
     * Brand cells per brand row and category cells per category row. The row layouts must hold
     * this many children, because the binders loop over getChildCount.
     */
    private static final int BRAND_COLUMNS = 2;
    private static final int CATEGORY_COLUMNS = 4;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Category> mCategoryList;
    private Brand mWeekStar;
    private List<BrandTrend> mTrendList;
    /**
     * One entry per visible list row, rebuilt by refreshPositionMetadataList. getCount returns its
     * size.
     */
    private List<PositionMetadata> mPositionList;

    /**
     * Shared by every category cell. The position it receives is an index into mCategoryList, not
     * a list row.
     */
    private OnItemViewClickListener<Integer> mCategoryOnItemViewClickListener = new
            OnItemViewClickListener<Integer>() {

                @Override
                public void onClick(View view, Integer position) {
                    Intent intent = new Intent(mContext, BrandListActivity.class);
                    intent.putExtra("id", mCategoryList.get(position).getId());
                    intent.putExtra("title", mCategoryList.get(position).getName());
                    mContext.startActivity(intent);
                }
            };

    /**
     * The star row carries no real position (its group is -1), so this ignores the value and
     * always opens mWeekStar.
     */
    private OnItemViewClickListener<Integer> mStarOnItemViewClickListener = new
            OnItemViewClickListener<Integer>() {

                @Override
                public void onClick(View view, Integer position) {
                    Intent intent = new Intent(mContext, BrandDetailActivity.class);
                    intent.putExtra("id", mWeekStar.getId());
                    mContext.startActivity(intent);
                }
            };

    /**
     * The bundle's "childrenPosition" holds the brand's index inside its trend, not the brand row
     * index, so it can index getBrandList directly.
     */
    private OnItemViewClickListener<Bundle> mBrandOnItemViewClickListener = new
            OnItemViewClickListener<Bundle>() {

                @Override
                public void onClick(View view, Bundle bundle) {
                    int groupPosition = bundle.getInt("groupPosition");
                    int childrenPosition = bundle.getInt("childrenPosition");
                    Brand brand = mTrendList.get(groupPosition).getBrandList().get
                            (childrenPosition);
                    Intent intent = new Intent(mContext, BrandDetailActivity.class);
                    intent.putExtra("id", brand.getId());
                    mContext.startActivity(intent);
                }
            };

    public BrandTrendAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mPositionList = new ArrayList<PositionMetadata>();
    }

    /**
     * Only stores the three parts. The row layout does not change until
     * refreshPositionMetadataList runs again.
     */
    public void setBrandIndex(BrandIndex brandIndex) {
        mCategoryList = brandIndex.getCategories();
        mWeekStar = brandIndex.getWeekStar();
        mTrendList = brandIndex.getTrends();
    }

    @Override
    public int getCount() {
        return mPositionList.size();
    }

    /**
     * Returns the position itself rather than a data object.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Because getItemViewType reports the same type, a recycled convertView always comes from a
     * layout of this row's type, so the casts in the binders hold.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = mPositionList.get(position).getItemViewType();
        int groupPosition = mPositionList.get(position).getGroupPosition();
        int childrenPosition = mPositionList.get(position).getChildrenPosition();

        if (convertView == null) {
            convertView = createView(type, parent);
        }

        // SPACE and WHITE rows have no case here; they are only inflated and show fixed content.
        switch (type) {
            case TYPE_CATEGORY:
                handleCategoryView(groupPosition, convertView);
                break;
            case TYPE_STAR:
                handleStarView(groupPosition, convertView);
                break;
            case TYPE_TITLE:
                handleTitleView(groupPosition, convertView);
                break;
            case TYPE_BRAND:
                handleBrandView(groupPosition, childrenPosition, convertView);
                break;
        }

        return convertView;
    }

    /**
     * Fills one row of category cells. Cell i in row r shows category r*4+i. For example, with 10
     * categories row 2 covers 8 to 11, so 8 and 9 are shown and 10 and 11 are hidden.
     */
    private void handleCategoryView(int groupPosition, View convertView) {
        LinearLayout row = (LinearLayout) convertView;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView textView = (TextView) row.getChildAt(i);
            int childrenPosition = groupPosition * CATEGORY_COLUMNS + i;
            // Text is set only for real indexes to avoid reading past the list. Cells past the end
            // are made INVISIBLE rather than GONE, so they keep their width and the columns stay
            // aligned.
            if (childrenPosition < mCategoryList.size()) {
                textView.setText(mCategoryList.get(childrenPosition).getName());
            }
            textView.setVisibility(childrenPosition < mCategoryList.size() ? View.VISIBLE :
                    View.INVISIBLE);
            textView.setOnClickListener(new ItemViewClickWrap<Integer>(childrenPosition,
                    mCategoryOnItemViewClickListener));
        }
    }

    /**
     * Binds the single star brand. groupPosition is -1 here, and the click listener does not use
     * it.
     */
    private void handleStarView(int groupPosition, View convertView) {
        ImageView imgUser = convertView.findViewById(R.id.img_user);
        TextView txtUser = convertView.findViewById(R.id.txt_user);
        TextView txtPro = convertView.findViewById(R.id.txt_pro);
        TextView txtDesc = convertView.findViewById(R.id.txt_desc);
        BaseApplication.getImageManager().setImage(imgUser, mWeekStar.getLogo());
        txtUser.setText(mWeekStar.getName());
        txtPro.setText(mWeekStar.getPro());
        txtDesc.setText(mWeekStar.getDesc());
        convertView.setOnClickListener(new ItemViewClickWrap<Integer>(groupPosition,
                mStarOnItemViewClickListener));
    }

    private void handleTitleView(int groupPosition, View convertView) {
        TextView textView = convertView.findViewById(R.id.txt_name);
        textView.setText(mTrendList.get(groupPosition).getName());
    }

    /**
     * childrenPosition is the brand row index. Cell i shows brand row*2+i. For example, with 5
     * brands row 2 shows brand 4, and brand 5's cell is hidden.
     */
    private void handleBrandView(int groupPosition, int childrenPosition, View convertView) {
        List<Brand> brandList = mTrendList.get(groupPosition).getBrandList();
        LinearLayout row = (LinearLayout) convertView;
        for (int i = 0; i < row.getChildCount(); i++) {
            View itemView = row.getChildAt(i);
            int groupChildrenPosition = childrenPosition * BRAND_COLUMNS + i;
            if (groupChildrenPosition < brandList.size()) {
                initChildView(groupPosition, groupChildrenPosition, itemView);
            }
            itemView.setVisibility(groupChildrenPosition < brandList.size() ? View.VISIBLE :
                    View.INVISIBLE);
            // The bundle pairs the trend index with the brand index so the click listener can find
            // the Brand again.
            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", groupChildrenPosition);
            itemView.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle,
                    mBrandOnItemViewClickListener));
        }
    }

    /**
     * Here childrenPosition is already the brand's index in its trend, not a row index.
     */
    private void initChildView(int groupPosition, int childrenPosition, View convertView) {
        ImageView imgCover = convertView.findViewById(R.id.img_cover);
        TextView txtName = convertView.findViewById(R.id.txt_name);
        TextView txtPro = convertView.findViewById(R.id.txt_pro);
        Brand brand = mTrendList.get(groupPosition).getBrandList().get(childrenPosition);
        BaseApplication.getImageManager().setImage(imgCover, brand.getLogo(), R.color.gray_white);
        txtName.setText(brand.getName());
        txtPro.setText(brand.getPro());
    }

    private View createView(int type, ViewGroup parent) {
        View convertView;
        switch (type) {
            case TYPE_CATEGORY:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_category_item,
                        parent, false);
                break;

            case TYPE_STAR:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_star_item,
                        parent, false);
                break;

            case TYPE_TITLE:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_title_item,
                        parent, false);
                break;

            case TYPE_BRAND:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_brand_item,
                        parent, false);
                break;

            case TYPE_SPACE:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_space_item,
                        parent, false);
                break;

            case TYPE_WHITE:
                convertView = mLayoutInflater.inflate(R.layout.layout_brand_trend_white_item,
                        parent, false);
                break;

            // Unknown types give null. Every type listed in refreshPositionMetadataList has a case
            // above.
            default:
                convertView = null;
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mPositionList.get(position).getItemViewType();
    }

    /**
     * Clears and rebuilds the rows from the stored data, so it throws if setBrandIndex has not
     * run. Row counts use ceiling division. For example, 10 categories and one trend of 5 brands
     * give 1 white + 3×(category+white) + space + star + (space + title + 3 brand rows) + final
     * space = 15 rows.
     */
    public void refreshPositionMetadataList() {
        mPositionList.clear();
        mPositionList.add(new PositionMetadata(TYPE_WHITE, -1, -1));

        // (n + 3) / 4 rounds up, so 0 categories add no rows and 5 add two.
        int numRows = (mCategoryList.size() + CATEGORY_COLUMNS - 1) / CATEGORY_COLUMNS;
        for (int i = 0; i < numRows; i++) {
            mPositionList.add(new PositionMetadata(TYPE_CATEGORY, i, -1));
            mPositionList.add(new PositionMetadata(TYPE_WHITE, -1, -1));
        }

        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
        mPositionList.add(new PositionMetadata(TYPE_STAR, -1, -1));

        for (int g = 0; g < mTrendList.size(); g++) {
            mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
            mPositionList.add(new PositionMetadata(TYPE_TITLE, g, -1));
            int numChildRows = (mTrendList.get(g).getBrandList().size() + BRAND_COLUMNS - 1) /
                    BRAND_COLUMNS;
            for (int c = 0; c < numChildRows; c++) {
                mPositionList.add(new PositionMetadata(TYPE_BRAND, g, c));
            }
        }

        mPositionList.add(new PositionMetadata(TYPE_SPACE, -1, -1));
    }

    /**
     * Maps one list row to its type and indexes. groupPosition is a category row or trend index,
     * childrenPosition a brand row index, and -1 means unused.
     */
    private class PositionMetadata {

        private int mItemViewType;
        private int mGroupPosition;
        private int mChildrenPosition;

        public PositionMetadata(int itemViewType, int groupPosition, int childrenPosition) {
            mItemViewType = itemViewType;
            mGroupPosition = groupPosition;
            mChildrenPosition = childrenPosition;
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
