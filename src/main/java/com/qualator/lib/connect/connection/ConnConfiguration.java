/*
 * Holds one server endpoint: a fixed host and port, plus a timeout in milliseconds and a
 * remaining-attempt count, both public and writable directly or through the setters.
 */
package com.qualator.lib.connect.connection;

/**
 * 一个服务器地址的连接配置
 */
public class ConnConfiguration {

    public final String host;

    public final int port;

    /**
     * 连接超时，毫秒
     */
    public int timeout = 10000;

    /**
     * 剩余的连接尝试次数
     */
    public int connectCount = 1;

    public ConnConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setConnectCount(int connectCount) {
        this.connectCount = connectCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Includes all four fields, for use in log lines.
        return "[host:" + host + ", port:" + port + ", timeout:" + timeout + ", connectCount:" + connectCount + "]";
    }
}
