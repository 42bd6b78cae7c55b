/*
 * Shows delivery tracking records one per row with time and text, in list order. The first row's
 * marker is set as selected, so whichever record the caller puts first stands out. The list is
 * used as given and is not copied.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.ExpressRecord;

import java.util.List;

public class ExpressRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpressRecord> mRecordList;

    public ExpressRecordAdapter(Context context, List<ExpressRecord> recordList) {
        mContext = context;
        mRecordList = recordList;
    }

    @Override
    public int getCount() {
        return mRecordList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_express_item,
                    parent, false);
        }

        ImageView imgSelect = convertView.findViewById(R.id.img_select);
        TextView txtTime = convertView.findViewById(R.id.txt_time);
        TextView txtBody = convertView.findViewById(R.id.txt_body);

        ExpressRecord record = mRecordList.get(position);
        // Only position 0 is marked. Recycled rows are reset to unselected, because this runs for
        // every position.
        imgSelect.setSelected(position == 0);
        txtTime.setText(record.getTime());
        // getContext here is the record's text field and is unrelated to the Android Context.
        txtBody.setText(record.getContext());

        return convertView;
    }
}
