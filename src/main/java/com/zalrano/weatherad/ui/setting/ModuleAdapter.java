/*
 * Binds draggable module rows, each showing the module's name, its icon tinted through ThemeUtil,
 * and an enable switch. Toggling the switch writes the new state straight back into the Module
 * object, so the list data always reflects what the user sees.
 */
package com.zalrano.weatherad.ui.setting;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxtwsw.weatherad.R;
import com.zalrano.weatherad.model.Module;
import com.zalrano.weatherad.utils.ThemeUtil;

import java.util.List;

public class ModuleAdapter extends BaseItemDraggableAdapter<Module, BaseViewHolder> {

    public ModuleAdapter(int layoutResId, List<Module> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Module item) {
        TextView tv_module_name = helper.getView(R.id.tv_module_name);
        tv_module_name.setText(item.getName());
        Drawable resIcon = mContext.getDrawable(item.getResIcon());
        // The tinted drawable replaces the raw one and is placed to the left of the name.
        resIcon=ThemeUtil.setTintDrawable(resIcon,mContext);

        tv_module_name.setCompoundDrawablesWithIntrinsicBounds(resIcon,null,null,null);


        android.support.v7.widget.SwitchCompat switch_module_enable = helper.getView(R.id.switch_module_enable);
        // Clearing the old listener first stops setChecked from firing a recycled row's previous
        // listener, which would write this item's state into a different Module.
        switch_module_enable.setOnCheckedChangeListener(null);
        switch_module_enable.setChecked(item.isEnable());
        switch_module_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.setEnable(b);
            }
        });


    }
}
