/*
 * Opens the system chooser to share plain text under the given title. The intent is started
 * without FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
