/*
 * Callback base classes whose methods all do nothing by default, so a subclass overrides only the
 * results it needs.
 */
package com.fenvolin.lib.im.request;

/**
 * 各业务管理类向界面回调时用的基类。它们本身就是 IRespCallback，可以直接交给 RequestManager；
 * 泛型参数即响应类型。
 */
public class NetworkCallbackFactory {

	/**
	 * A subclass that fixes T with a concrete type lets sendThorRequest read the response type
	 * from it, as IRespCallback describes.
	 */
	public static abstract class AbsCommonCallback<T> implements IRespCallback<T> {
		@Override
		public void onSuccess(T data) {
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
		}

		@Override
		public void onProgress(int progress) {
		}
	}

	/**
	 * 结果不限类型，由调用方自行转换。
	 */
	public static abstract class AbsRespDefaultCallback extends AbsCommonCallback<Object> {
	}

	/**
	 * 结果是一个 Long（例如换取到的 uid）。
	 */
	public static abstract class AbsRespLongCallback extends AbsRespDefaultCallback {
	}
}
