/*
 * Passes each live-group push to one ReceiveGroupMsgListener kept for this listener's lifetime, so
 * it goes through the ordinary group message handling. Decode errors propagate as IOException.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.connection.PacketListener;
import com.fenvolin.lib.im.packet.Packet;

import java.io.IOException;

/**
 * 直播群页面打开时登记：group/live_msg_notify 推送的是群消息，按普通群消息存储并广播
 */
public class LiveMsgNotifyListener implements PacketListener {

	private final ReceiveGroupMsgListener mGroupMsgListener = new ReceiveGroupMsgListener();

	@Override
	public void onPacket(Packet packet) throws IOException {
		mGroupMsgListener.handlePacket(packet);
	}
}
