/*
 * Implemented by IMDefaultHandler, whose parsePacket returns the packet unchanged, so by default
 * onSuccess receives the Packet itself.
 */
package com.fenvolin.lib.im.request;

import com.fenvolin.lib.im.packet.Packet;

/**
 * TCP 请求的结果处理：响应包先经 parsePacket 转成结果，再交给 onSuccess。
 */
public interface ITcpRespHandler {
	void onSuccess(Object content);

	void onError(int errorCode, String description);

	void onProgress(int progress);

	Object parsePacket(Packet packet);
}
