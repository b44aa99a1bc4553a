package com.fenvolin.lib.im;

/**
 * 操作结果回调
 */
public interface IMResultCallback {
	void onSuccess(Object result);

	void onFail(int errCode, String reason);
}
