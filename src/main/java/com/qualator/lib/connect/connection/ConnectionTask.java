/*
 * Tries to open a socket connection to one server, retrying up to the configured attempt count,
 * and reports the result through IConnectCallback. The constructor copies address, port, attempt
 * count and timeout from the ServerInfo into a ConnConfiguration. Each attempt in run() builds a
 * fresh Connection through initSocketConnect, which turns every low-level failure into a
 * ConnectException. On success the owner receives the task itself in connectSuccess and reads the
 * live socket with getConnection. cancel() stops further attempts and suppresses both callbacks.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;
import android.os.SystemClock;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.NetworkUtils;

import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class ConnectionTask implements Runnable {

    private final Logger logger = ConnectUtils.getLogger();

    private AbsConnectionScheme.IConnectCallback mConnectCallback;

    private ConnConfiguration mConfiguration;

    private AbsConnection mConnection;

    /**
     * Set by cancel() and checked between attempts and again after a connect succeeds. Setting it
     * does not interrupt an attempt already blocked inside connect().
     */
    private boolean isCancel;

    private Context mContext;

    private ConnectionServerManager.ServerInfo mServerInfo;

    ConnectionTask(Context context, ConnectionServerManager.ServerInfo serverInfo,
                   AbsConnectionScheme.IConnectCallback connectCallback) {
        this.mContext = context;
        this.mServerInfo = serverInfo;
        this.mConnectCallback = connectCallback;
        mConfiguration = new ConnConfiguration(mServerInfo.serverAddress, mServerInfo.serverPort);
        mConfiguration.setConnectCount(mServerInfo.connectCount);
        mConfiguration.setTimeout(mServerInfo.timeout);
    }

    @Override
    public void run() {

        // Each pass is one attempt. With connectCount 3 and every attempt failing, three
        // connections are tried before connectFail fires; a count of 0 or less skips straight to
        // connectFail.
        while (mConfiguration.connectCount > 0 && !isCancel) {

            long connectBeginTime = SystemClock.elapsedRealtime();

            logger.d("connect task will init socket  " + mConfiguration.toString());

            // Sampled before the attempt so the duration report can show whether the network was
            // up both at the start and at the end.
            boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(mContext);

            //创建socket连接
            try {
                initSocketConnect();

                String serverIP = mConfiguration.host + ":" + mConfiguration.port;

                //判断是否连接成功
                if (mConnection != null && mConnection.isConnected()) {
                    logger.i("connect build success : " + mConfiguration.toString());
                    // A cancel that arrived while connect() was blocking is honoured here: the new
                    // socket is closed and no callback is made.
                    if (!isCancel) {
                        boolean connectNetworkAfterConnect = NetworkUtils.isNetworkAvailable(mContext);
                        ConnectReporter.reportScreenConnectDuration(mContext, serverIP, SystemClock.elapsedRealtime() - connectBeginTime, isNetworkConnected, connectNetworkAfterConnect);
                        mConnectCallback.connectSuccess(this);
                    } else {
                        mConnection.disconnect();
                    }
                    return;
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                logger.e(e.toString() + mConfiguration.toString());
                //监控请求失败
                ConnectReporter.reportConnectFailure(mContext, mConfiguration.host + ":" + mConfiguration.port, e.toString());
            }

            // Reached both after a ConnectException and when connect() returned but the connection
            // does not report itself connected, so either case uses up one attempt.
            mConfiguration.connectCount--;
        }
        // After cancel() the caller has given up on this task, so no failure is reported.
        if (!isCancel) {
            mConnectCallback.connectFail(this);
        }
    }

    /**
     * Replaces mConnection on every call, so getConnection returns the last attempt's connection,
     * even a failed one.
     */
    private void initSocketConnect() throws ConnectException {
        try {
            mConnection = new Connection(mContext, mConfiguration);
            mConnection.connect();
            logger.d("Socket connected");
        } catch (UnknownHostException e) {
            // An unresolvable host is reported as a DNS error only while the network is up;
            // without network the message carries just the cause.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                throw new ConnectException("" + e.getMessage() + ")");
            } else {
                throw new ConnectException("DNS 错误，无法连接到服务器(" + e.getMessage() + ")");
            }
        } catch (NoRouteToHostException e) {
            // NoRouteToHostException extends SocketException, so this handler must stay ahead of
            // the SocketException one or its own message would never be used.
            throw new ConnectException("无法连接到服务器(" + e.getMessage() + ")");
        } catch (SocketException e) {
            throw new ConnectException("" + e.getMessage() + ")");
        } catch (SocketTimeoutException e) {
            throw new ConnectException("连接服务器超时(" + e.getMessage() + ")");
        } catch (Exception e) {
            throw new ConnectException("" + e.getMessage() + ")");
        }
    }

    public AbsConnection getConnection() {
        return mConnection;
    }

    public void cancel() {
        isCancel = true;
    }

    public ConnectionServerManager.ServerInfo getServerInfo() {
        return mServerInfo;
    }

    /**
     * Two tasks are equal only when both carry a non-null ServerInfo and those are equal, which
     * lets a caller find the task for a given server.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ConnectionTask)) {
            return false;
        }

        ConnectionTask task = (ConnectionTask) object;

        if(mServerInfo != null && task.mServerInfo != null){
            return mServerInfo.equals(task.getServerInfo());
        }

        return false;
    }
}
