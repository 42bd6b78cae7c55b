/*
 * Default base for the app's fragments: it gives no view and is not ready for a pull at either
 * end, so pull handling stays off unless a subclass overrides these checks.
 */
package com.talbevia.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
    
    public boolean isReadyForPullEnd() {
        return false;
    }
    
    public boolean isReadyForPullStart() {
        return false;
    }

}
