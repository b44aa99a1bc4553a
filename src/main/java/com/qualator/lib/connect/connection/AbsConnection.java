/*
 * Base class for one client connection: connect, disconnect and sendPacket check the live state
 * reported by the subclass's isConnected, then delegate to the abstract connectInternal, shutdown
 * and sendPacketInternal. It also fans connect, close and error events out to registered
 * ISocketConnListener objects. Subclasses supply the socket work; this class supplies guards,
 * configuration access and listener bookkeeping. Each instance also takes a sequence number from a
 * counter shared by all instances.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.util.ConnectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

abstract class AbsConnection {
    protected Logger logger = ConnectUtils.getLogger();
    /**
     * Shared by every instance, so each connection gets a distinct number in creation order: the
     * first gets 0, the next 1, and so on.
     */
    private static final AtomicInteger mConnectionCounter = new AtomicInteger(0);
    // 连接个数计数
    protected final int mConnectionCounterValue;
    // 连接监听器
    protected final Collection<ISocketConnListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    // 输入流
    protected InputStream mReader;
    // 输出流
    protected OutputStream mWriter;
    // socket配置
    protected final ConnConfiguration config;
    private Context mContext;

    protected AbsConnection(Context context, ConnConfiguration config) {
        mConnectionCounterValue = mConnectionCounter.getAndIncrement();
        mContext = context;
        this.config = config;
    }

    /**
     * 建立到服务器的连接. 如果已经连接，这个方法调用无效.
     *
     * @throws Exception
     */
    protected final void connect() throws Exception {

        // Calling connect on a live connection returns quietly rather than throwing.
        if (isConnected()) {
            return;
        }

        throwAlreadyConnectedExceptionIfAppropriate();

        // Listeners hear of the connection only if connectInternal returns normally; if it throws,
        // the exception reaches the caller and no listener is called.
        connectInternal();
        callConnectionConnectedListener();
    }

    /**
     * 关闭连接
     */
    protected final void disconnect() {

        // A connection that is not live is neither shut down again nor reported as closed a second
        // time.
        if (!isConnected()) {
            return;
        }

        shutdown();
        callConnectionClosedListener();
    }

    /**
     * Sends the specified packet to the server.
     *
     * @param packet
     * @throws ConnectException.NotConnectedException
     */
    protected final void sendPacket(Packet packet) throws ConnectException.NotConnectedException {

        // A null packet is dropped silently, even when the connection is down, so the
        // not-connected check applies only to real packets.
        if (packet == null) {
            return;
        }

        throwNotConnectedExceptionIfAppropriate();
        sendPacketInternal(packet);
    }

    //============================以下方法供子类调用=============================================

    /**
     * 返回直连的主机
     *
     * @return
     */
    protected String getHost() {
        return config.host;
    }

    /**
     * 返回直连的端口
     *
     * @return
     */
    protected int getPort() {
        return config.port;
    }

    /**
     * 返回连接超时时间
     *
     * @return
     */
    protected int getTimeout() {
        return config.timeout;
    }

    /**
     * 这个方法返回连接的配置信息，
     * 例如 服务器地址和host等
     *
     * @return the connection configuration.
     */
    public ConnConfiguration getConfig() {
        return config;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * 添加连接监听器
     *
     * @param connectionListener
     */
    protected void addConnectionListener(ISocketConnListener connectionListener) {
        if (connectionListener == null) {
            return;
        }

        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (!mConnectionListeners.contains(connectionListener)) {
            mConnectionListeners.add(connectionListener);
        }
    }

    /**
     * 获取连接监听器集合
     *
     * @return
     */
    protected Collection<ISocketConnListener> getConnectionListeners() {
        // Returns the live list rather than a copy, so changes made through it affect later
        // notifications.
        return mConnectionListeners;
    }

    /**
     * 通知所有的连接监听器连接建立成功
     */
    void callConnectionConnectedListener() {
        // Notify connection listeners of the connection having been created
        // successfully
        final Collection<ISocketConnListener> connectionListeners = getConnectionListeners();
        for (ISocketConnListener listener : connectionListeners) {
            // Each listener runs in its own try block, so one that throws is logged and the rest
            // are still notified.
            try {
                listener.onSocketConnected();
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                logger.d("Error in listener while create connection",e);
            }
        }
    }

    /**
     * 通知所有的连接监听器连接关闭
     */
    void callConnectionClosedListener() {

        for (ISocketConnListener listener : getConnectionListeners()) {
            try {
                listener.onSocketClosed();
            } catch (Exception e) {
                logger.d("Error in listener while closing connection",e);
            }
        }
    }

    /**
     * 通知所有的连接监听器连接异常关闭
     */
    void callConnectionClosedOnErrorListener(Exception e) {
        // Not called by any method in this class; it carries the cause of an abnormal close to
        // every listener, with the same per-listener isolation as the other notify methods.
        final Collection<ISocketConnListener> connectionListeners = getConnectionListeners();
        for (ISocketConnListener listener : connectionListeners) {
            try {
                listener.onSocketClosedOnError(e);
            } catch (Exception e2) {
                logger.d("Error in listener while closing connection",e2);
            }
        }
    }

    /**
     * 在连接未建立的情况下抛异常
     *
     * @throws ConnectException.NotConnectedException
     */
    protected void throwNotConnectedExceptionIfAppropriate() throws ConnectException.NotConnectedException {
        if (!isConnected()) {
            throw new ConnectException.NotConnectedException();
        }
    }

    /**
     * 在已经连接的状态下抛异常
     *
     * @throws ConnectException.AlreadyConnectedException
     */
    protected void throwAlreadyConnectedExceptionIfAppropriate() throws ConnectException.AlreadyConnectedException {
        if (isConnected()) {
            throw new ConnectException.AlreadyConnectedException();
        }
    }

    /**
     * 获取连接的编号
     *
     * @return
     */
    protected int getConnectionCounter() {
        return this.mConnectionCounterValue;
    }

    /**
     * 建立到服务器的连接,这个方法只能被{@link AbsConnection#connect()}调用
     *
     * @throws ConnectException
     * @throws IOException
     */
    protected abstract void connectInternal() throws ConnectException,
            IOException;

    /**
     * 判断连接是否存活
     *
     * @return
     */
    protected abstract boolean isConnected();

    /**
     * 发送数据包,这个方法只能被{@link AbsConnection#sendPacket(Packet)}调用
     *
     * @param packet
     */
    protected abstract void sendPacketInternal(Packet packet);

    /**
     * 关闭连接
     */
    protected abstract void shutdown();
}
