/*
 * Hands one message per wait from a delivering thread to a waiting thread, keyed by string. Each
 * await puts a one-slot queue under its key and removes it when done.
 */
package com.qualator.lib.connect.util;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 按 key 等待另一个线程送达的消息（如 "shake_hand"、"heartbeat" 的回包）。
 * 送达时没有线程在等，消息即丢弃。
 */
public final class MessageAwaiter {

    private static final Map<String, BlockingQueue<Object>> waiters = new ConcurrentHashMap<>();

    private MessageAwaiter() {
    }

    /**
     * 等待 key 上的消息，超时或被中断返回 null
     */
    public static Object await(String key, long timeoutMillis) {
        BlockingQueue<Object> queue = new ArrayBlockingQueue<>(1);
        // A second await on the same key replaces this queue, so the earlier waiter can then only
        // time out.
        waiters.put(key, queue);
        try {
            return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Removes the entry only if the key still maps to this queue, so a newer waiter on the
            // same key is left in place.
            waiters.remove(key, queue);
        }
    }

    public static void deliver(String key, Object message) {
        BlockingQueue<Object> queue = waiters.get(key);
        // Null messages are dropped, so a null from await always means a timeout or an interrupt.
        if (queue != null && message != null) {
            queue.offer(message);
        }
    }
}
