/*
 * Finishes the timing of each received reply. Null packets and notifies are ignored, and the call
 * holds the PacketTimeMonitor class lock that PacketStamper also takes.
 */
package com.fenvolin.lib.im.packet;

import com.fenvolin.lib.im.wire.EConstPackTypes;

/**
 * 监听所有收到的包：请求的回包结束该请求的耗时统计
 */
public class PacketMonitor {

	public static void onPacketReceived(Packet packet) {
		if (packet == null || packet.mPacketTypeOfResp == EConstPackTypes.PACK_TYPE_NOTIFY) {
			return;
		}
		synchronized (PacketTimeMonitor.class) {
			PacketTimeMonitor.finishMonitor(packet);
		}
	}
}
