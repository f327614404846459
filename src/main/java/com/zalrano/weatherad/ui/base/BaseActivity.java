/*
 * Activity template: onCreate applies the saved theme, sets the layout, adopts a toolbar if the
 * layout has one, then calls initViews and only after that loadData.
 */
package com.zalrano.weatherad.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.utils.ThemeUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so that the theme applies to the views being created.
        setTheme(ThemeUtil.getTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar id keep the default action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initViews(savedInstanceState);
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Subclasses return 0 when they want no menu.
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract int getLayoutId();

    protected abstract int getMenuId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();
}
