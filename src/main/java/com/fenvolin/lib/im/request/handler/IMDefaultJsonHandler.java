package com.fenvolin.lib.im.request.handler;

import org.json.JSONObject;

/**
 * 结果是解析好的 JSONObject。发送方解析失败时交来 null，这里转成错误回调。
 */
public class IMDefaultJsonHandler extends IMDefaultHandler {

	public void handleResponse(JSONObject json) {
		if (json == null) {
			// -2 is the error code used for a result that could not be parsed.
			onError(-2, "数据解析失败");
		} else {
			onSuccess(json);
		}
	}

	@Override
	public void onSuccess(Object data) {
		// data must be a JSONObject or null; the cast is not checked.
		onSuccess((JSONObject) data);
	}

	public void onSuccess(JSONObject json) {
	}
}
