package com.fenvolin.lib.im;

import com.jalnelix.android.lib.media.mediakit.MediaKitEnv;

import com.fenvolin.lib.im.db.dao.ImDbManager;

import android.app.Application;
import android.content.Context;

import com.fenvolin.lib.im.connection.ConnectionListenerImpl;
import com.fenvolin.lib.im.notify.BackgroundMonitor;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.qualator.lib.connect.ConnectHelper;

import java.util.Map;

/**
 * IM SDK 入口：持有应用 Context，初始化长连接，发送消息，退出登录
 */
public class IMHelper {

	private static final IMHelper INSTANCE = new IMHelper();

	private volatile Context mAppContext;
	private volatile boolean mUserIgnoreAutoConnect;
	private ConnectionListenerImpl mConnectionListener;

	private IMHelper() {
	}

	public static IMHelper getInstance() {
		return INSTANCE;
	}

	public Context getAppContext() {
		return mAppContext;
	}

	/**
	 * 记下应用 Context，启动并绑定长连接服务，登记连接回调（只登记一个）和前后台监听；
	 * 同一个 Application 再调用不做任何事
	 */
	public synchronized void initContext(Application application) {
		if (application == null || application == mAppContext) {
			return;
		}
		mAppContext = application;
		ConnectHelper connectHelper = ConnectHelper.getInstance();
		connectHelper.init(application);
		if (mConnectionListener == null) {
			mConnectionListener = new ConnectionListenerImpl(application);
			connectHelper.addConnectionListener(mConnectionListener);
		}
		application.registerActivityLifecycleCallbacks(BackgroundMonitor.INSTANCE);
		// 发送视频前的压缩（PacketSendThread.compressVideo）用到媒体库的上下文
		MediaKitEnv.setAppContext(application);
	}

	public void setOnline(Context context) {
		ConnectHelper.getInstance().setOnline(context);
	}

	public void setDebug(Context context) {
		ConnectHelper.getInstance().setDebug(context);
	}

	public void setSandbox(Context context) {
		ConnectHelper.getInstance().setSandbox(context);
	}

	/**
	 * 用户被踢下线后选择不再重连
	 */
	public void setUserIgnoreAutoConnect(boolean ignore) {
		mUserIgnoreAutoConnect = ignore;
	}

	public boolean isUserIgnoreAutoConnect() {
		return mUserIgnoreAutoConnect;
	}

	public void sendMessage(IMMessage message) {
		sendMessage(message, null);
	}

	public void sendMessage(IMMessage message, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
		MsgSendHelper.getInstance().sendMsg(message, callback);
	}

	/**
	 * 断开连接并清除登录信息
	 */
	public void logout() {
		IMSessionManager.getInstance().logout();
		// 关闭当前账号的数据库，清掉内存中的会话和联系人
		ImDbManager.closeDatabase();
		IMConversationManager.clear();
		RecentContactCache.clearCache();
		IMContactManager.clear();
	}

	public void addCustomActionListener(CustomActions action, ICustomActionListener listener) {
		CustomActionManager.getInstance().addListener(action, listener);
	}

	/**
	 * 宿主可扩展的动作
	 */
	public enum CustomActions {
		/** 发送专属优惠券 */
		COUPON
	}

	public interface ICustomActionListener {
		void customAction(Map<String, String> data, ICustomActionCallback callback);

		Map<String, String> customAction(Map<String, String> data);
	}

	public interface ICustomActionCallback {
	}

	public interface IClearDbListener {
	}
}
