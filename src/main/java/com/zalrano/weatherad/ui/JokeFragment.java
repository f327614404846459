/*
 * Jokes tab hosting two pages in a ViewPager, text jokes first and picture jokes second, with a
 * TabLayout bound to the pager for the titles.
 */
package com.zalrano.weatherad.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.ui.base.BaseFragment;
import com.zalrano.weatherad.ui.joke.JokePicFragment;
import com.zalrano.weatherad.ui.joke.JokeTextFragment;

/** The jokes tab: text jokes and picture jokes. */
public class JokeFragment extends BaseFragment {
    /**
     * The order must match getItem: index 0 is the text page and index 1 the picture page.
     */
    private static final String[] TITLES = {"段子", "趣图"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_joke_tab;
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = findView(R.id.vp_joke);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position, so returning a new one on each call is expected.
                return position == 0 ? new JokeTextFragment() : new JokePicFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findView(R.id.tab_joke);
        // The tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void lazyFetchData() {
    }
}
