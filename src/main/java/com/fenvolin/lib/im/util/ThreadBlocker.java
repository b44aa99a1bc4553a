/*
 * Lets one thread wait, under a string key, for a value that another thread supplies. block
 * registers a new blocker for the key, rejecting a key already in use, waits up to the timeout on
 * a one-slot queue, and then deregisters it. unblock hands the value to the registered blocker and
 * removes the key. The static registry is guarded by synchronizing on the map itself.
 */
package com.fenvolin.lib.im.util;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ThreadBlocker<E> {

    private static Map<String, ThreadBlocker> blockers = new ConcurrentHashMap<>();

    private Logger logger = ConnectUtils.getLogger();
    /**
     * Capacity one, so at most one undelivered result is held.
     */
    private BlockingQueue<E> resultQueue = new ArrayBlockingQueue<E>(1);
    private Thread blockedThread;

    /**
     * Returns the value passed to unblock, or null on timeout or interruption.
     */
    public static Object block(String blockerKey, long timeout) throws Exception {
        ThreadBlocker blocker;
        synchronized (blockers) {
            if (blockers.containsKey(blockerKey)) {
                throw new Exception("blocker key is useing");
            } else {
                blocker = new ThreadBlocker();
                blockers.put(blockerKey, blocker);
            }
        }
        Object o = blocker.awaitResult(timeout);
        synchronized (blockers) {
            // The identity check leaves in place a different blocker registered under the same key
            // after this one was released.
            if (blockers.get(blockerKey) == blocker) {
                blockers.remove(blockerKey);
            }
        }
        return o;
    }

    public static void unblock(String blockerKey, Object obj) {
        synchronized (blockers) {
            // A null obj is not offered, so the waiter gets null only when its timeout runs out.
            if (blockers.containsKey(blockerKey)) {
                ThreadBlocker blocker = blockers.get(blockerKey);
                blocker.offerResult(obj);
            }
        }
        release(blockerKey);
    }

    public static void release(String blockerKey){
        synchronized (blockers){
            if (blockers.containsKey(blockerKey)){
                blockers.remove(blockerKey);
            }
        }
    }

    public E awaitResult(long timeout) {
        E result = null;
        try {
            blockedThread = Thread.currentThread();
            logger.i("ThreadBlocker will block curThread(" + blockedThread.getName() + ") "
                    + timeout + "ms");
            // poll returns null on timeout; an interrupt lands in the catch block and also yields
            // null.
            result = this.resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logger.w("call unblock with return " + result + " or block thread error : " + e.toString());
        }
        return result;
    }

    /**
     * Interrupts the thread recorded by the latest awaitResult, ending its wait with a null
     * result.
     */
    public void interruptBlocked() {
        try {
            if (blockedThread != null) {
                blockedThread.interrupt();
            }
        } catch (Exception e) {
            logger.w("unblock thread error : " + e.toString());
        }
    }

    /**
     * Null is skipped because the queue rejects nulls; when the slot is full, the old result is
     * drained and the offer retried, so the newest value wins.
     */
    public void offerResult(E result) {
        if (result == null) {
            return;
        }
        do {
            if (resultQueue.offer(result)) {
                break;
            } else {
                resultQueue.poll();
            }
        } while (true);
    }
}
