/*
 * Robolectric tests of how settings changes reach the main weather screen. One test turns a module
 * off and drags another to the top in SettingActivity, then checks MainActivity's module list and
 * toolbar title. One picks a theme and checks the primary colour that MainActivity's theme
 * resolves. One removes the GPS last known location and expects the failure toast.
 * Harness.prepare() runs before each test, and Harness.waitFor is used because the checked views
 * and toast appear only after setup() returns.
 */
package com.zalrano.weatherad.ui.setting;

import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.Harness;
import com.zalrano.weatherad.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Harness.prepare();
    }

    /**
     * Returns the first line of the index-th child's text; each child must be a TextView, and a
     * text with no newline comes back whole.
     */
    private static String module(LinearLayout modules, int index) {
        return ((TextView) modules.getChildAt(index)).getText().toString().split("\n")[0];
    }

    @Test
    public void modulesTurnedOffAndMovedShowSoOnTheWeatherTab() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        RecyclerView list = settings.get().findViewById(R.id.rv_module);
        // Clicks the enable switch of the item at adapter position 2; that holder must already be
        // laid out, or findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_module_enable).performClick();
        ((ModuleAdapter) list.getAdapter()).onItemDragMoving(1, 0);
        settings.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout modules = main.findViewById(R.id.ll_modules);
        // Waits up to 5000 ms for exactly two module views: the turned-off module must be gone,
        // and the moved one must come first.
        assertTrue(Harness.waitFor(() -> modules.getChildCount() == 2, 5000));
        assertEquals("未来预报", module(modules, 0));
        assertEquals("实时天气", module(modules, 1));
        assertEquals("北京", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void chosenThemeColoursTheScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Looks up the RadioButton by the literal view id 2, so this depends on how
        // SettingActivity assigns ids to its theme buttons.
        settings.<android.widget.RadioButton>findViewById(2).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TypedValue primary = new TypedValue();
        // Passing true resolves references, so data holds the final colour value rather than a
        // resource reference.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF388E3C, primary.data);
    }

    @Test
    public void weatherWithoutLocationShowsToast() {
        Context app = RuntimeEnvironment.getApplication();
        // Only GPS is cleared; the stub LocationClient also tries the network and passive
        // providers, so they must have no location either.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Harness.waitFor(() -> "获取天气失败，请检查定位和网络".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }
}
