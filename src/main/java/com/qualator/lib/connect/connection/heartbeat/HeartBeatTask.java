/*
 * Sends one heartbeat on a worker thread and reports the result through HeartBeatCallback. run
 * checks cancellation and login and records the start time, then sendHeartBeat sends the packet
 * and waits up to 10 s for a "heartbeat" reply, resending while curRetryCount is below retryCount.
 * A task that is cancelled during its wait makes no callback.
 */
package com.qualator.lib.connect.connection.heartbeat;

import android.content.Context;
import android.os.SystemClock;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.MessageAwaiter;
import com.qualator.lib.connect.util.NetworkUtils;
import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.connection.PacketFactory;

class HeartBeatTask implements Runnable {
    private Logger logger = ConnectUtils.getLogger();
    private HeartBeatCallback callback;
    private int retryCount = 1; // 重试次数
    private int curRetryCount = 0; // 当前执行次数
    /**
     * Volatile because cancel() runs on another thread while this task may be blocked in the wait.
     */
    private volatile boolean cancel = false;
    private long startTime; // 开始时间
    private Context mContext;

    HeartBeatTask(Context context, HeartBeatCallback callback) {
        mContext = context;
        this.callback = callback;
        // Fixed at construction from the policy state at that moment, e.g. 2 while probing, so one
        // timeout triggers one resend.
        retryCount = HeartBeatPolicy.getRetryCount();
    }

    public void cancel() {
        this.cancel = true;
    }

    @Override
    public void run() {
        if (cancel) {
            logger.i("heart beat task has cancel");
            return;
        }

        if (!ConnectionManager.getInstance(mContext).isIMLogin()) {
            logger.d("unconnect ignore heart beat");
            callback.imNotLogin();
            return;
        }

        // Set once before any resend, so the cost reported for a success after a retry includes
        // the first 10 s timeout.
        startTime = SystemClock.elapsedRealtime();
        sendHeartBeat();
    }

    private void sendHeartBeat() {
        if (cancel) {
            logger.i("heart beat task has cancel");
            return;
        }

        curRetryCount ++ ;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            try {
                logger.d("Send a heartbeat packet...");
                ConnectionManager.getInstance(mContext).sendData(PacketFactory.createHeartbeatPacket());
                Object response = MessageAwaiter.await("heartbeat", 10000L); // 等待超时10s
                // Checked after the wait because the manager can cancel the task while it blocks;
                // the result is then dropped.
                if (cancel) {
                    logger.i("heart beat task has cancel");
                    return;
                }

                if (response == null) {
                    if (curRetryCount < retryCount) {
                        logger.d("send heartbeat fail,try again...");
                        sendHeartBeat();
                        return;
                    }

                    callback.onFail();
                } else {
                    callback.onSuccess(SystemClock.elapsedRealtime() - startTime);
                }
            } catch (Exception ex) {
                // A send or wait error fails at once without using the retry budget.
                logger.e("Send a heartbeat packet error");
                callback.onFail();
            }
        } else {
            // No retry here and no policy failure is recorded; the callback reconnects directly.
            callback.networkUnavailable();
        }
    }
}
