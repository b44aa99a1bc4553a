/*
 * Re-sends TCP packets that allow retries, tracking each one by its packet number. scheduleRetry
 * registers a packet and posts a delayed resend to a dedicated HandlerThread that is started on
 * demand. resendPacket increments the attempt count and sends again through MsgSendHelper. A
 * response or an exhausted retry budget removes the entry, and the thread is stopped once nothing
 * is pending. The synchronized public methods keep the map and the thread fields consistent with
 * each other.
 */
package com.fenvolin.lib.im;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.fenvolin.lib.im.util.Logger2;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PacketRetryManager {
    private static PacketRetryManager instance;

    /**
     * Maps a packet number to its retry state; an entry lives from the first scheduleRetry until a
     * response arrives or the retries run out.
     */
    private Map<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();

    /**
     * Non-null only while the retry thread runs; stopRetryThread nulls it so that the next
     * schedule starts a fresh thread.
     */
    private Looper retryLooper;
    private RetryHandler retryHandler;

    private PacketRetryManager() {
    }

    public synchronized static PacketRetryManager getInstance() {
        if (instance == null) {
            instance = new PacketRetryManager();
        }
        return instance;
    }

    /**
     * Returns true when a resend was queued. A repeat call for the same number reuses the entry
     * and its retryCount, so each call uses up budget. Example: with mRetryTimes 3, resends are
     * queued at counts 0, 1 and 2; the fourth call removes the entry and returns false.
     */
    public synchronized boolean scheduleRetry(Packet packet, ITcpRespHandler handler) {
        if (packet == null) {
            return false;
        }
        if (packet.mRetryTimes == 0) {
            return false;
        }
        //加入重发队列，进行重试
        PendingRequest req = pendingRequests.get(packet.mPacketNum);
        if (req == null) {
            req = new PendingRequest(packet, handler);
            pendingRequests.put(packet.mPacketNum, req);
        }
        if (req.retryCount < packet.mRetryTimes) {
            if (retryLooper == null) {
                startRetryThread();
            }
            Message msg = retryHandler.obtainMessage(100);
            // The packet number is carried in what so that the handler can look up the entry; the
            // 100 passed to obtainMessage is overwritten here.
            msg.what = packet.mPacketNum;
            retryHandler.sendMessageDelayed(msg, calcRetryDelay(req.retryCount));
            return true;
        }
        pendingRequests.remove(packet.mPacketNum);
        if (pendingRequests.size() == 0) {
            stopRetryThread();
        }
        return false;
    }

    /**
     * Only tracked numbers are removed; responses for unknown packets or packets without retries
     * are ignored.
     */
    public synchronized void onResponseReceived(Packet packet) {
        if (packet == null) {
            return;
        }
        if (packet.mRetryTimes == 0) {
            return;
        }
        if (!pendingRequests.keySet().contains(packet.mPacketNum)) {
            return;
        }
        pendingRequests.remove(packet.mPacketNum);
        Logger2.logRequest("receive response then remove packet request, packet[" + packet.toString() + "]");
        if (pendingRequests.size() == 0) {
            //停止重发处理
            stopRetryThread();
        }
    }

    /**
     * Runs on the retry thread. If a response removed the entry in the meantime, nothing is sent.
     */
    private void resendPacket(int num) {
        PendingRequest req = pendingRequests.get(num);
        if (req == null) {
            return;
        }
        req.retryCount++;
        MsgSendHelper.getInstance().sendPacket(req.packet, req.handler);
        Logger2.logResend("resend packet, packet[" + req.packet + "]");
    }

    /**
     * Linear backoff plus 0–5 s of jitter. For example, retryCount 2 gives 10,000 ms plus up to
     * 5,000 ms, so 10–15 s, while the first attempt waits 0–5 s.
     */
    private long calcRetryDelay(int i) {
        long delay = 0;
        delay += 5 * i * 1000;
        delay += 5 * new Random().nextDouble() * 1000;
        return delay;
    }

    private void startRetryThread() {
        HandlerThread t = new HandlerThread("retry");
        t.start();
        retryLooper = t.getLooper();
        retryHandler = new RetryHandler(retryLooper);
    }

    private void stopRetryThread() {
        if (retryLooper == null) {
            return;
        }
        retryHandler.removeMessages(100);
        // Looper.quit drops any messages still queued and ends the thread.
        retryLooper.quit();
        retryLooper = null;
    }

    private class RetryHandler extends Handler {
        public RetryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            resendPacket(msg.what);
        }
    }

    private static class PendingRequest {
        public int retryCount;
        public Packet packet;
        public ITcpRespHandler handler;

        public PendingRequest(Packet pkt, ITcpRespHandler handler) {
            packet = pkt;
            this.handler = handler;
        }

    }
}
