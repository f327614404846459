/*
 * Detects a double press with one static timestamp shared by all callers.
 */
package com.zalrano.weatherad.utils;

import android.os.SystemClock;

public class DoubleClickExit {
    private static long lastClick;

    /** True when called a second time within 2 s of the first. */
    public static boolean check() {
        long now = SystemClock.elapsedRealtime();
        boolean second = lastClick != 0 && now - lastClick < 2000;
        // Resets after a pair: presses 1 s apart give false, true, false.
        lastClick = second ? 0 : now;
        return second;
    }
}
