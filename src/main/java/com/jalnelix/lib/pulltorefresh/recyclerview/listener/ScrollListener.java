/*
 * Scroll listener for a WdRecyclerView. It first runs the inherited exposure handling, then runs
 * the loading checks on the owning list, and then forwards the event to an optional outside
 * ScrollChangeListener. Because of this order, outside observers see each event only after the
 * pull-up and preload checks have run.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.exposure.listener.ExposureScrollListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

/**
 * 列表滚动时检查上拉加载和预加载，并把曝光交给 ExposureScrollListener
 */
public class ScrollListener extends ExposureScrollListener {

    private final WdRecyclerView wdRecyclerView;
    private ScrollChangeListener scrollChangeListener;

    public ScrollListener(WdRecyclerView wdRecyclerView) {
        this.wdRecyclerView = wdRecyclerView;
    }

    public void setScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Checked again once scrolling stops, in addition to the check made on every scroll
            // step.
            wdRecyclerView.checkPullUpTrigger();
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Preload is checked only when the pull-up check returns false, so the two never both run
        // for the same scroll step.
        if (!wdRecyclerView.checkPullUpTrigger()) {
            wdRecyclerView.checkPreLoad();
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
