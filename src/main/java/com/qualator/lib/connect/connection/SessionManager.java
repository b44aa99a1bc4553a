/*
 * Builds the long-lived socket session in a fixed sequence and tracks whether it is up. connect
 * hands the work to one daemon executor thread; connectSync is also called directly by the
 * reconnect logic. connectSync checks the server config, opens a connection, starts packet
 * processing, sends a handshake and waits up to 10 s for its reply. On success a socket listener
 * is attached and the connection manager is told. On failure, processing is cleared and a
 * reconnect is requested. The isConnect flag is shared with the socket callbacks.
 */
package com.qualator.lib.connect.connection;

import android.content.Context;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectionInitializer;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.MessageAwaiter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 会话管理类
 */
class SessionManager {
	private Logger logger = ConnectUtils.getLogger();

	private volatile boolean isConnect = false;
	private Context mContext;
	
	private static volatile SessionManager mConnectSessionManager;
	private AbsConnection mConnection;
	/**
	 * A single thread, so queued connect requests run one after another.
	 */
	private static ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "IM-Connect-ConnectSession");
			thread.setDaemon(true);
			return thread;
		}
	});
	
	private SessionManager(Context context) {
		this.mContext = context;
	}

	public static SessionManager getInstance(Context context) {
		if (mConnectSessionManager == null) {
			synchronized (SessionManager.class) {
				if (mConnectSessionManager == null) {
					mConnectSessionManager = new SessionManager(context);
				}
			}
		}
		return mConnectSessionManager;
	}

	public void connect() {
		if (isConnect()) {
			logger.i("connect was created");
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				connectSync();
			}
		});
	}

	/**
	 * Synchronized so only one connection attempt runs at a time. A caller that arrives after a
	 * successful attempt returns true at the first check.
	 */
	public synchronized boolean connectSync() {
		try {
			if (isConnect()) {
				logger.i("connect was created");
				return true;
			}

			ConnectReporter.reportSessionActive(mContext);

			ConnectReporter.reportSessionPing(mContext);
			// step1：检查更新
			ConnectionServerManager.getInstance().checkOrUpdateServerConfig(mContext);
			ConnectReporter.reportSessionResume(mContext);

			// step2：初始化 socket connect
			logger.i("start init socket ");
			ConnectReporter.reportSessionPause(mContext);
			this.startConnect();
			mConnection = new ConnectionIncubator(mContext).requestConnection();
			// A missing connection and an unconnected one are both reported as having no server
			// address, and both go to the dedicated catch below.
			if (mConnection == null || !mConnection.isConnected()) {
				throw new ConnectException.NoServerAddressException();
			}
			ConnectReporter.reportSessionAddress(mContext, mConnection.getHost() +":" + mConnection.getPort());
			logger.i("socket connect success");

			// step3：启动消息处理线程
			PacketProcessor.createInstance(mConnection.mConnectionCounterValue,mContext);

            ConnectionInitializer.initialize();

			// step4：发送握手报文
			Packet handShakePacket = PacketFactory.createHandShakePacket();
			logger.i("send handshake packet");
			ConnectReporter.reportSessionStop(mContext);
			mConnection.sendPacket(handShakePacket);

			// step5：检查握手报文返回
			if (MessageAwaiter.await("shake_hand", 10 * 1000) == null){ // 未收到握手返回包
				mConnection.disconnect();
				throw new RuntimeException("can't receive handshake response");
			}
			ConnectReporter.reportSessionIdle(mContext);
			logger.i("handshake packet send success");

			// step6：添加 socket关闭监听
			mConnection.addConnectionListener(new SocketListener());

			// step7：长连接创建成功
			this.connectSuccess(mConnection);
			logger.i("connect session success ");

            ConnectReporter.reportSessionEnd(mContext);

			return true;
		}catch (ConnectException.NoServerAddressException e){
            logger.w("connect error", e);
            ConnectReporter.reportSocketCreateError(mContext, e.toString(), "no address");
            PacketProcessor.clear();
            this.isConnect = false;
            ConnectionManager.getInstance(mContext).connectFail();
            ConnectionManager.getInstance(mContext).scheduleReconnect();
		    return false;
		} catch (Exception e) {
			logger.w("connect error", e);
			if (mConnection != null) {
				try {
					mConnection.disconnect();
				} catch (Exception ignored) {
				}
			}
			PacketProcessor.clear();
			this.isConnect = false;
			ConnectionManager.getInstance(mContext).reconnect(false);
			return false;
		}
	}

	/**
	 * True only when the flag set by connectSuccess is on and the current connection still reports
	 * connected. A dropped socket therefore reads as not connected even before its close callback
	 * runs.
	 */
	public boolean isConnect() {
		return isConnect && mConnection != null && mConnection.isConnected();
	}


	private class SocketListener implements ISocketConnListener{
        @Override
        public void onSocketConnected() {
            //nothing to do
        }

        @Override
        public void onSocketClosed() {
            connectClosed();
        }

        @Override
        public void onSocketClosedOnError(Exception e) {
            logger.e("socket closed on error");
            ConnectReporter.reportSocketCloseError(mContext ,e.toString());
            connectErrorWithReconnect(e);

        }
    }

	private void connectSuccess(AbsConnection connection){
		this.isConnect = true;
		ConnectionManager.getInstance(mContext).connectSuccess(connection);
	}

	private void connectClosed(){
		this.isConnect = false;
		ConnectionManager.getInstance(mContext).connectClosed();
	}

	private void connectErrorWithReconnect(Exception e){
		this.isConnect = false;
		ConnectionManager.getInstance(mContext).connectErrorWithReconnect(e);
	}

	/**
	 * Clears the flag before mConnection is replaced, so isConnect reads false for the whole
	 * attempt.
	 */
	private void startConnect(){
		this.isConnect = false;
		ConnectionManager.getInstance(mContext).startConnect();
	}
}
