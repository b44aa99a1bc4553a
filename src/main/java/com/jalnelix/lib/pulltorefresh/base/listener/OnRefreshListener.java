package com.jalnelix.lib.pulltorefresh.base.listener;

/**
 * 刷新回调
 */
public interface OnRefreshListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 上拉加载更多
     */
    void onPullUpToRefresh();
}
