/*
 * Takes received packets off the socket reader thread and dispatches them by header command on one
 * background worker. createInstance builds a process-wide instance and shuts down the executor of
 * any previous one; getInstance returns it, and clear() shuts it down and drops it. Each packet
 * becomes a PacketProcess task, so packets are handled one at a time in submission order.
 * Handshake and heartbeat replies go to waiters through MessageAwaiter, re-heartbeat and config
 * packets go to their managers, and every other packet goes to ConnectionManager as serialized
 * bytes.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.MessageAwaiter;
import com.qualator.lib.connect.connection.heartbeat.SmartHeartBeatManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PacketProcessor {
    private Logger logger = ConnectUtils.getLogger();

    /**
     * Shared static state. getInstance returns null before createInstance and after clear, so
     * callers must check for null.
     */
    private static PacketProcessor mPacketProcessor;
    /**
     * Used only to name the worker thread, which ties it to a connection in logs.
     */
    private int mConnectCounterValue;
    private ThreadPoolExecutor mPacketProcessExecutor;
    private Context mContext;

    private PacketProcessor(int connectionCounterValue, Context context) {
        mConnectCounterValue = connectionCounterValue;
        mContext = context;

        initPacketProcessor();
    }

    public static PacketProcessor createInstance(int connectionCounterValue, Context context) {
        if (mPacketProcessor != null) {
            clear();
        }
        mPacketProcessor = new PacketProcessor(connectionCounterValue, context);
        return mPacketProcessor;
    }

    public static PacketProcessor getInstance() {
        return mPacketProcessor;
    }

    /**
     * shutdown lets packets already queued finish but accepts no new ones.
     */
    public static void clear() {
        if (mPacketProcessor != null) {
            if (mPacketProcessor.mPacketProcessExecutor != null) {
                mPacketProcessor.mPacketProcessExecutor.shutdown();
            }
        }
        mPacketProcessor = null;
    }

    /**
     * One core thread and one maximum thread make processing sequential. The bounded queue holds
     * 100 waiting packets; under the default policy, a further submit throws
     * RejectedExecutionException in the caller's thread.
     */
    private void initPacketProcessor() {
        ThreadFactory factory = new ExecutorThreadFactory(mConnectCounterValue);
        mPacketProcessExecutor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100),
                factory);
    }

    public void onReceiveData(Packet packet) {
        if (mPacketProcessExecutor == null) {
            initPacketProcessor();
        }
        mPacketProcessExecutor.submit(new PacketProcess(packet));
    }

    private class PacketProcess implements Runnable {

        private Packet mPacket;

        public PacketProcess(Packet packet) {
            this.mPacket = packet;
        }

        @Override
        public void run() {
            switch (mPacket.mCmdOfCsHeader) {
                case 1:
                    logger.d("receive handshake packet...");
                    MessageAwaiter.deliver("shake_hand", mPacket);
                    break;
                case 3:
                    logger.d("receive keepalive packet...");
                    MessageAwaiter.deliver("heartbeat", mPacket);
                    break;
                case 9:
                    logger.d("receive rekeepalive packet...");
                    SmartHeartBeatManager.getInstance().onReceiveReHeartBeat();
                    break;
                case 10:
                    logger.d("receive config packet...");
                    ConnectionManager.getInstance(mContext).parseConfigPacket(mPacket);
                    break;
                default:
                    logger.d("receive other common packet...");
                    // While a login response is awaited, an ordinary packet is treated as that
                    // response and does not count as received data for the heartbeat manager.
                    if (ConnectionManager.getInstance(mContext).isWaitIMLoginRespones()) {
                        ConnectionManager.getInstance(mContext).imLoginNotify(mPacket.getBytes());
                    } else {
                        // getBytes passes on the header plus the plain body, since the reader
                        // already decrypted the body on receipt.
                        ConnectionManager.getInstance(mContext).onReceiveData(mPacket.getBytes());
                        SmartHeartBeatManager.getInstance().onReceiveData();
                    }
                    break;
            }
        }
    }

    private static final class ExecutorThreadFactory implements ThreadFactory {

        private final int connectionCounterValue;

        private ExecutorThreadFactory(int connectionCounterValue) {
            this.connectionCounterValue = connectionCounterValue;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ConnectionProcessor ("
                    + connectionCounterValue + ")");
            // Daemon, so a worker left running never keeps the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    }

}
