/*
 * Lists a channel's category sets as a title row followed by rows of up to three category cells,
 * all in one flat list. refreshPositionMetadataList builds one PositionMetadata per row from
 * mChannel. getView uses its type to inflate and bind a title or a category row. The chosen
 * category for the channel is read from the shared selection map and marked as selected. Cell
 * clicks send a bundle with set and category indexes to the listener. setChannel and
 * setSelectCategories must come before refreshPositionMetadataList and getView, since both read
 * these fields.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Category;
import com.talbevia.app.api.CategorySet;
import com.talbevia.app.api.Channel;
import com.talbevia.app.wrap.ItemViewClickWrap;
import com.talbevia.app.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_COUNT = 2;

    private static final int NUM_COLUMNS = 3;

    private Context mContext;
    /**
     * Selection map keyed by channel id, shared with the caller. Only the entry for mChannel's id
     * is read here.
     */
    private Map<String, Category> mSelectCategories;
    private LayoutInflater mLayoutInflater;
    private List<PositionMetadata> mPositionList;
    private Channel mChannel;
    private OnItemViewClickListener<Bundle> mOnItemViewClickListener;

    public CategoryAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mPositionList = new ArrayList<PositionMetadata>();
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setSelectCategories(Map<String, Category> selectCategories) {
        mSelectCategories = selectCategories;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener<Bundle> onItemViewClickListener) {
        mOnItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public int getCount() {
        return mPositionList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType reports the same type as this method reads, so a recycled convertView always
     * matches the row's layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = mPositionList.get(position).getItemViewType();
        int groupPosition = mPositionList.get(position).getGroupPosition();
        int childrenPosition = mPositionList.get(position).getChildrenPosition();

        if (convertView == null) {
            convertView = createView(type, parent);
        }

        switch (type) {
            case TYPE_TITLE:
                handleTitle(groupPosition, convertView);
                break;

            case TYPE_CATEGORY:
                handleCategory(groupPosition, childrenPosition, convertView);
                break;
        }

        return convertView;
    }

    /**
     * The title layout's root must itself be a TextView, since the whole view is cast.
     */
    private void handleTitle(int groupPosition, View convertView) {
        TextView textView = (TextView) convertView;
        CategorySet categorySet = mChannel.getCategorySets().get(groupPosition);
        textView.setText(categorySet.getName());
    }

    /**
     * childrenPosition is the row index, and cell i shows category row*3+i. For example, with 7
     * categories row 2 covers 6 to 8, so 6 is shown and 7 and 8 are hidden.
     */
    private void handleCategory(int groupPosition, int childrenPosition, View convertView) {
        List<Category> categories = mChannel.getCategorySets().get(groupPosition).getCategories();
        // Selection is matched by reference (==), so the map must hold the same Category object
        // found in the channel's lists, not an equal copy.
        Category selectCategory = mSelectCategories.get(mChannel.getChannel());
        LinearLayout row = (LinearLayout) convertView;
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView textView = (TextView) row.getChildAt(i);
            int groupChildrenPosition = childrenPosition * NUM_COLUMNS + i;
            if (groupChildrenPosition < categories.size()) {
                textView.setSelected(selectCategory == categories.get(groupChildrenPosition));
                textView.setText(categories.get(groupChildrenPosition).getName());
            }
            // The bundle carries the category's index in its set, not the row index, so the
            // listener can index getCategories directly. Cells past the end still get a bundle but
            // are hidden.
            Bundle bundle = new Bundle();
            bundle.putInt("groupPosition", groupPosition);
            bundle.putInt("childrenPosition", groupChildrenPosition);
            textView.setOnClickListener(new ItemViewClickWrap<Bundle>(bundle,
                    mOnItemViewClickListener));
            // INVISIBLE keeps empty cells' space so partial rows stay aligned with full ones.
            textView.setVisibility(groupChildrenPosition < categories.size() ? View.VISIBLE :
                    View.INVISIBLE);
        }
    }

    private View createView(int type, ViewGroup parent) {
        View convertView;

        switch (type) {
            case TYPE_TITLE:
                convertView = mLayoutInflater.inflate(R.layout.layout_category_title_item, parent,
                        false);
                break;

            case TYPE_CATEGORY:
                convertView = mLayoutInflater.inflate(R.layout.layout_category_row_item, parent,
                        false);
                break;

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
     * Rebuilds all rows from mChannel. Each set adds a title and ceil(n/3) category rows; for
     * example, sets of 7 and 3 give 1+3+1+1 = 6 rows. A set with no categories still adds its
     * title.
     */
    public void refreshPositionMetadataList() {
        mPositionList.clear();

        for (int g = 0; g < mChannel.getCategorySets().size(); g++) {
            mPositionList.add(new PositionMetadata(TYPE_TITLE, g, -1));
            int numRows = (mChannel.getCategorySets().get(g).getCategories().size() +
                    NUM_COLUMNS - 1) / NUM_COLUMNS;
            for (int c = 0; c < numRows; c++) {
                mPositionList.add(new PositionMetadata(TYPE_CATEGORY, g, c));
            }
        }
    }

    /**
     * Maps one list row to its type, set index, and (for category rows) row index within the set.
     * -1 means unused.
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
