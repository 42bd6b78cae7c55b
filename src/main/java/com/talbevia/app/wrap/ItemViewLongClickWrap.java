package com.talbevia.app.wrap;

import android.view.View;

/**
 * A View.OnLongClickListener that hands the view and its bound data to the listener.
 */
public class ItemViewLongClickWrap<T> implements View.OnLongClickListener {

    private T mMetadata;
    private OnItemViewLongClickListener<T> mListener;

    public ItemViewLongClickWrap(T metadata, OnItemViewLongClickListener<T> listener) {
        mMetadata = metadata;
        mListener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return mListener != null && mListener.onLongClick(view, mMetadata);
    }
}
