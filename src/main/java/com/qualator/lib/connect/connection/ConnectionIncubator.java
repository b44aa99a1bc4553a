/*
 * Hands a waiting sender thread a connection that is built in the background. requestConnection
 * first checks the network, then starts a CompositeConnectionScheme and blocks on a ThreadBlocker.
 * The scheme later calls either notifyConnection, which passes the connection to the blocked
 * thread, or noConnection, which wakes it empty. Either outcome is also reported to
 * ConnectionServerManager.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.NetworkUtils;
import com.qualator.lib.connect.util.ThreadBlocker;

/**
 * 连接构建器，负责初始化建立连接调度，并且获取调度完成后的连接
 */
public class ConnectionIncubator {
    /**
     * 300 × 1000 = 300000 is the limit passed to ThreadBlocker.await when waiting for a
     * connection.
     */
    private static final long TIMEOUT = 300 * 1000;
    private Context mContext;
    private ThreadBlocker<AbsConnection> mThreadBlocker;
    private Logger logger = ConnectUtils.getLogger();
    /**
     * Volatile, so a flag set by the scheme's thread is seen by the requesting thread; nothing in
     * this class resets it, so after one failure every later request returns null without waiting.
     */
    private volatile boolean noConnection = false;

    ConnectionIncubator(Context context) {
        this.mContext = context;
        mThreadBlocker = new ThreadBlocker<>();
    }

    /**
     * 申请连接
     *
     * @return 可用的连接
     */
    public AbsConnection requestConnection() {
        if (!checkNetwork()) {
            logger.w("network is not avalid,sotp connect");
            // With no network, no scheme is started and the caller gets null at once.
            return null;
        }
        logger.d("start request connection");
        buildConnection();
        return getConnection();
    }

    /**
     * 从阻塞器中获取建立的连接
     *
     * @return
     */
    private AbsConnection getConnection() {
        long start = System.currentTimeMillis();
        AbsConnection connection = null;
        // If the scheme already reported failure, for example during requestConnect, waiting is
        // skipped.
        if (this.noConnection) {
            logger.w("connectionScheme has callback and no connection can be ues");
        } else {
            connection = mThreadBlocker.await(TIMEOUT);
        }
        logger.v("[time monitor] request connection time : " + (System.currentTimeMillis() - start));
        return connection;
    }

    /**
     * 构建连接
     */
    private void buildConnection() {
        try {
            final IAddressSort addrSort = ConnectionServerManager.getInstance().getAddressSort(mContext);

            final AbsConnectionScheme compositeConnectionScheme = new CompositeConnectionScheme(mContext, this, addrSort);
            compositeConnectionScheme.requestConnect();

        } catch (ConnectException.MultipleRequestConnectException e) {
            // A rejected scheme start is only logged; getConnection still runs, so the caller then
            // waits on the blocker.
            logger.e(e.toString());
        } catch (ConnectException.NoServerAddressException e) {
            logger.e(e.toString());
        }
    }

    /**
     * 当有连接建立成功，通知消息发送线程
     *
     * @param connection
     */
    public void notifyConnection(AbsConnection connection) {
        if (connection == null) {
            return;
        }
        logger.d("connection has build and threadblocker will notify thread");
        mThreadBlocker.notifyValue(connection);
        ConnectionServerManager.getInstance().connectSuccess(mContext);
    }

    /**
     * 当没有连接建立成功，唤醒消息发送线程
     */
    public void noConnection() {
        logger.w("no connect can be build");
        // The flag is set before the blocker is woken, so a thread that reaches getConnection
        // afterwards skips await.
        this.noConnection = true;
        mThreadBlocker.notifyNone();
        ConnectionServerManager.getInstance().connectFail(mContext);
    }

    /**
     * 检测网络
     *
     * @return
     */
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return false;
        }
        return true;
    }
}
