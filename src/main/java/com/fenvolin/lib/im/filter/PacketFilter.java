/*
 * Predicate applied to received packets; PacketNumberKey is one implementation.
 */
package com.fenvolin.lib.im.filter;

import com.fenvolin.lib.im.packet.Packet;

/**
 * 收包过滤条件
 */
public interface PacketFilter {
	boolean accept(Packet packet);
}
