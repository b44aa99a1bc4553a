/*
 * A RecyclerView that answers VisiblePositionProvider by passing itself to RecyclerViewPositions.
 * It also keeps one typed scroll listener for later configuration. setOnScrollListener both stores
 * that listener and registers it with the RecyclerView, and setTriggerRecycleToReportListener
 * forwards to the stored listener, so the setter has to run first.
 */
package com.jalnelix.android.lib.exposure.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.lib.exposure.listener.ExposureScrollListener;
import com.jalnelix.android.lib.exposure.listener.TriggerRecycleToReportListener;
import com.jalnelix.android.lib.exposure.listener.VisiblePositionProvider;
import com.jalnelix.android.lib.exposure.visibility.RecyclerViewPositions;

/**
 * 列表曝光组件自定义RecyclerView
 */
public class ExposureReportRecyclerView<T extends ExposureScrollListener> extends RecyclerView implements VisiblePositionProvider {

    /**
     * Null until setOnScrollListener runs. setTriggerRecycleToReportListener dereferences it
     * without a check, so a non-null listener passed before that throws NullPointerException.
     */
    protected T scrollListener;

    public ExposureReportRecyclerView(Context context) {
        super(context);
    }

    public ExposureReportRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureReportRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewPositions.getFirstVisiblePosition(this);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewPositions.getLastVisiblePosition(this);
    }

    public T getOnScrollListener() {
        return scrollListener;
    }

    /**
     * Each call adds another scroll listener to the RecyclerView without removing the previous
     * one, while this field keeps only the latest.
     */
    public void setOnScrollListener(T scrollListener) {
        this.scrollListener = scrollListener;
        addOnScrollListener(scrollListener);
    }

    public void setTriggerRecycleToReportListener(TriggerRecycleToReportListener l) {
        if (l != null) {
            scrollListener.setTriggerRecycleToReportListener(l);
        }
    }
}
