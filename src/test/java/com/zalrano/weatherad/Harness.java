/*
 * Shared Robolectric setup and polling helpers for the app's tests. prepare() must run before any
 * activity is built: it points the app's saved server settings at the StubServer, grants
 * permissions and sets a last known GPS position. waitFor() advances the main looper alongside
 * real time, so both background network work and delayed main-thread tasks make progress. The
 * other helpers read what the app did through Robolectric shadows: started intents, download
 * requests and the drawn views.
 */
package com.zalrano.weatherad;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.MainActivity;

import com.zalrano.weatherad.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The phone of the runs and tests: the server stand-in in the settings, permissions granted, a last known place. */
public final class Harness {

    public static StubServer prepare() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        // The app reads both its main and its joke server addresses from these SPUtil keys, so
        // both now point at the same StubServer.
        SPUtil.put(app, "SERVER", server.url());
        SPUtil.put(app, "JOKE_SERVER", server.url());
        // Granted on the shadow application, so the app's permission checks pass without any
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fixed GPS position at latitude 39.9 and longitude 116.4, returned as the last known
        // location; tests that want the location to fail set it back to null.
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        return server;
    }

    /** Runs the main looper, its clock kept with real time, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked first in each round, so a condition that already holds returns
        // at once without idling.
        for (long waited = 0; !condition.getAsBoolean(); waited += 20) {
            // With millis 3000, the last check happens at waited 3000 and the loop gives up at
            // 3020, after about 151 rounds of 20 ms.
            if (waited > millis) {
                return false;
            }
            // Moves the main looper's clock 20 ms forward and runs the tasks that come due, such
            // as postDelayed timers; the sleep below gives real threads, such as network calls,
            // the same 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns the checked interruption into an unchecked exception that fails the test.
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever became due as the condition turned true. With an always-false condition,
        // the whole call is just a pause on both clocks.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Shows the tab of the main screen and gives its fragment. */
    public static Fragment tab(MainActivity main, int itemId, int position) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        // itemId and position must name the same tab; the fragment comes from the adapter's
        // getItem, not from the pager's current page.
        ViewPager pages = main.findViewById(R.id.vp_content);
        return ((MainActivity.CustomViewPagerAdapter) pages.getAdapter()).getItem(position);
    }

    public static Intent nextStartedActivity() {
        // Takes the next queued started intent off the shadow application, or returns null when
        // none is left, so each intent is seen only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Where the last download asked of the DownloadManager goes. */
    public static Uri lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is at getRequestCount() - 1, so at least one download must have been
        // requested before this is called.
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getDestination();
    }

    /** Draws the view to target/screens/NAME.png. */
    public static void shot(View view, String name) throws IOException {
        // The view must already be laid out with a non-zero size, since Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory, and an existing file with the
        // same name is replaced.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
