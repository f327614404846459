/*
 * Builds an RxJava Observable that copies a file byte for byte into a ChuMenKT folder on external
 * storage and then asks the media scanner to index the copy. Nothing runs until someone
 * subscribes; the work then runs on the io scheduler, and either the Uri of the copy or any I/O
 * error reaches the subscriber.
 */
package com.zalrano.weatherad.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxImage {

    /** Copies the image at path to /ChuMenKT/name.jpg on external storage, off the main thread. */
    public static Observable<Uri> saveImageAndGetPathObservable(Context context, String path, String name) {
        return Observable.fromCallable(() -> {
            // Created on each call, and an existing folder is kept; if creation fails, the
            // FileOutputStream below throws and the error goes to onError.
            File dir = new File(Environment.getExternalStorageDirectory(), "ChuMenKT");
            dir.mkdirs();
            // The .jpg suffix is added whatever the source format, and an existing file with the
            // same name is overwritten.
            File file = new File(dir, name + ".jpg");
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream;
                // try-with-resources closes both streams even when the copy fails.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            Uri uri = Uri.fromFile(file);
            // Sent only after the copy has completed, so gallery apps see the whole file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return uri;
        }).subscribeOn(Schedulers.io());
    }
}
