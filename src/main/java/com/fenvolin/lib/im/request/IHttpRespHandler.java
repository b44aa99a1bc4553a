package com.fenvolin.lib.im.request;

/**
 * 普通 HTTP 请求（非 Thor）的结果处理。onSuccess 收到的是 JSONObject 或原始字符串，
 * 由处理器的类型决定，见 IMDefaultJsonHandler / IMDefaultStringHandler。
 */
public interface IHttpRespHandler {
	void onSuccess(Object data);

	void onError(int errorCode, String errorMsg);
}
