/*
 * Static helpers: a shared background executor, a logger, and a broadcast sender that keeps
 * intents inside the app from Android O on.
 */
package com.qualator.lib.connect.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppUtils {

    private static Logger logger = LoggerFactory.getLogger("kd-connect");

    /**
     * The unbounded queue never fills, and ThreadPoolExecutor adds threads past the core size only
     * when the queue refuses a task, so tasks run one at a time in submission order on a daemon
     * thread.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new AppThreadFactory());

    protected static Logger getLogger() {
        return logger;
    }

    public static void sendBroadcast(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        // From API 26 the package is set on the intent, so it reaches only receivers in this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    private static final class AppThreadFactory implements ThreadFactory {
        private int count = 0;

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, "IM-Connect-AppUtils :" + count++);
            t.setDaemon(true);
            return t;
        }
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
