/*
 * Passes at most one value from a notifying thread to a thread waiting with a timeout, through a
 * latch with a count of one.
 */
package com.qualator.lib.connect.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 一次性的阻塞器：一个线程等待，另一个线程送来结果或通知没有结果
 */
public class ThreadBlocker<T> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    /**
     * 等待结果，超时、被中断或 notifyNone 时返回 null
     */
    public T await(long timeoutMillis) {
        try {
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return value;
    }

    public synchronized void notifyValue(T result) {
        // Once the latch is down, later values are ignored, so the first notifyValue wins.
        if (latch.getCount() > 0) {
            value = result;
            latch.countDown();
        }
    }

    public void notifyNone() {
        // Opens the latch without setting a value, so await returns whatever value holds, null if
        // none was set.
        latch.countDown();
    }
}
