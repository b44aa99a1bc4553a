/*
 * Fixed-size big-endian byte buffer for a protocol header. Each put advances the position, rewind
 * moves it back to zero, and gets must then follow the same order. ByteBuffer throws
 * BufferOverflowException when putting past capacity and BufferUnderflowException when reading
 * past it.
 */
package com.fenvolin.lib.im.packet;

import java.nio.ByteBuffer;

/**
 * CS协议头缓冲（固定28字节），大端序，与长连接库的 DataBuffer 一致：
 * 先按顺序 put，rewind 之后再按同样的顺序 get
 */
public class CSHeader {

	private final ByteBuffer mBuffer;

	public CSHeader(int capacity) {
		mBuffer = ByteBuffer.allocate(capacity);
	}

	public void putInt(int value) {
		mBuffer.putInt(value);
	}

	public void putShort(short value) {
		mBuffer.putShort(value);
	}

	public void putByte(byte value) {
		mBuffer.put(value);
	}

	public void putBytes(byte[] data) {
		mBuffer.put(data);
	}

	public int getInt() {
		return mBuffer.getInt();
	}

	public short getShort() {
		return mBuffer.getShort();
	}

	public byte getByte() {
		return mBuffer.get();
	}

	public void rewind() {
		mBuffer.rewind();
	}

	/**
	 * 整个缓冲区，与读写位置无关
	 */
	public byte[] toByteArray() {
		// array() returns the backing array itself, so later puts show up in bytes returned
		// earlier.
		return mBuffer.array();
	}
}
