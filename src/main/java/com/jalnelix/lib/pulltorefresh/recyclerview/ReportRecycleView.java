/*
 * Specialises ExposureReportRecyclerView with ScrollListener as its scroll-listener type and adds
 * nothing else; the three constructors pass through the code, XML and style variants.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnelix.android.lib.exposure.view.ExposureReportRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollListener;

/**
 * WdRecyclerView 的内容列表，滚动由 ScrollListener 处理（上拉、预加载、曝光）
 */
public class ReportRecycleView extends ExposureReportRecyclerView<ScrollListener> {

    public ReportRecycleView(Context context) {
        super(context);
    }

    public ReportRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
