package com.qualator.lib.connect;

/**
 * 长连接状态回调，由 {@link ConnectHelper} 在主进程中通知
 */
public interface ConnectionListener {

    /**
     * 开始建立连接
     */
    void onStartConnect();

    /**
     * 连接建立成功（握手完成）
     */
    void onConnectionSuccess();

    /**
     * 连接被关闭，不会自动重连
     */
    void onConnectClosed();

    /**
     * 连接异常断开，将自动重连
     */
    void onConnectError();

    /**
     * 连接失败，不再重连
     */
    void onConnectFail();

    /**
     * 收到服务端数据：28字节包头加包体
     */
    void onReceiveData(byte[] data);
}
