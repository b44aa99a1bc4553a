/*
 * Starts timing a packet while holding the PacketTimeMonitor class lock, which PacketMonitor also
 * takes.
 */
package com.fenvolin.lib.im.packet;

/**
 * 发包前打上发送时间，收到回包时由 PacketMonitor 算出耗时
 */
public class PacketStamper {

	public static void stamp(Packet packet) {
		synchronized (PacketTimeMonitor.class) {
			PacketTimeMonitor.startMonitor(packet);
		}
	}
}
