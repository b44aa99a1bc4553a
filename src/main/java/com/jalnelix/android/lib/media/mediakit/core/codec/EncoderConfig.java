/*
 * Immutable video encoder settings: mime, size, bit rate, frame rate and key-frame interval.
 * EncoderConfigBuilder exposes setters only for mime, width, height and bit rate, so every config
 * it builds gets 30 fps and a key-frame interval of 1, which VideoEncoder passes as
 * KEY_I_FRAME_INTERVAL in seconds.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

/**
 * Settings of the video encoder.
 */
public class EncoderConfig extends CodecConfig {
    private final int width;
    private final int height;
    private final int bitRate;
    private final int frameRate;
    private final int iFrameInterval;

    /**
     * Package-private; outside the package configs come from EncoderConfigBuilder.
     */
    EncoderConfig(String mimeType, int width, int height, int bitRate, int frameRate, int iFrameInterval) {
        super(mimeType);
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public static final class EncoderConfigBuilder {
        private String mimeType;
        /**
         * Width, height and bit rate stay 0, and the mime type null, unless set.
         */
        private int width;
        private int height;
        private int bitRate;
        private int frameRate = 30;
        private int iFrameInterval = 1;

        public EncoderConfigBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public EncoderConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public EncoderConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public EncoderConfigBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public EncoderConfig build() {
            return new EncoderConfig(mimeType, width, height, bitRate, frameRate, iFrameInterval);
        }
    }
}
