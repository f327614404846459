/*
 * Fragment base that registers itself with its activity on every start, so the activity can offer
 * it back presses first. The hosting activity must implement BackHandledInterface.
 */
package com.zalrano.weatherad.ui.base;

import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment {

    /** @return true when the fragment used the back press itself */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }

    public interface BackHandledInterface {
        void setSelectedFragment(BackHandledFragment selectedFragment);
    }
}
