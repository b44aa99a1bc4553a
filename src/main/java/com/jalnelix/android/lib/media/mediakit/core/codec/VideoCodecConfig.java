/*
 * Immutable decoder settings: mime, coded size, two codec-specific data arrays and the Surface the
 * decoder renders into. The arrays and the Surface are stored as given, not copied.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.view.Surface;

/**
 * Settings of a video decoder: size, codec-specific data and the surface it renders to.
 */
public class VideoCodecConfig extends CodecConfig {
    private final int width;
    private final int height;
    /**
     * ImageFrameDecoder fills this and csd1 from the VideoInfo of the source track.
     */
    private final byte[] csd0;
    private final byte[] csd1;
    /**
     * Output target of the decoder; ImageFrameDecoder passes a Surface over its SurfaceTexture.
     */
    private final Surface surface;

    public VideoCodecConfig(String mimeType, int width, int height, byte[] csd0, byte[] csd1, Surface surface) {
        super(mimeType);
        this.width = width;
        this.height = height;
        this.csd0 = csd0;
        this.csd1 = csd1;
        this.surface = surface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getCsd0() {
        return csd0;
    }

    public byte[] getCsd1() {
        return csd1;
    }

    public Surface getSurface() {
        return surface;
    }
}
