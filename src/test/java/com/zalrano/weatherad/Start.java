/*
 * Walks through the app under Robolectric with native graphics and saves a screenshot at each
 * stage: the splash ad pages, the main screen, then each other bottom tab. It asserts nothing and
 * ignores every waitFor result, so a timeout only leads to a later screenshot or a lookup that
 * throws.
 */
package com.zalrano.weatherad;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric against the server stand-in and draws each screen under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Must come first, so the splash screen's requests go to the StubServer.
        Harness.prepare();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 10 s for the skip control to appear, then pauses 1.5 s more so images can
        // load before the shot.
        Harness.waitFor(() -> splash.findViewById(R.id.skip).getVisibility() == View.VISIBLE, 10000);
        Harness.waitFor(() -> false, 1500);
        Harness.shot(splash.getWindow().getDecorView(), "1-splash");
        ViewPager pages = splash.findViewById(R.id.vp);
        // Jumping to the last ad page is what starts the splash screen's countdown toward the next
        // activity.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        Harness.waitFor(() -> false, 2500);
        Harness.shot(splash.getWindow().getDecorView(), "1-splash-last");
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] next = new Intent[1];
        // nextStartedActivity consumes intents, so the intent that made the condition true is kept
        // in next[0].
        Harness.waitFor(() -> (next[0] = Harness.nextStartedActivity()) != null, 15000);
        // Builds whichever activity the splash screen launched, taking the class named in the
        // intent and using that intent as the activity's starting intent.
        Activity main = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(Activity.class), next[0]).setup().get();
        Harness.waitFor(() -> false, 3000);
        Harness.shot(main.getWindow().getDecorView(), "2-main-weather");
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        int[] tabs = {R.id.action_joke, R.id.action_web, R.id.action_three};
        // Each file takes the title of menu item i + 1, which matches tabs[i] only when the
        // weather tab is item 0 and the rest follow in this order; the shots are numbered 3, 4 and
        // 5.
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            Harness.waitFor(() -> false, 2000);
            Harness.shot(main.getWindow().getDecorView(), (3 + i) + "-main-" + navigation.getMenu().getItem(i + 1).getTitle());
        }
    }
}
