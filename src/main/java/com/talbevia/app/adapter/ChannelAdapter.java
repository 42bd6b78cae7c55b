/*
 * Lists channels, one name per row. If the selection map holds a category for that channel's id,
 * that category's name replaces the channel name. The row at the selected index is drawn as
 * selected. setSelectCategories must be called before the list asks for views, and changing the
 * index needs a refresh by the caller.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Category;
import com.talbevia.app.api.Channel;

import java.util.List;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter {

    private Context mContext;
    private List<Channel> mChannelList;
    private Map<String, Category> mSelectCategories;
    /**
     * Starts at 0, so the first channel is highlighted until setSelectIndex is called.
     */
    private int mSelectIndex;

    public ChannelAdapter(Context context, List<Channel> channelList) {
        mContext = context;
        mChannelList = channelList;
    }

    public void setSelectCategories(Map<String, Category> selectCategories) {
        mSelectCategories = selectCategories;
    }

    public void setSelectIndex(int selectIndex) {
        mSelectIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return mChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_item,
                    parent, false);
        }

        TextView txtName = convertView.findViewById(R.id.txt_name);
        Channel channel = mChannelList.get(position);
        // The lookup uses the channel's id string as the key. A missing entry falls back to the
        // channel's own name.
        Category category = mSelectCategories.get(channel.getChannel());
        txtName.setText(category == null ? channel.getName() : category.getName());
        txtName.setSelected(mSelectIndex == position);

        return convertView;
    }
}
