package com.talbevia.app.wrap;

import android.view.View;

/**
 * A long click on a view inside a list item, with the data the item bound to it. Returns true
 * when it consumed the long click.
 */
public interface OnItemViewLongClickListener<T> {

    boolean onLongClick(View view, T metadata);
}
