/*
 * Weather page: gets one location fix, asks the weather server about that place, and rebuilds a
 * column of text cards, one per enabled module in the saved order. Loading starts on first
 * visibility and again whenever MainActivity invokes the listener registered here.
 */
package com.zalrano.weatherad.ui.weather;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.http.RetrofitUtil;
import com.zalrano.weatherad.http.api.WeatherController;
import com.zalrano.weatherad.location.RxLocation;
import com.zalrano.weatherad.model.Module;
import com.zalrano.weatherad.model.Weather;
import com.zalrano.weatherad.ui.MainActivity;
import com.zalrano.weatherad.ui.base.BaseFragment;
import com.zalrano.weatherad.utils.ThemeUtil;
import com.zalrano.weatherad.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The weather of the phone's place, in the enabled modules, in the user's order. */
public class WeatherFragment extends BaseFragment {
    private Toolbar toolbar;
    private LinearLayout llModules;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    protected void initViews() {
        toolbar = findView(R.id.toolbar);
        toolbar.setTitle("天气");
        llModules = findView(R.id.ll_modules);
        // Hands loadWeather to MainActivity so that its weather click reloads this page.
        MainActivity.setOnWeatherClickListener(this::loadWeather);
    }

    @Override
    protected void lazyFetchData() {
        loadWeather();
    }

    private void loadWeather() {
        // observeOn moves the request onto the io scheduler, and results and errors come back on
        // the main thread; any failure, of location or network, ends in one toast.
        RxLocation.get().locate(getActivity())
                .observeOn(Schedulers.io())
                .flatMap(location -> RetrofitUtil.getInstance().create(WeatherController.class)
                        .weather(location.getLatitude(), location.getLongitude()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> ToastUtil.showShort("获取天气失败，请检查定位和网络"));
    }

    private void show(Weather weather) {
        // The reply can arrive after the fragment is detached, when there is no activity to draw
        // into.
        if (getActivity() == null) {
            return;
        }
        toolbar.setTitle(weather.getCity());
        llModules.removeAllViews();
        // Modules are read from preferences on every show, so changes saved in settings apply at
        // the next load.
        for (Module module : Module.load(getActivity())) {
            if (!module.isEnable()) {
                continue;
            }
            // NOW gives one line from the current conditions, DAILY the forecast list, and any
            // other name the life list; three forecast days make a card of the name plus three
            // lines.
            List<?> lines = Module.NOW.equals(module.getName()) ? Collections.singletonList(weather.getNow())
                    : Module.DAILY.equals(module.getName()) ? weather.getDaily() : weather.getLife();
            StringBuilder text = new StringBuilder(module.getName());
            for (Object line : lines) {
                text.append('\n').append(line);
            }
            TextView card = new TextView(getActivity());
            card.setText(text);
            // These paddings, and the drawable padding below, are raw pixels, not dp.
            card.setPadding(0, 16, 0, 32);
            card.setCompoundDrawablePadding(24);
            // The icon is tinted through ThemeUtil.
            card.setCompoundDrawablesWithIntrinsicBounds(ThemeUtil.setTintDrawable(
                    getActivity().getDrawable(module.getResIcon()), getActivity()), null, null, null);
            llModules.addView(card);
        }
    }
}
