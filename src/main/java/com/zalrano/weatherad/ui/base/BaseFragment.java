/*
 * Fragment base that inflates the layout, runs initViews, and calls lazyFetchData at most once,
 * the first time the fragment is visible after its view exists.
 */
package com.zalrano.weatherad.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    private boolean fetched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        // Covers a fragment that is already visible when its view is made; setUserVisibleHint
        // covers one that becomes visible later.
        if (getUserVisibleHint()) {
            fetchOnce();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check keeps a fetch from starting before initViews has run.
        if (isVisibleToUser && rootView != null) {
            fetchOnce();
        }
    }

    private void fetchOnce() {
        if (!fetched) {
            // Set before the call, and kept for this instance even when its view is recreated, so
            // no second fetch happens.
            fetched = true;
            lazyFetchData();
        }
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void lazyFetchData();
}
