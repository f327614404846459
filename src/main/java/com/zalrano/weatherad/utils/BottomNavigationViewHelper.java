/*
 * Makes a bottom navigation view always show its labels and keep items from shifting sideways,
 * through the support library's public setters.
 */
package com.zalrano.weatherad.utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    /** Four items: every label shown, no shifting. */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
