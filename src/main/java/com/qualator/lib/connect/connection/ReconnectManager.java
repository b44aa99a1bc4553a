/*
 * Schedules reconnect attempts on a dedicated handler thread and reacts to network changes. Each
 * scheduling call first checks the network. Without a network it registers a connectivity receiver
 * and reports the failure; otherwise it posts a possibly delayed message that runs reconnect on
 * the handler thread. reconnect stops at the retry limit, reports success if a connection already
 * exists, and otherwise calls the session's synchronous connect, counting failures in
 * ReconnectPolicy. When the receiver sees the network return, it unregisters itself and schedules
 * an immediate reconnect with the failure count reset.
 */
package com.qualator.lib.connect.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.NetworkUtils;

import java.util.Random;

/**
 * 重连逻辑控制
 */
class ReconnectManager {
	private Logger logger = ConnectUtils.getLogger();

	private static final int MESSAGE_RECONNECT = 100;

	private Context mContext;
	private ReconnHandler mHandler;
	private HandlerThread mHandlerThread;
	private ConnectivityBroadcastReceiver mConnectivityBroadcastReceiver;
	private static ReconnectManager mInstance;

	private ReconnectManager(Context context) {
		this.mContext = context;
		initHandler();
	}

	public static ReconnectManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (ReconnectManager.class) {
				if (mInstance == null) {
					mInstance = new ReconnectManager(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Starts a fresh handler thread, tearing down any existing one first. The thread is a daemon,
	 * so it does not keep the process alive.
	 */
	private void initHandler() {
		if (mHandlerThread != null) {
			exit();
		}

		mHandlerThread = new HandlerThread("reconnect");
		mHandlerThread.setDaemon(true);
		mHandlerThread.start();
		mHandler = new ReconnHandler(mHandlerThread.getLooper());
	}

	public synchronized void scheduleReconnect() {
		scheduleReconnect(ReconnectPolicy.getCurrentInterval());
	}

	/**
	 * Resets the failure count, so the next automatic delay starts again from the first step of
	 * the table.
	 */
	public synchronized void scheduleReconnect(long interval) {
        if (!checkNetwork()) {
            registerConnectivityReceiver();
            ConnectionManager.getInstance(mContext).connectFail();
            return;
        }
        ReconnectPolicy.reset();
        sendReconnectCommand(interval);
        logger.d("reconnection after " + interval);
	}

	/**
	 * Unlike scheduleReconnect, this keeps the failure count and takes the delay from the backoff
	 * table. For example, after two failures the delay is 20 minutes plus up to 3 s.
	 */
	public synchronized void autoScheduleReconnect(){
        if (!checkNetwork()) {
            registerConnectivityReceiver();
            ConnectionManager.getInstance(mContext).connectFail();
            return;
        }
        long interval = ReconnectPolicy.getAutoInterval();
        sendReconnectCommand(interval);
        logger.d("auto reconnection after " + interval
                + ",current retry times:" + ReconnectPolicy.getCurRetryCount());
	}

	/**
	 * Keeps at most one reconnect pending: any queued message is removed before the new one is
	 * posted. If posting fails, the handler thread is rebuilt and the post retried.
	 */
	private void sendReconnectCommand(long interval){
		//清楚上次重连指令
		mHandler.removeMessages(MESSAGE_RECONNECT);
        //发送新指令
		boolean success;
		if(interval > 0){
			success = mHandler.sendEmptyMessageDelayed(MESSAGE_RECONNECT,interval);
		}else{
			success = mHandler.sendEmptyMessage(MESSAGE_RECONNECT);
		}
		if(!success){
			logger.w("send reconnect command fail");
			//重新初始化消息队里
			initHandler();
			//递归调用
			sendReconnectCommand(interval);
		}
	}

    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return false;
        }
        return true;
    }

	public void reset(){
		// A reconnect still scheduled is dropped too: once connected, or after the client closed
		// the connection, it would only announce the connection again or reopen it.
		mHandler.removeMessages(MESSAGE_RECONNECT);
		ReconnectPolicy.reset();
		unregisterConnectivityReceiver();
	}

	/**
	 * Runs on the handler thread. A failed connectSync is turned into an exception so both kinds
	 * of failure share the catch. The catch counts the failure and, if the network is gone, waits
	 * for it through the receiver.
	 */
	private void reconnect() {
		try {
			if (!ReconnectPolicy.checkReconnectPolicy()) {
				exit();
				ConnectionManager.getInstance(mContext).connectFail();
				logger.d("The maximum number of retries, exit reconnect thread");
				return;
			}
			if(ConnectionManager.getInstance(mContext).isConnect()){
				logger.d("start to reconnect but connection has already created");
				ConnectionManager.getInstance(mContext).connectSuccess();
				return;
			}
			// 未连接
			if (SessionManager.getInstance(mContext).connectSync()) {
				// 连接成功
				return;
			} else {
				throw new RuntimeException("reconnect failed");
			}
		} catch (Exception e) { // 失败
			logger.d("reconnect error:"+e.getMessage());
			ReconnectPolicy.onReconnectFail();
			if (!checkNetwork()) {
				registerConnectivityReceiver();
				ConnectionManager.getInstance(mContext).connectFail();
			}
		}
	}

	private void exit(){
		mHandler.removeMessages(MESSAGE_RECONNECT);
		mHandlerThread.quit();
		mHandlerThread = null;
	}

    /**
     * 重连 handler类
     */
    private class ReconnHandler extends Handler {
        public ReconnHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            reconnect();
        }
    }

