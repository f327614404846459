/*
 * Robolectric tests of the splash screen's three routes to MainActivity: through its ad pages and
 * countdown, straight on when the ad request does not answer 200, and after a toast when no
 * location is known. setUp only prepares the Harness, so each test changes the StubServer or the
 * location first and then builds the splash activity itself.
 */
package com.zalrano.weatherad.ui;

import android.content.Context;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Harness.prepare();
    }

    private static boolean mainStarted(long millis) {
        // Each poll consumes one started intent, so intents for other activities are dropped while
        // waiting for MainActivity.
        return Harness.waitFor(() -> {
            android.content.Intent next = Harness.nextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        }, millis);
    }

    @Test
    public void showsEachAdAndCountsDownOnTheLastToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pages = splash.findViewById(R.id.vp);
        // The adapter appears only after the ad answer arrives, hence the long wait.
        assertTrue(Harness.waitFor(() -> pages.getAdapter() != null, 10000));
        // The StubServer's open ads fill two pages.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(Harness.waitFor(() -> server.hits.contains("/track/imp/open1"), 3000));
        // Nothing is started while the first page is showing.
        assertNull(Harness.nextStartedActivity());
        // Page 1 is the last page, where the countdown runs.
        pages.setCurrentItem(1);
        TextView skip = splash.findViewById(R.id.skip);
        // The skip label counts down and must show between one and four seconds left.
        assertTrue(Harness.waitFor(() -> skip.getText().toString().matches("跳过[1-4]秒"), 3000));
        // After the countdown, MainActivity must start within 6 s.
        assertTrue(mainStarted(6000));
    }

    @Test
    public void answerOtherThan200GoesStraightToMain() {
        // Removing the cmkt_open entry is expected to make the ad request answer with a status
        // other than 200; the finally block puts it back for the other tests.
        JsonElement open = server.ads.remove("cmkt_open");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(mainStarted(5000));
        } finally {
            server.ads.add("cmkt_open", open);
        }
    }

    @Test
    public void failedLocationShowsToastThenGoesToMain() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The permission toast is expected before the screen moves on.
        assertTrue(Harness.waitFor(() -> "请授权相关权限。".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(mainStarted(3000));
    }
}
