/*
 * Robolectric tests of the "mine" tab, page 3 of MainActivity, and of FeedBackActivity: picking an
 * avatar, the settings rows and the auto-update switch, a manual update check and the feedback
 * form. Each test prepares the Harness, builds MainActivity and keeps the tab's root view. Clicks
 * are checked through the intents they start, SPUtil values, toasts and the files written.
 */
package com.zalrano.weatherad.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.Harness;
import com.zalrano.weatherad.ui.setting.SettingActivity;
import com.zalrano.weatherad.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private StubServer server;
    private MainActivity main;
    private View mine;

    @Before
    public void setUp() {
        server = Harness.prepare();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is read from the adapter after its tab is selected, so its view already
        // exists.
        mine = Harness.tab(main, R.id.action_three, 3).getView();
        // Discards one intent started during setup, so the first started() call reads the intent
        // its own click produced.
        Harness.nextStartedActivity();
    }

    private String started(int buttonId) {
        mine.findViewById(buttonId).performClick();
        Intent next = Harness.nextStartedActivity();
        // Explicit intents are named by their target class, and implicit ones, such as a chooser,
        // by their action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void pickedAvatarIsSavedUnderChuMenKT() throws Exception {
        mine.findViewById(R.id.ll_login).performClick();
        // Peeked rather than consumed, so the same intent can be passed to receiveResult.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(main.getCacheDir(), "me.png");
        // Three known bytes, enough to show that the copy is exact.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // Hands the file back as a picker would; the fragment then copies it to external storage.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File saved = new File(Environment.getExternalStorageDirectory(), "ChuMenKT/chumenkantianhead.jpg");
        // The copy runs on a background scheduler, so the test polls for the file.
        assertTrue(Harness.waitFor(saved::exists, 3000));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void rowsOpenTheirPagesAndSwitchKeepsAutoUpdate() {
        Switch autoUpdate = mine.findViewById(R.id.sh);
        // Checked at start, matching the true default used for AutoUpdate.
        assertTrue(autoUpdate.isChecked());
        autoUpdate.performClick();
        // The switch's new state is saved under AutoUpdate as a Boolean.
        assertEquals(false, SPUtil.get(main, "AutoUpdate", true));
        assertEquals(SettingActivity.class.getName(), started(R.id.btn_setting));
        assertEquals(FeedBackActivity.class.getName(), started(R.id.btn_feedback));
        assertEquals(WebActivity.class.getName(), started(R.id.btn_agreement));
        // Sharing goes through a chooser, so only the action can be compared.
        assertEquals(Intent.ACTION_CHOOSER, started(R.id.btn_share_app));

        // A versionCode of 1 is not higher than the installed version here, so the manual check
        // finds nothing newer and shows the up-to-date toast.
        server.update.addProperty("versionCode", 1);
        try {
            mine.findViewById(R.id.btn_check_update).performClick();
            assertTrue(Harness.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 3000));
        } finally {
            // Set back to 2 so the server keeps offering a newer version to the tests that expect
            // the update dialog.
            server.update.addProperty("versionCode", 2);
        }
    }

    @Test
    public void feedbackRefusesEmptyContentAndMailsTheRest() {
        // Built on its own, outside MainActivity.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        // An empty field gives a toast, keeps the screen open and starts nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertNull(Harness.nextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("很好用");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting starts a chooser whose EXTRA_INTENT holds the mail intent.
        Intent mail = Harness.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail text must begin with what was typed; startsWith allows for anything appended
        // after it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("很好用"));
    }
}
