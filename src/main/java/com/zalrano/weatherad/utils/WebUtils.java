/*
 * Opens a link. Any string starting with "http", which includes https, goes to the app's
 * WebActivity in the URL extra; any other string is parsed into a Uri and sent as ACTION_VIEW to
 * whichever app handles it.
 */
package com.zalrano.weatherad.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrano.weatherad.ui.WebActivity;

public class WebUtils {

    /** Opens a web page in the app's WebActivity; another scheme (a deep link) goes to the app that handles it. */
    public static void openInternal(Context context, String url) {
        Intent intent = url.startsWith("http") ? new Intent(context, WebActivity.class).putExtra(WebActivity.URL, url)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context. A scheme that no
            // app handles throws ActivityNotFoundException, which is answered with a toast instead
            // of a crash.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("无法打开链接");
        }
    }
}
