/*
 * Plain TCP connection. connectInternal opens a socket to the configured host and port within the
 * configured timeout, wraps its streams in buffered streams held by the base class, then creates
 * the packet reader and writer. Send failures go through notifyConnectionError, which shuts
 * everything down and notifies the closed-on-error listener only while the reader or writer is
 * still running. shutdown releases the reader, writer and socket and resets both state flags.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;
import android.os.SystemClock;

import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

class Connection extends AbsConnection {

    private PacketWriter mPacketWriter;

    private PacketReader mPacketReader;

    private Socket mSocket;

    /**
     * Set only after the socket, reader and writer exist; isConnected also requires that the
     * socket has not been closed since.
     */
    private boolean mConnected = false;

    private volatile boolean mSocketClosed = false;

    protected Connection(Context context, ConnConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    protected void connectInternal() throws ConnectException, IOException {
        initReaderAndWriter();
        // Built only after the socket streams exist, and only when either of the two is absent.
        if (mPacketReader == null || mPacketWriter == null) {
            mPacketWriter = new PacketWriter(this);
            mPacketReader = new PacketReader(this);
        }
        mConnected = true;
    }

    @Override
    protected boolean isConnected() {
        return mConnected && !isSocketClosed();
    }

    protected boolean isSocketClosed() {
        return mSocketClosed;
    }

    @Override
    protected void sendPacketInternal(Packet packet) {
        try {
            mPacketWriter.sendPacket(packet);
        } catch (Exception e) {
            notifyConnectionError(e);
        }
    }

    private void initReaderAndWriter() throws IOException, ConnectException {
        try {
            long start = SystemClock.elapsedRealtime();
            mSocket = new Socket();
            mSocket.setKeepAlive(true);
            // A read timeout of 0 makes reads block indefinitely; TCP_NODELAY sends small packets
            // without Nagle buffering.
            mSocket.setSoTimeout(0);
            mSocket.setTcpNoDelay(true);
            // getTimeout() bounds only this connect step.
            mSocket.connect(new InetSocketAddress(getHost(), getPort()), getTimeout());
            // 监控生成socket时间
            long end = SystemClock.elapsedRealtime();
            long spentTime = end - start;
            logger.v("[time monitor]-create socket(" + getHost() + ":" + getPort()
                    + ") spent time:" + spentTime);
            InputStream stream = mSocket.getInputStream();
            OutputStream out = mSocket.getOutputStream();
            mWriter = new BufferedOutputStream(out);
            mReader = new BufferedInputStream(stream);
            mSocketClosed = false;
            ConnectReporter.reportCreateTime(spentTime);
        } catch (IOException e) {
            // I/O failures propagate unchanged; any other exception is wrapped in
            // ConnectException.
            throw e;
        } catch (Exception e) {
            throw new ConnectException(e);
        }
    }

    protected synchronized void notifyConnectionError(Exception e) {
        // Acts only while the reader or writer is still running; once shutdown has nulled them, a
        // repeated error is ignored and the listener is not called again.
        if ((mPacketReader != null && !mPacketReader.isDone()) || (mPacketWriter != null && !mPacketWriter.isDone())) {
            shutdown();
            callConnectionClosedOnErrorListener(e);
        }
    }
    
    @Override
    protected synchronized void shutdown() {
        if (mPacketReader != null) {
            mPacketReader.shutdown();
            mPacketReader = null;
        }
        if (mPacketWriter != null) {
            mPacketWriter.shutdown();
            mPacketWriter = null;
        }
        // A failed close is only logged, and the flags and streams below are still reset.
        try {
            mSocket.close();
            mSocket = null;
        } catch (Exception e) {
            logger.d("shutdown error", e);
        }
        mSocketClosed = true;
        mConnected = false;
        mReader = null;
        mWriter = null;
    }
}
