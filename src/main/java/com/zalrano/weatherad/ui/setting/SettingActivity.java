/*
 * Settings screen with a radio group of themes built from ThemeUtil.NAMES and a draggable list of
 * modules. A theme pick is saved, announced with ThemeChangedEvent and applied by recreating the
 * activity. Module edits stay in memory and are written on pause only when their JSON differs from
 * the last saved copy, after which ModuleChangedEvent is posted.
 */
package com.zalrano.weatherad.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.event.ModuleChangedEvent;
import com.zalrano.weatherad.event.ThemeChangedEvent;
import com.zalrano.weatherad.model.Module;
import com.zalrano.weatherad.ui.base.BaseActivity;
import com.zalrano.weatherad.utils.ThemeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** Theme choice, and the weather modules: on or off, and their order by drag. */
public class SettingActivity extends BaseActivity {
    private List<Module> modules;
    /**
     * JSON of the modules as last saved, used to skip the write when nothing changed.
     */
    private String savedModules;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("设置");
        RadioGroup themes = findViewById(R.id.rg_theme);
        for (int i = 0; i < ThemeUtil.NAMES.length; i++) {
            RadioButton button = new RadioButton(this);
            // The id is index + 1, so the checked id maps back by subtracting 1; theme index 2
            // gets id 3.
            button.setId(i + 1);
            button.setText(ThemeUtil.NAMES[i]);
            themes.addView(button);
        }
        // Checked before the listener is attached, so the initial check neither saves nor
        // recreates.
        themes.check(ThemeUtil.getThemeIndex(this) + 1);
        themes.setOnCheckedChangeListener((group, checkedId) -> {
            ThemeUtil.setThemeIndex(this, checkedId - 1);
            EventBus.getDefault().post(new ThemeChangedEvent());
            // recreate reruns BaseActivity.onCreate, which applies the newly saved theme.
            recreate();
        });

        modules = Module.load(this);
        savedModules = Module.toJson(modules);
        // The adapter works on this same list, so drags and toggles change modules directly.
        ModuleAdapter adapter = new ModuleAdapter(R.layout.item_module, modules);
        RecyclerView recyclerView = findViewById(R.id.rv_module);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter)).attachToRecyclerView(recyclerView);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Comparing the JSON catches reordering as well as toggles.
        String json = Module.toJson(modules);
        if (!json.equals(savedModules)) {
            savedModules = json;
            Module.save(this, modules);
            EventBus.getDefault().post(new ModuleChangedEvent());
        }
    }
}
