package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 结果是响应包本身：onSuccess -> handleSuccess -> onPacketReceived，子类覆盖其中一层即可。
 */
public class IMDefaultPacketHandler extends IMDefaultHandler {

	@Override
	public void onSuccess(Object data) {
		// data must be the Packet from parsePacket. Each layer calls the next, so overriding
		// handleSuccess without calling super stops onPacketReceived.
		handleSuccess((Packet) data);
	}

	public void handleSuccess(Packet packet) {
		onPacketReceived(packet);
	}

	public void onPacketReceived(Packet packet) {
	}
}
