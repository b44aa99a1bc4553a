package com.fenvolin.lib.im.request.handler;

/**
 * 结果是响应的原始文本。
 */
public class IMDefaultStringHandler extends IMDefaultHandler {

	@Override
	public void onSuccess(Object data) {
		// Any non-null result is turned into text with toString; null stays null.
		onSuccess(data == null ? null : data.toString());
	}

	public void onSuccess(String data) {
	}
}
