/*
 * Holds one shared thread pool for background work, built once in static initialisation. Tasks
 * queue in a bounded queue of 128; extra threads start only when that queue is full, and a task
 * refused by a saturated pool is logged instead of thrown to the caller.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class IoExecutor {
    private static final int coreCount = Runtime.getRuntime().availableProcessors();
    /**
     * availableProcessors is at least 1, so this always evaluates to 1.
     */
    private static final int corePoolSize = Math.min(coreCount,  1);
    /**
     * For example, 4 processors allow up to 9 threads.
     */
    private static final int maxPoolSize = coreCount * 2 + 1;

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "IoThread #" + threadCounter.getAndIncrement());
        }
    };

    public static final Executor executor = new ThreadPoolExecutor(
            corePoolSize,
            maxPoolSize,
            30,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory
    ) {
        @Override
        public void execute(Runnable command) {
            try {
                // A RejectedExecutionException from a full pool, or a null command, is caught here
                // and logged, so the task is dropped silently for the caller.
                super.execute(command);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    };
    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public static void execute2(Runnable runnable) {
        executor.execute(runnable);
    }

}
