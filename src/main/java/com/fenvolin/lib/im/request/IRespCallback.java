package com.fenvolin.lib.im.request;

/**
 * 请求结果回调。sendThorRequest 从实现类声明的泛型参数读出响应类型，例如
 * new IRespCallback<Foo>(){} 收到的就是解析好的 Foo。
 */
public interface IRespCallback<T> {
	void onSuccess(T data);

	void onError(int errorCode, String errorMsg);

	void onProgress(int progress);
}
