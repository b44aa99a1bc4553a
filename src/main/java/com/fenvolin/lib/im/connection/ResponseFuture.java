/*
 * Wraps one registered PacketQueue so a caller can block for a single reply. Because unregistering
 * runs in finally, the queue is removed even when the poll throws.
 */
package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 等待一个回包：登记时就开始收，get 取到或超时后注销
 */
public class ResponseFuture {
	private final MessageDispatcher mDispatcher;
	private final PacketQueue mQueue;

	ResponseFuture(MessageDispatcher dispatcher, PacketQueue queue) {
		mDispatcher = dispatcher;
		mQueue = queue;
	}

	/**
	 * @return 回包，超时为 null
	 */
	public Packet get(long timeoutMs) {
		try {
			return mQueue.pollPacket(timeoutMs);
		} finally {
			mDispatcher.unregister(mQueue);
		}
	}
}
