/*
 * Three socket lifecycle callbacks: connected, closed normally, and closed with an exception.
 */
package com.qualator.lib.connect.connection;

/**
 * socket 连接状态监听
 */
interface ISocketConnListener {

    void onSocketConnected();

    void onSocketClosed();

    void onSocketClosedOnError(Exception e);
}
