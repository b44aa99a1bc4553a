/*
 * One callback that receives each new WdPullToRefreshBase.RefreshState as the pull-down state
 * changes.
 */
package com.jalnelix.lib.pulltorefresh.base.listener;

import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;

/**
 * 下拉状态变化监听
 */
public interface PullDownEventListener {

    void onRefreshStateChanged(WdPullToRefreshBase.RefreshState state);
}
