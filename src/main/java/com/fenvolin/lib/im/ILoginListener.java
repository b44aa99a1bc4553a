package com.fenvolin.lib.im;

/**
 * 会话（连接和登录）状态回调，由 IMSessionManager 通知
 */
public interface ILoginListener {
	/** 开始建立连接 */
	void onStartConnect();

	/** 登录成功，会话可用 */
	void onConnectionSuccess();

	/** 可以开始接收数据 */
	void onReceivingData();

	/** 连接异常，正在重连 */
	void onReconnecting(int attemptNumber);

	/** 重连失败或登录被拒，不再重试 */
	void onReconnectionFailed();

	/** 连接关闭 */
	void onConnectionClosed();

	/** 数据接收完成 */
	void onReceiveDataComplete();
}
