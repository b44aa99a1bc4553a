/*
 * Implemented by the list view itself to give its first and last visible positions, inclusive, for
 * exposure reporting.
 */
package com.jalnelix.android.lib.exposure.listener;

/**
 * 提供列表当前的可见区间
 */
public interface VisiblePositionProvider {

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
