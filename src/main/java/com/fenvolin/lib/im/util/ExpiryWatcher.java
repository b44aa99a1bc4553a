/*
 * Tracks objects against absolute expiry times and, on a background HandlerThread, reports each
 * one to the listener on the UI thread once its time has passed. Objects are held through weak
 * keys, so an object that is garbage-collected is dropped without any callback. Each check waits
 * until the nearest expiry, but never longer than maxDelay; a wait capped at maxDelay also posts a
 * UI refresh. The worker thread starts on the first accepted watch and stops when no entries
 * remain or on clear. Times use a static clock, shared by all instances, that can be rebased with
 * syncTime.
 */
package com.fenvolin.lib.im.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.fenvolin.lib.im.util.others.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiryWatcher<T>{

    /**
     * Upper bound in ms on a single wait between checks; a farther expiry is reached through
     * several capped waits, each followed by a refresh.
     */
    private long maxDelay;
    /**
     * Read on the worker thread in handleMessage; while true, messages are dropped and no further
     * check is scheduled until resume.
     */
    private boolean paused = false;

    private HandlerThread workerThread;
    private WatchHandler handler;

    private Callback2 listener;

    /**
     * Expiry times in currentTime's clock, written by watch on the caller's thread and read and
     * pruned on the worker thread.
     */
    private Map<WeakKey, Long> expiries = new ConcurrentHashMap<>();

    /**
     * Static pair of a wall-clock time and the elapsedRealtime reading taken with it.
     */
    private static long baseTime , baseElapsed;

    public interface Callback2 {
        void finishInUIThread(Object need);
        void refreshInUIThread();
    }

    public ExpiryWatcher(long maxDelay, Callback2 listener) {
        this.maxDelay = maxDelay;
        this.listener = listener;
        // Only the first instance seeds the clock from the system time, and only if syncTime has
        // not set it yet.
        if(baseTime <= 0) syncTime(System.currentTimeMillis());
    }

    /**
     * Rebases the shared clock; a non-positive time returns false and leaves it unchanged.
     * Example: syncTime(1000000) at elapsed 500 makes currentTime return 1000300 at elapsed 800.
     */
    public static boolean syncTime(long time) {
        if(time <= 0) return false;
        baseElapsed = elapsedRealtime();
        baseTime = time;
        return true;
    }

    private void startWorker() {
        // Any previous worker is quit first, so at most one thread is created by each start.
        if(workerThread != null) stopWorker();
        workerThread = new HandlerThread("IMStopWatcher");
        workerThread.setDaemon(true);
        workerThread.start();
        handler = new WatchHandler(workerThread.getLooper());
    }

    private void stopWorker() {
        if (handler != null) {
            handler.removeMessages(101);
            handler.removeMessages(102);
        }
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        // The listener is kept, so later refresh and finish posts and later watches still reach it.
    }

    public static long currentTime() {
        // After a sync, later wall-clock changes do not move this clock, since only elapsed
        // realtime is added.
        return baseTime <= 0 ? System.currentTimeMillis() : baseTime + (elapsedRealtime() - baseElapsed);
    }

    private static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * An expiry that is not in the future is ignored; the same object with the same expiry does
     * nothing, and a new expiry replaces the old one.
     */
    public synchronized void watch(T who, long expiry) {
        if(expiry > currentTime()){
            // The lookup key matches a stored key when both referents are alive and equal.
            WeakKey key = new WeakKey<>(who);
            Long pLong = expiries.get(key);
            if(pLong == null || pLong != expiry){
                expiries.put(key, expiry);
                if(workerThread == null || handler == null) startWorker();
                scheduleCheck();
            }
        }
    }

    public void clear() {
        if (!(expiries.isEmpty())) expiries.clear();
        stopWorker();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Messages that arrived while paused were dropped without rescheduling, so the check
            // restarts here.
            scheduleCheck();
        }
    }

    /**
     * Cancels any pending message, then scans; after removing one collected or expired entry it
     * restarts the whole scan, so one call handles every due entry before choosing the next wait.
     */
    private synchronized void scheduleCheck() {
        if(handler != null) {
            handler.removeMessages(101);
            handler.removeMessages(102);
            if(!expiries.isEmpty()) {
                long minDelay = Long.MAX_VALUE;
                Set<Map.Entry<WeakKey, Long>> sets = expiries.entrySet();
                for(Map.Entry<WeakKey, Long> entry : sets){
                    WeakKey key = entry.getKey();
                    Object referent = key.get();
                    if(referent == null){
                        expiries.remove(key);
                        scheduleCheck();
                        return;
                    }
                    Long evalTime = entry.getValue();
                    // A missing time counts as 0, so that entry is treated as expired.
                    if(evalTime == null) evalTime = 0L;
                    long expire = evalTime - currentTime();
                    if(expire <= 0) {
                        notifyFinish(referent);
                        expiries.remove(entry.getKey());
                        scheduleCheck();
                        return;
                    }
                    if(minDelay > expire) minDelay = expire;
                }
                // Example with maxDelay 1000: nearest expiry 3500 ms away sends 101 after 1000 ms;
                // 400 ms away sends 102 after 400 ms.
                if (minDelay > maxDelay) {
                    handler.sendEmptyMessageDelayed(101, maxDelay);
                } else {
                    handler.sendEmptyMessageDelayed(102, minDelay);
                }
            }else{
                this.stopWorker();
            }
        }
    }

    private void refreshOnUiThread() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.refreshInUIThread();
                }
            }
        });
    }

    /**
     * The strong reference captured here keeps the object alive until the posted callback has run.
     */
    private void notifyFinish(final Object need) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.finishInUIThread(need);
                }
            }
        });
    }

    private class WatchHandler extends Handler {

        public WatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(!paused) {
                switch (msg.what) {
                    // 刷新界面及继续检测超时
                    case 101:
                        refreshOnUiThread();
                        scheduleCheck();
                        break;
                    // 直接继续检测超时
                    case 102:
                        scheduleCheck();
                        break;
                }
            }
        }
    }

    /**
     * The hash is taken at construction so it stays fixed after the referent is collected; equals
     * is false whenever either referent is cleared, so removal of a cleared entry relies on
     * passing the same key instance from the entry set.
     */
    private class WeakKey<T> {
        public WeakReference<T> ref;
        private int hash;

        public WeakKey(T referent) {
            ref = new WeakReference<>(referent);
            hash = referent.hashCode();
        }

        public T get() {
            return ref.get();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof WeakKey)) return false;
            T referent = (T) ((WeakKey<?>) o).ref.get();
            T ownReferent = this.ref.get();
            return referent != null && ownReferent != null ?
                    ownReferent.equals(referent) : false;
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

}
