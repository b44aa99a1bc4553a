/*
 * Turns socket connection events from ConnectHelper into IM session callbacks, and turns received
 * bytes into Packets. Each packet goes to the packet monitor, then to every PacketQueue of the
 * MessageDispatcher, then as a PacketTask to a single-threaded executor, so handlers run one
 * packet at a time in arrival order. The executor is created lazily when a packet arrives and
 * there is none, and it is shut down on close, error or fail, so each connection gets its own
 * worker thread. A login listener registered in the constructor finishes a successful login on
 * ConnectHelper and stops message resending when the connection closes or reconnection fails.
 */
package com.fenvolin.lib.im.connection;

import android.content.Context;

import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.packet.PacketMonitor;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.MessageResendManager;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.ConnectionListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** 底层socket连接回调监听
 * 
 *
 */
public class ConnectionListenerImpl implements ConnectionListener {

    /**
     * Never reset; each executor restart takes the next number for its thread name.
     */
    private final AtomicInteger    threadCounter    = new AtomicInteger(0);
    private ConnectHelper          connectHelper;
    /**
     * Read by the thread factory when the worker thread is created, not when the executor is
     * built. It is zeroed on start, close, error and fail.
     */
    private int                    generation       = 0;
    private ExecutorService        executor;
    /**
     * Counts connect errors since the last success; the failure listener gets the value before it
     * is incremented, so the first error reports 0.
     */
    private int                    errorCount       = 0;
    private ILoginListener         connListener     = new LoginListenerAdapter() {

        @Override
        public void onConnectionSuccess() {
            // A login success that arrives after the socket dropped is ignored, so no heartbeat is
            // started on a dead connection.
            if (!connectHelper.isConnect()) {
                return;
            }
            connectHelper.imLoginSuccess();
            connectHelper.startHeartBeat();   
        }

        @Override
        public void onConnectionClosed() {
            MessageResendManager.getInstance().stop();
        }

        @Override
        public void onReconnectionFailed() {
            MessageResendManager.getInstance().stop();
        }
    };

    public ConnectionListenerImpl(Context context) {
        connectHelper = ConnectHelper.getInstance();
        IMSessionManager.getInstance().addConnListener(connListener);
    } // ConnectionListenerImpl()

    /**
     * shutdown lets tasks already submitted to the old executor finish, while new packets go to
     * the new one.
     */
    private synchronized void restartExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        generation = threadCounter.getAndIncrement();
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "IM Listener Processor ("
                        + generation + ")");
                thread.setDaemon(true);
                return thread;
            }
        });

    } // restartExecutor()

    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    } // shutdownExecutor()

    @Override
    public void onStartConnect() {
        Logger2.debug("connection listener callback start connect");
        IMSessionManager.getInstance().callStartConnectListener();
        // Resets the dispatcher before any packet of the new connection is received.
        generation = 0;
        MessageDispatcher.reset();
    } // onStartConnect()

    @Override
    public void onConnectionSuccess() {
        Logger2.debug("connection listener callback connect success");
        errorCount = 0;
        // Resets the error count, then asks the session manager to log in again over the new
        // socket.
        IMSessionManager.getInstance().relogin(false);
    } // onConnectionSuccess()

    @Override
    public void onConnectClosed() {
        Logger2.debug("connection listener callback connect closed");
        IMSessionManager.getInstance().callConnectClosedListener();
        generation = 0;
        shutdownExecutor();
    } // onConnectClosed()

    @Override
    public void onConnectError() { // 进行重连
        Logger2.debug("connection listener callback connect error with reconnect");
        // 通知连接失败的监听器
        IMSessionManager.getInstance().callReConnecFailListener(errorCount);
        // Incremented after notifying, so consecutive errors report 0, 1, 2 and so on until a
        // success resets the count.
        errorCount++; // 增加错误计数
        generation = 0;
        shutdownExecutor();
    } // onConnectError()

    @Override
    public void onConnectFail() { // 不进行重连
        Logger2.debug("connection listener callback connect fail");
        // 通知连接失败的监听器
        IMSessionManager.getInstance().callReConnectFailListener();
        generation = 0;
        shutdownExecutor();
    } // onConnectFail()

    @Override
    public void onReceiveData(byte[] bytes) {
        // 处理数据
        Packet packet = new Packet();
        try {
            // Bytes that cannot be parsed into a packet are logged and dropped before reaching the
            // monitor, the queues or the handlers.
            packet.setBytes(bytes);
        } catch (Exception e) {
            Logger2.debug("received data can not build packet", e);
            return;
        }
        Logger2.debug("receive a packet :[ " + packet.toString() + "]");
        // 对所有数据包进行监听
        PacketMonitor.onPacketReceived(packet);
        // 将数据放到数据队列中
        for (PacketQueue collector : MessageDispatcher.getInstance().getPacketQueues()) {
            // Queues are filled on the calling thread, before the handler task runs, so a consumer
            // polling a queue may see the packet before the handlers do.
            collector.offerPacket(packet);
        }

        // Covers the first packet and the first packet after any close, error or fail shut the
        // executor down.
        if (executor == null || executor.isShutdown()
                                || executor.isTerminated()) {
            restartExecutor();
        }

        executor.submit(new PacketTask(packet));

    } // onReceiveData()

} // class ConnectionListenerImpl
