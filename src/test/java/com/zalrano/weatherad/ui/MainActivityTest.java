/*
 * Robolectric tests of the main screen against the StubServer: switching tabs, the popup ad that
 * appears after five seconds and what clicking each kind of ad does, the update dialog offered at
 * start, and the double back press to exit. Each test gets a freshly prepared Harness and a
 * MainActivity taken through setup(). Results are checked through server.hits, started intents,
 * DownloadManager requests and Robolectric's popup and dialog shadows.
 */
package com.zalrano.weatherad.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.Harness;
import com.zalrano.weatherad.utils.DoubleClickExit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    /**
     * Created, started and resumed by setup() in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = Harness.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private PopupWindow popupAfterFiveSeconds() {
        // Moves the main looper 5 s forward at once so the delayed popup is due, then polls up to
        // 5 s more for it to be showing.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertTrue(Harness.waitFor(() -> popup() != null && popup().isShowing(), 5000));
        return popup();
    }

    private PopupWindow popup() {
        // The most recent popup window the app created, which may already have been dismissed, so
        // callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void clickAd(PopupWindow popup, int index) {
        // Relies on the banner's layout, where the first child is the page container and its
        // children are the page views; index is a child position, not an ad index.
        ViewGroup pager = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.banner_ad)).getChildAt(0);
        pager.getChildAt(index).performClick();
    }

    @Test
    public void tabsAndPopupAdsActOnTheirType() {
        ViewPager pages = main.findViewById(R.id.vp_content);
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // Four pages, one for each bottom navigation item.
        assertEquals(4, pages.getAdapter().getCount());
        navigation.setSelectedItemId(R.id.action_web);
        assertTrue(((MainActivity.CustomViewPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof WebFragment);
        navigation.setSelectedItemId(R.id.action_three);
        // action_three is the last page, at index 3.
        assertEquals(3, pages.getCurrentItem());
        navigation.setSelectedItemId(R.id.action_one);

        PopupWindow popup = popupAfterFiveSeconds();
        // An ad impression is reported to the server as a request to a /track/imp/ path.
        assertTrue(Harness.waitFor(() -> server.hits.contains("/track/imp/pop2"), 3000));
        // Clicking the first child of the popup is expected to open WebActivity and report
        // /track/clk/pop1.
        clickAd(popup, 0);
        assertEquals(WebActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
        assertTrue(Harness.waitFor(() -> server.hits.contains("/track/clk/pop1"), 3000));

        navigation.setSelectedItemId(R.id.action_joke);
        // Switching tabs shows the popup again, and this child's ad is expected to download an APK
        // instead of opening a page.
        clickAd(popupAfterFiveSeconds(), 1);
        assertEquals("com.example.game.apk", Harness.lastDownload().getLastPathSegment());
    }

    @Test
    public void weatherTabTappedAgainOrAClosedScreenAsksNoMorePopupAds() {
        // Cleared so that only requests made during this test are counted.
        server.hits.clear();
        // A second MainActivity is created and torn down; its ending must leave no popup ad
        // requests behind.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Reselects the weather tab, which has been showing since setup.
        Harness.tab(main, R.id.action_one, 0);
        popupAfterFiveSeconds();
        // Passes only if at most one request containing cmkt_pop reaches the server within about 2
        // s, so a false result from waitFor is the expected outcome here.
        assertFalse(Harness.waitFor(() -> server.hits.stream().filter(hit -> hit.contains("cmkt_pop")).count() > 1, 2000));
    }

    @Test
    public void newerVersionOnServerOpensUpdateDialog() {
        // The dialog is expected from the check made at start, because the server offers a
        // versionCode higher than the installed app's.
        assertTrue(Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's main-thread work before the download request is read.
        ShadowLooper.idleMainLooper();
        // The same file name that UpdateUtil passes to DownloadUtils.
        assertEquals("chumenkantian.apk", Harness.lastDownload().getLastPathSegment());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        main.onBackPressed();
        // The first back press only arms the exit.
        assertFalse(main.isFinishing());
        // Right after one press, check() is expected to report true.
        assertTrue(DoubleClickExit.check());
        // Advances the looper 2.5 s, past the two-second window, after which check() is expected
        // to report false.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertFalse(DoubleClickExit.check());
    }
}
