/*
 * One boolean hook that is consulted before a pull-down gesture is allowed.
 */
package com.jalnelix.lib.pulltorefresh.base.listener;

/**
 * 下拉前的额外检查，返回false时不允许下拉
 */
public interface PullDownCheckListener {

    boolean canPullDown();
}
