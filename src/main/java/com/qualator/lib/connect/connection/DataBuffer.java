/*
 * Wraps a fixed-capacity heap ByteBuffer with typed writes and reads for int, short, byte and byte
 * arrays.
 */
package com.qualator.lib.connect.connection;

import java.nio.ByteBuffer;

/**
 * 定长字节缓冲，大端序：先 write，flip 之后再按同样的顺序 read
 */
public class DataBuffer {

    private final ByteBuffer buffer;

    public DataBuffer(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    public void writeBytes(byte[] data) {
        // The buffer never grows, so any write past capacity throws BufferOverflowException.
        buffer.put(data);
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public void writeShort(short value) {
        buffer.putShort(value);
    }

    public void writeByte(byte value) {
        buffer.put(value);
    }

    public int readInt() {
        // Reading past the limit throws BufferUnderflowException.
        return buffer.getInt();
    }

    public short readShort() {
        return buffer.getShort();
    }

    public byte readByte() {
        return buffer.get();
    }

    public void flip() {
        buffer.flip();
    }

    /**
     * 整个底层数组，与读写位置无关
     */
    public byte[] array() {
        // This is the live backing array, so changes through either side show in the other.
        return buffer.array();
    }
}
