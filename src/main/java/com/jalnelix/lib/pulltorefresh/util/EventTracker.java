/*
 * Writes debug-level log lines under one fixed tag; track prefixes the message with "event: ",
 * while log writes it unchanged.
 */
package com.jalnelix.lib.pulltorefresh.util;

import android.util.Log;

/**
 * 刷新过程中的事件记录
 */
public class EventTracker {

    private static final String TAG = "WdPullToRefresh";

    /**
     * 下拉状态事件
     */
    public static void track(String event) {
        Log.d(TAG, "event: " + event);
    }

    /**
     * 上拉、预加载等过程日志
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
