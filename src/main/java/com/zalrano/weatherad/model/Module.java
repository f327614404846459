/*
 * A weather module for the settings list and the weather screen: name, icon resource and enabled
 * flag. A list of modules is persisted as JSON under one preference key, and load and save
 * round-trip it through Gson, so the list order is the user's display order.
 */
package com.zalrano.weatherad.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.utils.SPUtil;

import java.util.Arrays;
import java.util.List;

public class Module {
    /**
     * The names double as identifiers: WeatherFragment chooses a module's data by comparing its
     * name to these.
     */
    public static final String NOW = "实时天气", DAILY = "未来预报", LIFE = "生活指数";
    private static final String KEY = "MODULES";

    private String name;
    private int resIcon;
    private boolean enable;

    public Module(String name, int resIcon, boolean enable) {
        this.name = name;
        this.resIcon = resIcon;
        this.enable = enable;
    }

    /** The weather modules in the user's order, as kept under MODULES; all three, enabled, at first. */
    public static List<Module> load(Context context) {
        // An empty string means nothing has been saved yet.
        String json = (String) SPUtil.get(context, KEY, "");
        if (json.isEmpty()) {
            // Arrays.asList gives a fixed-size list: items can be reordered and toggled, but not
            // added or removed.
            return Arrays.asList(new Module(NOW, R.drawable.ic_module_now, true),
                    new Module(DAILY, R.drawable.ic_module_daily, true),
                    new Module(LIFE, R.drawable.ic_module_life, true));
        }
        return new Gson().fromJson(json, new TypeToken<List<Module>>() {
        }.getType());
    }

    public static String toJson(List<Module> modules) {
        return new Gson().toJson(modules);
    }

    public static void save(Context context, List<Module> modules) {
        SPUtil.put(context, KEY, toJson(modules));
    }

    public String getName() {
        return name;
    }

    public int getResIcon() {
        return resIcon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
