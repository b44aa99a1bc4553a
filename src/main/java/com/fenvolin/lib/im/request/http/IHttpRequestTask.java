/*
 * Sends an HttpRequestProxy through one transport and reports the outcome to the handler;
 * getHttpHeader looks up a header value by key.
 */
package com.fenvolin.lib.im.request.http;

import com.fenvolin.lib.im.request.IHttpRespHandler;

/**
 * 一种发送 HttpRequestProxy 的通道（WDHttpRequestTask 走宿主网络库，OkhttpRequestTask 直接用 OkHttp）。
 */
public interface IHttpRequestTask {
    void excute(HttpRequestProxy httpRequestProxy, IHttpRespHandler respHandler);

    String getHttpHeader(String headerKey);
}
