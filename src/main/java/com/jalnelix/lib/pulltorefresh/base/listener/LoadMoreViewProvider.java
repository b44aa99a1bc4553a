/*
 * Declares one factory method that returns a BaseLoadMoreView to use as the list's footer row.
 */
package com.jalnelix.lib.pulltorefresh.base.listener;

import com.jalnelix.lib.pulltorefresh.base.loadview.BaseLoadMoreView;

/**
 * 自定义底部加载更多视图，返回空时使用默认视图
 */
public interface LoadMoreViewProvider {

    BaseLoadMoreView createLoadMoreView();
}
