/*
 * No-op base for both TCP and HTTP results. Every callback is empty and parsePacket passes the
 * packet through, so the JSON, packet and string handlers only need to override onSuccess.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.ITcpRespHandler;

/**
 * 不关心结果内容的默认处理器，TCP 包和普通 HTTP 请求都可以用。子类覆盖需要的回调即可。
 */
public class IMDefaultHandler implements ITcpRespHandler, IHttpRespHandler {

	/**
	 * 默认把响应包原样交给 onSuccess。
	 */
	@Override
	public Object parsePacket(Packet packet) {
		return packet;
	}

	@Override
	public void onSuccess(Object data) {
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
	}

	@Override
	public void onProgress(int progress) {
	}
}
