/*
 * Robolectric tests of the joke tab's two child pages, text jokes and picture jokes, against the
 * StubServer: text jokes loaded in pages of 20 with an ad row, tracking of ad impressions and
 * clicks, recovery after a failed load, and what tapping a picture or banner does. setUp opens the
 * joke tab of a new MainActivity and keeps its child fragments, with index 0 the text page and
 * index 1 the picture page.
 */
package com.zalrano.weatherad.ui.joke;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.Harness;
import com.zalrano.weatherad.ui.MainActivity;
import com.zalrano.weatherad.ui.WebActivity;
import com.zalrano.weatherad.ui.joke.adapter.JokePicAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JokeFragmentTest {
    private StubServer server;
    private List<Fragment> tabs;

    @Before
    public void setUp() {
        server = Harness.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 1 in the main pager is the joke tab.
        tabs = Harness.tab(main, R.id.action_joke, 1).getChildFragmentManager().getFragments();
    }

    private static View item(RecyclerView list, int position) {
        // Only positions bound to a view have a holder, so callers must scroll or wait first;
        // otherwise the holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void textJokesPageInTwentiesWithTheAdAtThree() {
        JokeTextFragment text = (JokeTextFragment) tabs.get(0);
        RecyclerView list = text.recyclerView;
        // View type 0 at position 3 marks the ad row; waiting for it ensures the list has been
        // filled from the server.
        assertTrue(Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20
                && list.getAdapter().getItemViewType(3) == 0, 5000));
        // Scrolls the ad row into view so its holder exists and its impression is reported.
        list.scrollToPosition(3);
        assertTrue(Harness.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null, 1000));
        // Position 2 is an ordinary text joke, with its multi-line text exactly as the server sent
        // it.
        assertEquals("老师说考试很简单，\n简单的是老师。", ((TextView) item(list, 2).findViewById(R.id.tv_text)).getText().toString());
        assertTrue(Harness.waitFor(() -> server.hits.contains("/track/imp/native1"), 3000));
        // Tapping the ad title is expected to open WebActivity and report /track/clk/native1.
        item(list, 3).findViewById(R.id.tv_tittle).performClick();
        assertEquals(WebActivity.class.getName(), Harness.nextStartedActivity().getComponent().getClassName());
        assertTrue(Harness.waitFor(() -> server.hits.contains("/track/clk/native1"), 3000));

        // Reaching the end loads the next page, and the count going from 20 to 22 shows that rows
        // are appended.
        list.scrollToPosition(19);
        assertTrue(Harness.waitFor(() -> list.getAdapter().getItemCount() == 22, 5000));
        // A pull to refresh replaces the list, so the count goes back to 20.
        text.onRefresh(text.refreshLayout);
        assertTrue(Harness.waitFor(() -> list.getAdapter().getItemCount() == 20, 5000));
    }

    @Test
    public void failedLoadStopsTheSpinnerAndAPullThenShowsTheJokes() {
        JokeTextFragment text = new JokeTextFragment();
        // Points the new fragment at a path expected to fail, set before the fragment is added and
        // starts loading.
        text.joketextUrl = server.url() + "down";
        // Added on its own to the activity's content view, so it runs its normal lifecycle.
        tabs.get(0).getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, text).commitNow();
        // The spinner is shown by hand so the test can see the failed load stop it.
        text.refreshLayout.setRefreshing(true);
        text.onRefresh(text.refreshLayout);
        assertTrue(Harness.waitFor(() -> !text.refreshLayout.isRefreshing(), 3000));
        // Points the same fragment at the working path; the next pull must recover and show 20
        // rows.
        text.joketextUrl = server.url() + "textJoke";
        text.onRefresh(text.refreshLayout);
        assertTrue(Harness.waitFor(() -> text.recyclerView.getAdapter() != null && text.recyclerView.getAdapter().getItemCount() == 20, 5000));
    }

    @Test
    public void pictureJokesShowAndOpenOnTap() {
        RecyclerView list = ((JokePicFragment) tabs.get(1)).recyclerView;
        // Waits for four rows, an ad row at position 3, and the first row bound to a view.
        assertTrue(Harness.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(0) != null
                && list.getAdapter().getItemViewType(3) == 0, 5000));
        View first = item(list, 0);
        assertTrue(((TextView) first.findViewById(R.id.tv_tittle)).getText().length() > 0);
        // Tapping the picture is expected to open WebActivity with the image URL in the URL extra.
        first.findViewById(R.id.iv).performClick();
        assertEquals(server.url() + "img/pic1.png", Harness.nextStartedActivity().getStringExtra(WebActivity.URL));
        ((JokePicAdapter) list.getAdapter()).OnBannerClick(1);
        // OnBannerClick(1) is called on the adapter directly, and the banner ad at 1 is expected
        // to download com.example.news.apk into Download.
        assertTrue(Harness.lastDownload().getPath().endsWith("Download/com.example.news.apk"));
    }
}