    /**
     * 监听网络变化，当网络恢复的时候重连
     */
    private final class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            // Both the broadcast extra and a fresh availability check must agree before
            // reconnecting. scheduleReconnect(0) posts the message with no delay.
            if (!noConnectivity && NetworkUtils.isNetworkAvailable(context)) {
                unregisterConnectivityReceiver();
                scheduleReconnect(0);
            } else {
                logger.d("skip reconnec ,net work is not avalid");
            }
        }
    }

    private synchronized void registerConnectivityReceiver() {
        // Registers at most once while the field is set; unregisterConnectivityReceiver clears the
        // field again.
        if (mConnectivityBroadcastReceiver == null) {
            try {
                mConnectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                // From API 33 a receiver registered at runtime must declare whether it is
                // exported. This one is not exported, and system broadcasts such as connectivity
                // changes still reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.mContext.registerReceiver(this.mConnectivityBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.mContext.registerReceiver(this.mConnectivityBroadcastReceiver, filter);
                }
                logger.d("register connectivity receiver.");
            }catch (Exception e){
                logger.e("register connectivity receiver error",e);
            }
        }
    }

    private void unregisterConnectivityReceiver(){
        logger.d("unregist the connectivity receiver");
        try {
            if(mConnectivityBroadcastReceiver == null){
                return;
            }
            this.mContext.unregisterReceiver(this.mConnectivityBroadcastReceiver);
            mConnectivityBroadcastReceiver = null;
        }catch (Exception e){
            logger.e("unregister connectivity receiver error",e);
        }
    }


    /**
     * 重连策略类
     */
    static class ReconnectPolicy{

        /**
         * The delay used after each run of consecutive failures, indexed by the failure count: 5,
         * 10, 20, 30 and 30 minutes, then 60 minutes for the rest. Its length of 10 also sets the
         * retry limit.
         */
        private final static long[] FIXED_INTERVAL = {5 * 60 * 1000, 10 * 60 * 1000, 20 * 60 * 1000,
                30 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000, 60 * 60 * 1000, 60 * 60 * 1000,
                60 * 60 * 1000, 60 * 60 * 1000};
		private static final int RANDOM_INTERVAL =3 * 1000; //3秒
		private static final int MAX_RETRY_COUNT = FIXED_INTERVAL.length;
		
		private static int mFailCount = 0;
		private static final long MINUTE = 60 * 1000;
		public static void onReconnectFail() {
			mFailCount ++;
		}

		public static void reset(){
			mFailCount = 0;
		}

		/**
		 * Allows an attempt while failures plus one is below 10. With mFailCount at 9 this gives
		 * 10, so attempts stop once nine failures have been counted.
		 */
		public static boolean checkReconnectPolicy(){
			return getCurRetryCount() < MAX_RETRY_COUNT;
		}

		public static int getCurRetryCount(){
			return mFailCount + 1;
		}

		/**
		 * Random jitter of 0 to 2999 ms. scheduleReconnect uses it alone, and getAutoInterval adds
		 * it to the table value.
		 */
		public static long getCurrentInterval() {
			return new Random().nextInt(RANDOM_INTERVAL);
		}

		/**
		 * 00:00:00 到 00:00:30 之间使用：等到这段时间过去，再随机错开 0 到 30 秒，
		 * 避免所有客户端在零点同时重连
		 */
		public static long getCurrentIntervalIn0Clock() {
			return 30 * 1000 + new Random().nextInt(30 * 1000);
		}

		public static long getAutoInterval(){
			long interval = getCurrentInterval();
			// Past the end of the table, the delay stays at 60 minutes plus jitter.
			if (mFailCount < FIXED_INTERVAL.length) {
				interval += FIXED_INTERVAL[mFailCount];
			} else {
				interval += 60 * MINUTE; //补充策略
			}
			return interval;
		}
	}
}
