/*
 * The constructor enqueues the download and registers a completion receiver; the receiver ignores
 * other downloads, unregisters itself on its own id, and launches the installer with the file's
 * URI. Creating an instance is all a caller does.
 */
package com.zalrano.weatherad.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

/** Downloads an APK to Downloads with the DownloadManager and opens the installer when it is done. */
public class DownloadUtils {
    private final Context context;
    private final DownloadManager manager;
    private final long downloadId;

    public DownloadUtils(Context context, String url, String fileName) {
        // Application context, so the receiver and the installer launch do not depend on the
        // calling activity.
        this.context = context.getApplicationContext();
        manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file name doubles as the notification title, and the notification stays after
        // completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = manager.enqueue(request);
        // receiver is already set here, since field initializers run before the constructor body.
        this.context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The completion broadcast fires for every download, so the id picks out this one.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            context.unregisterReceiver(this);
            Uri apk = manager.getUriForDownloadedFile(downloadId);
            // Null when the download did not succeed, in which case nothing is opened.
            if (apk != null) {
                // NEW_TASK is required to start an activity from an application context; the read
                // grant lets the installer open the URI.
                context.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        }
    };
}
