package com.talbevia.app.wrap;

import android.view.View;

/**
 * A click on a view inside a list item, with the data the item bound to it (e.g. its position).
 */
public interface OnItemViewClickListener<T> {

    void onClick(View view, T metadata);
}
