/*
 * Defines a checked base exception for the connection library and one subclass for each failure
 * case, so callers can catch either the base type or a specific case. EncryptException wraps an
 * underlying cause; each of the other subclasses passes a fixed message to the base constructor.
 */
package com.qualator.lib.connect;

/**
 * 长连接相关的异常
 */
public class ConnectException extends Exception {

    public ConnectException(String message) {
        super(message);
    }

    /**
     * Uses Throwable's cause constructor, so the message becomes the cause's toString, or null
     * when the cause is null.
     */
    public ConnectException(Throwable cause) {
        super(cause);
    }

    /**
     * 连接未建立
     */
    public static class NotConnectedException extends ConnectException {
        public NotConnectedException() {
            super("connection is not connected");
        }
    }

    /**
     * 连接已建立
     */
    public static class AlreadyConnectedException extends ConnectException {
        public AlreadyConnectedException() {
            super("connection is already connected");
        }
    }

    /**
     * 加解密失败
     */
    public static class EncryptException extends ConnectException {
        /**
         * Keeps the underlying cipher or digest exception as its cause, so the real failure stays
         * visible in stack traces.
         */
        public EncryptException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 同一个连接方案被多次请求
     */
    public static class MultipleRequestConnectException extends ConnectException {
        public MultipleRequestConnectException() {
            super("connection scheme can be requested only once");
        }
    }

    /**
     * 没有可用的服务器地址
     */
    public static class NoServerAddressException extends ConnectException {
        public NoServerAddressException() {
            super("no server address can be used");
        }
    }

    /**
     * ipc 发送队列已满
     */
    public static class IPCQueuePutException extends ConnectException {
        public IPCQueuePutException() {
            super("ipc send queue is full");
        }
    }
}
