/*
 * Holds one immutable int packet sequence number, fixed at construction.
 */
package com.fenvolin.lib.im.channel;

/**
 * 包序号，回包的 seq 与请求相同
 */
public class PacketNumber {
	public final int number;

	public PacketNumber(int number) {
		this.number = number;
	}
}
