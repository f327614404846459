// Stand-in for SmartRefreshLayout: SwipeRefreshLayout pull-to-refresh plus load-more at the end of a RecyclerView child.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener listener;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener l) {
        listener = l;
        setOnRefreshListener(() -> l.onRefresh(this));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Load-more is wired only for a RecyclerView added as a direct child; SmartRefreshLayout
        // also drives other scrolling content such as a ListView or ScrollView.
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (listener != null && !loading && rv.getAdapter() != null
                            && rv.getAdapter().getItemCount() > 0 && !rv.canScrollVertically(1)) {
                        loading = true;
                        listener.onLoadMore(SmartRefreshLayout.this);
                    }
                }
            });
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }
}
