/*
 * Shows short or long toasts through the application context from App, so callers need no
 * Activity; the calls must come from a thread with a Looper, normally the main thread.
 */
package com.zalrano.weatherad.utils;

import android.widget.Toast;

import com.zalrano.weatherad.App;

public class ToastUtil {
    public static void showShort(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
