package com.fenvolin.lib.im;

/**
 * 带类型的操作结果回调
 */
public interface IResultCallback<T> {
	void onSuccess(T result);

	void onError(int errCode, String errMsg);
}
