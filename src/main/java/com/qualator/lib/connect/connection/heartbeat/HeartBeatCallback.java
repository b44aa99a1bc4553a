/*
 * Receives the outcome of one heartbeat task through one of four calls.
 */
package com.qualator.lib.connect.connection.heartbeat;

/**
 * 一次心跳任务的结果
 */
interface HeartBeatCallback {

    /**
     * 收到心跳回包，costTime 为耗时（毫秒）
     */
    void onSuccess(long costTime);

    void onFail();

    void imNotLogin();

    void networkUnavailable();
}
