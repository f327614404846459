/*
 * Keeps the chosen colour theme as an index saved through SPUtil under "THEME", maps that index to
 * a style resource, and tints drawables with the colorPrimary of a context's theme.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

import com.lxtwsw.weatherad.R;

public class ThemeUtil {
    /**
     * Display names in the same order as THEMES, so index i names THEMES[i].
     */
    public static final String[] NAMES = {"蓝色", "绿色", "红色"};
    private static final int[] THEMES = {R.style.AppTheme, R.style.AppTheme_Green, R.style.AppTheme_Red};
    private static final String KEY = "THEME";

    public static int getThemeIndex(Context context) {
        // Before anything is saved this returns 0, the AppTheme style; the cast works because the
        // Integer default makes SPUtil read an int.
        return (int) SPUtil.get(context, KEY, 0);
    }

    public static void setThemeIndex(Context context, int index) {
        SPUtil.put(context, KEY, index);
    }

    public static int getTheme(Context context) {
        // A saved index outside 0 to 2 throws ArrayIndexOutOfBoundsException here.
        return THEMES[getThemeIndex(context)];
    }

    /** Tints the drawable with the colour of the context's theme. */
    public static Drawable setTintDrawable(Drawable drawable, Context context) {
        TypedValue color = new TypedValue();
        // Passing true resolves references, so color.data holds the colour value itself.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        // mutate gives the wrapped drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable tinted = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tinted, color.data);
        return tinted;
    }
}
