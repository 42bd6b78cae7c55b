package com.talbevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's tab host: the support library's FragmentTabHost, which shows one fragment
 * per tab in the container given to setup and builds its TabWidget when the layout has none.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
