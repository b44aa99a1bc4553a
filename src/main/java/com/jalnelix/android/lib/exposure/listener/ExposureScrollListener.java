/*
 * Reports list items as exposed at most once per position. When scrolling turns idle, or a
 * zero-delta scroll arrives while idle, reportVisible takes the visible range from the
 * RecyclerView, which must implement VisiblePositionProvider. ExposureTracker narrows that range
 * to positions not yet reported, marks them, and passes the range to the report listener.
 * clearExposed() resets the tracker so the same positions report again.
 */
package com.jalnelix.android.lib.exposure.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.exposure.visibility.ExposureLogger;
import com.jalnelix.android.lib.exposure.visibility.ExposureTracker;

/**
 * 列表曝光：停止滚动或布局变化后取可见区间，去掉已上报的位置，每个位置只上报一次
 */
public class ExposureScrollListener extends RecyclerView.OnScrollListener {

    private TriggerRecycleToReportListener reportListener;
    /**
     * Remembers reported positions across calls until clearExposed().
     */
    private final ExposureTracker exposureTracker = new ExposureTracker();

    public void setTriggerRecycleToReportListener(TriggerRecycleToReportListener reportListener) {
        this.reportListener = reportListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            reportVisible(recyclerView);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dx、dy均为0表示布局后可见区间变化（首次展示、数据变化），此时也上报
        if (dx == 0 && dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            reportVisible(recyclerView);
        }
    }

    /**
     * 上报可见区间中尚未上报的部分
     */
    public void reportVisible(RecyclerView recyclerView) {
        // Nothing is reported without a listener, with a disabled tracker, or when the view cannot
        // give its visible range.
        if (reportListener == null || !exposureTracker.isEnabled()
                || !(recyclerView instanceof VisiblePositionProvider)) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        VisiblePositionProvider provider = (VisiblePositionProvider) recyclerView;
        // The provider's last position is clamped to the adapter. Example: 12 visible with 10
        // items gives 9.
        int last = Math.min(provider.getLastVisiblePosition(), adapter.getItemCount() - 1);
        int first = exposureTracker.findFirstUnexposed(provider.getFirstVisiblePosition(), last);
        last = exposureTracker.findLastUnexposed(first, last);
        // A negative first position, or first past last, means the visible range holds nothing
        // unreported.
        if (first < 0 || first > last) {
            return;
        }
        // Positions are marked before the listener runs, so a report the listener itself triggers
        // does not repeat them.
        exposureTracker.markExposed(first, last);
        ExposureLogger.log("report " + first + " - " + last);
        reportListener.onReport(first, last);
    }

    /**
     * 数据整体刷新后调用，之后的可见项重新上报
     */
    public void clearExposed() {
        exposureTracker.clearExposed();
    }
}
