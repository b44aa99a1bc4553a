/*
 * Callbacks through which WdPullToRefreshBase reports whether the load-more footer applies to the
 * current mode, and when loading more finishes.
 */
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface LoadStateListener {

    /**
     * 该页面支持上拉加载更多
     *
     */
    void onFooterEnabled();

    /**
     * 该页面不支持上拉加载更多
     */
    void onFooterDisabled();

    /**
     * 非上拉状态下刷新完成且有待处理的加载更多时调用
     */
    void onLoadMoreFinished();

    /**
     * 上拉加载完成时调用
     *
     */
    @Deprecated
    void onLoadMoreComplete();
}
