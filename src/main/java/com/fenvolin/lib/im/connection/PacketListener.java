/*
 * Callback for each packet that passes its registration's filter; it may throw IOException.
 */
package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;

/**
 * 某个通道上的推送监听，经 MessageDispatcher.addListener / addPacketListener 登记
 */
public interface PacketListener {
	void onPacket(Packet packet) throws IOException;
}
