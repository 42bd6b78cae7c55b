package com.talbevia.app.wrap;

import android.view.View;

/**
 * A View.OnClickListener that hands the clicked view and its bound data to the listener.
 */
public class ItemViewClickWrap<T> implements View.OnClickListener {

    private T mMetadata;
    private OnItemViewClickListener<T> mListener;

    public ItemViewClickWrap(T metadata, OnItemViewClickListener<T> listener) {
        mMetadata = metadata;
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onClick(view, mMetadata);
        }
    }
}
