package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;

/**
 * 收包处理器，在 "IM Listener Processor" 线程上按到达顺序调用
 */
public interface PacketHandler {
	void handlePacket(Packet packet) throws IOException;
}
