/*
 * Holds one shared set of defaults for pull-to-refresh widgets: a refresh-header factory, a
 * load-more footer provider and a refresh-state listener. Callers reach the single object through
 * getInstance and fill it with the setters. Each field stays null until it is set, so every reader
 * must allow for null.
 */
package com.jalnelix.lib.pulltorefresh;

import com.jalnelix.lib.pulltorefresh.base.listener.HeadLoadingViewFactory;
import com.jalnelix.lib.pulltorefresh.base.listener.LoadMoreViewProvider;
import com.jalnelix.lib.pulltorefresh.base.listener.PullDownEventListener;

/**
 * 全局配置：统一的刷新头、加载更多视图和刷新状态监听，作用于之后创建的所有刷新控件
 */
public class PullToRefreshConfig {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns this same
     * object on every call.
     */
    private static final PullToRefreshConfig INSTANCE = new PullToRefreshConfig();

    private HeadLoadingViewFactory headLoadingViewFactory;
    private LoadMoreViewProvider loadMoreViewProvider;
    private PullDownEventListener refreshStateListener;

    /**
     * Private so that INSTANCE remains the only instance.
     */
    private PullToRefreshConfig() {
    }

    public static PullToRefreshConfig getInstance() {
        return INSTANCE;
    }

    public HeadLoadingViewFactory getHeadLoadingViewFactory() {
        return headLoadingViewFactory;
    }

    public void setHeadLoadingViewFactory(HeadLoadingViewFactory headLoadingViewFactory) {
        this.headLoadingViewFactory = headLoadingViewFactory;
    }

    public LoadMoreViewProvider getLoadMoreViewProvider() {
        return loadMoreViewProvider;
    }

    public void setLoadMoreViewProvider(LoadMoreViewProvider loadMoreViewProvider) {
        this.loadMoreViewProvider = loadMoreViewProvider;
    }

    public PullDownEventListener getRefreshStateListener() {
        return refreshStateListener;
    }

    public void setRefreshStateListener(PullDownEventListener refreshStateListener) {
        this.refreshStateListener = refreshStateListener;
    }
}
