/*
 * Adds nothing to GridLayoutManager beyond exposing its two-argument constructor that takes a
 * context and a column count.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格布局，头部、底部和加载行由 LoadMoreAdapter 设为占满一行
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
