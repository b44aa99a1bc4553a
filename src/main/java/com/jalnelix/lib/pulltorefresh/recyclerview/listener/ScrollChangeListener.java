/*
 * Mirrors the two RecyclerView scroll callbacks so that outside code can observe the scrolling
 * that ScrollListener forwards.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * WdRecyclerView 列表滚动回调
 */
public interface ScrollChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
