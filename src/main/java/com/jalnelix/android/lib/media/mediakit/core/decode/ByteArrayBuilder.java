/*
 * Growable byte array. write appends bytes, growing storage through ensureCapacity. remove deletes
 * a range by shifting later bytes down. readInto, copyRange and toByteArray copy bytes out. size
 * counts the valid bytes and data may be longer, so equals compares only the first size bytes.
 * clone gives the copy its own data array.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

class ByteArrayBuilder implements Cloneable {

    protected transient byte[] data = null;

    protected transient int size;

    public ByteArrayBuilder() {
        // The default capacity is 4 bytes.
        this(4);
    }

    public ByteArrayBuilder(int capacity) {
        data = new byte[capacity];
        size = 0;
    }

    public void ensureCapacity(int capacity) {
        if (capacity > data.length) {
            // Below 100000 bytes the capacity doubles; from there it grows by a third. For
            // example, 4 becomes 8, and 150000 becomes 200000.
            int newCapacity = (data.length < 100000) ? data.length << 1
                    : (data.length * 4) / 3;		// increase by 33%
            // When the request exceeds the grown size, the exact request is used; for example,
            // capacity 4 asked for 20 gives 20.
            if (capacity > newCapacity)
                newCapacity = (capacity);
            byte[] t = new byte[newCapacity];
            System.arraycopy(data, 0, t, 0, data.length);
            data = t;
        }
    }

    public int size() {
        return size;
    }

    public void write(byte[] buf, int off, int len) {
        ensureCapacity(size + len);
        System.arraycopy(buf, off, data, size, len);
        size += len;
    }

    /**
     * 复位
     */
    public void reset() {
        reset(4);
    }

    public void reset(int capacity) {
        // A new array replaces the old one instead of zeroing it, so the capacity drops back to
        // the given value.
        data = new byte[capacity];
        size = 0;
    }

    /**
     * 删除从index开始的length个字节，index越界时抛出异常。
     */
    public void remove(int index, int length) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        // At index 0, the bytes after the removed range move to the front; for example, size 10
        // and remove(0,3) move bytes 3..9 to 0..6, leaving size 7.
        if (index == 0) {
            System.arraycopy(data, length, data, 0, size - length);
        } else if (size - length != index) {
            System.arraycopy(data, index + length, data, index, size - (index + length));
        }
        size -= length;
    }

    /**
     * 复制。
     */
    public Object clone() {
        ByteArrayBuilder answer = null;
        try {
            answer = (ByteArrayBuilder) super.clone();
            // The data array is cloned so that edits to one builder do not show in the other.
            // Because the class implements Cloneable, the catch cannot run and answer is not null.
            answer.data = data.clone();
        } catch (CloneNotSupportedException e) {
        }
        return answer;
    }

    public byte[] toByteArray() {
        return copyRange(0, size);
    }

    public byte[] copyRange(int index, int length) {
        byte[] buf = new byte[length];
        readInto(buf, index, length);
        return buf;
    }

    /**
     * 将从startIndex开始的length个字节复制到buffer，startIndex越界时抛出异常。
     */
    public void readInto(byte[] buffer, int startIndex, int length) {
        // A zero length returns before the index check, so copyRange with any index and length 0
        // returns an empty array.
        if (length == 0) {
            return;
        }
        if (startIndex < 0 || startIndex >= size) {
            throw new ArrayIndexOutOfBoundsException(startIndex);
        }
        // The bytes always land at position 0 of the destination buffer.
        System.arraycopy(data, startIndex, buffer, 0, length);
    }

    /**
     * 判定相等。
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof ByteArrayBuilder) {
            ByteArrayBuilder tmp = (ByteArrayBuilder) obj;
            if (tmp.size() != size())
                return false;
            // The loop compares from the last valid byte down to 0, so bytes past size are
            // ignored.
            for (int i = size; i-- > 0;) {
                if (data[i] != tmp.data[i])
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
