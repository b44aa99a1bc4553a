/*
 * Copies a ByteBuffer's bytes from index 0 up to its limit into a new array and leaves the
 * buffer's position at 0; a null buffer gives null.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import java.nio.ByteBuffer;

public class BufferUtils {

    public static byte[] toByteArray(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        buffer.position(0);
        buffer.mark();
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        buffer.reset();
        return bytes;
    }

}
