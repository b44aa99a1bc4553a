package com.fenvolin.lib.file.loader;

import com.fenvolin.lib.file.loader.util.QueueProcessingType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the default parts of a configuration.
 */
public class DefaultConfigurationFactory {

    private static final AtomicInteger POOL = new AtomicInteger(1);

    /**
     * A fixed pool of daemon threads. LIFO runs the newest queued load first.
     */
    public static Executor createExecutor(int threadPoolSize, final int threadPriority, QueueProcessingType type) {
        BlockingQueue<Runnable> queue = type == QueueProcessingType.LIFO
                ? new LifoBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        final String prefix = "file-loader-" + POOL.getAndIncrement() + "-";
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + count.getAndIncrement());
                t.setDaemon(true);
                t.setPriority(threadPriority);
                return t;
            }
        };
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue, factory);
    }

    /** Takes from the head and adds at the head, so the last task added runs first. */
    private static class LifoBlockingDeque<T> extends LinkedBlockingDeque<T> {
        @Override
        public boolean offer(T t) {
            return super.offerFirst(t);
        }

        @Override
        public boolean add(T t) {
            return super.offerFirst(t);
        }
    }
}
