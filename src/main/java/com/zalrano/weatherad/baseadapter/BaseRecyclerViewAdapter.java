/*
 * Base adapter holding a Context and the item list. getItemCount reads the list, and setList swaps
 * it and redraws; subclasses create the view holders and do the binding.
 */
package com.zalrano.weatherad.baseadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before setList is ever called.
     */
    protected List<T> mList = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the very list given, so later changes to it show after notifyDataSetChanged. */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
