/*
 * Accepts a packet only when its number equals the one given and its response type is not a
 * notify, so a notify with the same number is not taken as the reply.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.wire.EConstPackTypes;

/**
 * 按包序号匹配请求的回包（服务端推送不算）
 */
public class PacketNumberKey implements PacketFilter {
	private final int mPacketNum;

	public PacketNumberKey(int packetNum) {
		mPacketNum = packetNum;
	}

	@Override
	public boolean accept(Packet packet) {
		return packet.mPacketNum == mPacketNum && packet.mPacketTypeOfResp != EConstPackTypes.PACK_TYPE_NOTIFY;
	}
}
