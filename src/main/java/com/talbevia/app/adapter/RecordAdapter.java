/*
 * Binds each Record from the caller's list to one row of layout_record_item. The row count is read
 * from the list's size on each call, and a recycled row is reused when one is given.
 */
package com.talbevia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbevia.app.R;
import com.talbevia.app.api.Record;

import java.util.List;

/**
 * Lists account log records: what happened, the amount as the server formats it, and when.
 */
public class RecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Record> mRecordList;

    public RecordAdapter(Context context, List<Record> recordList) {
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
        // A new row is inflated only when there is no recycled view, and it is not attached to the
        // parent here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_record_item,
                    parent, false);
        }

        TextView txtName = convertView.findViewById(R.id.txt_name);
        TextView txtAmount = convertView.findViewById(R.id.txt_amount);
        TextView txtTime = convertView.findViewById(R.id.txt_time);

        // All three texts are set on every call so that a reused row shows only this record; the
        // amount is a String and is shown unchanged.
        Record record = mRecordList.get(position);
        txtName.setText(record.getDesc());
        txtAmount.setText(record.getAmount());
        txtTime.setText(record.getTime());

        return convertView;
    }
}
