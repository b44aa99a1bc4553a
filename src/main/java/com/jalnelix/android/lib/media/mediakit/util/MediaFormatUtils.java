/*
 * Reads typed values from a MediaFormat with defaults, and derives frame size and PCM bit depth
 * from it. In each getXxxOrDefault method, a null format, a missing key, a read that throws, or an
 * empty result all fall back to the default. Numeric values of zero or less also count as missing.
 * The short getters pass 0, 0L, "" or null as the default.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class MediaFormatUtils {

    public static int getInt(final MediaFormat format, final String key) {
        return getIntOrDefault(format, key, 0);
    }

    public static long getLong(final MediaFormat format, final String key){
        return getLongOrDefault(format, key, 0L);
    }

    public static String getString(final MediaFormat format, final String key){
        return getStringOrDefault(format, key, "");
    }

    public static ByteBuffer getByteBuffer(final MediaFormat format, final String key) {
        return getByteBufferOrDefault(format, key, (ByteBuffer) null);
    }

    public static int getIntOrDefault(final MediaFormat format, final String key, final int defaultValue) {
        if (format == null) {
            return defaultValue;
        }

        // If getInteger throws, for example on a type mismatch, value stays 0 and the check below
        // returns the default.
        int value = 0;
        try {
            if (!format.containsKey(key)) {
                return defaultValue;
            }
            value = format.getInteger(key);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        // A stored value of 0 or less is treated like a missing key, so these getters cannot
        // return a real zero unless it is also the default.
        if (value <= 0) {
            return defaultValue;
        }
        return value;
    }

    public static long getLongOrDefault(final MediaFormat format, final String key, final long defaultValue) {
        if (format == null) {
            return defaultValue;
        }

        long value = 0L;
        try {
            if (!format.containsKey(key)) {
                return defaultValue;
            }
            value = format.getLong(key);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        if (value <= 0L) {
            return defaultValue;
        }
        return value;
    }

    public static String getStringOrDefault(final MediaFormat format, final String key, final String defaultValue) {
        if (format == null) {
            return defaultValue;
        }

        String value = "";
        try {
            if (!format.containsKey(key)) {
                return defaultValue;
            }
            value = format.getString(key);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        // An empty stored string is also replaced by the default.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public static ByteBuffer getByteBufferOrDefault(final MediaFormat format, final String key, final ByteBuffer defaultValue) {
        if (format == null) {
            return defaultValue;
        }

        ByteBuffer value = null;
        try {
            if (!format.containsKey(key)) {
                return defaultValue;
            }
            value = format.getByteBuffer(key);
        } catch (Exception e) {
            Logger2.warn(e);
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static int getWidth(final MediaFormat format){
        int width = getInt(format, MediaFormat.KEY_WIDTH);
        if (format != null
                && format.containsKey("crop-left")
                && format.containsKey("crop-right")) {
            // Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give 1920; when
            // present they take precedence over KEY_WIDTH.
            width = format.getInteger("crop-right")
                            + 1 - format.getInteger("crop-left");
        }
        return width;
    }

    public static int getHeight(final MediaFormat format){
        int height = getInt(format, MediaFormat.KEY_HEIGHT);
        if (format != null
                && format.containsKey("crop-top")
                && format.containsKey("crop-bottom")) {
            // Like the width, crop-top 0 and crop-bottom 1079 give 1080, overriding KEY_HEIGHT.
            height = format.getInteger("crop-bottom") + 1
                            - format.getInteger("crop-top");
        }
        return height;
    }

    public static int getPcmBitDepth(final MediaFormat format) {
        // A missing key or a non-positive encoding becomes 0 here and falls through to the 16-bit
        // branch.
        final int pcmEncoding = getInt(format, MediaFormat.KEY_PCM_ENCODING);
        int bitDepth;
        // ENCODING_PCM_16BIT typically contains samples with a bit depth 16
        // ENCODING_PCM_8BIT takes 8-bit unsigned PCM samples
        // ENCODING_PCM_FLOAT: PCM data where samples are 32-bit floats in the native float
        if (pcmEncoding == AudioFormat.ENCODING_PCM_FLOAT) {
            bitDepth = 32;
        } else if (pcmEncoding == AudioFormat.ENCODING_PCM_8BIT) {
            bitDepth = 8;
        } else {
            // assume PCM_16BIT or unspecified, default
            bitDepth = 16;
        }
        return bitDepth;
    }
}
