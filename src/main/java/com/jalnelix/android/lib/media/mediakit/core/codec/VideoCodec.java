/*
 * Video decoder built on BaseCodec: prepare tries a hardware decoder for the config's mime type
 * first and a software one second. It then configures the chosen codec with a format sized to the
 * codec's alignment and bound to the config's surface. Feeding and draining are left to the
 * BaseCodec poll loop.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.jalnelix.android.lib.media.mediakit.util.CodecUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoCodec extends BaseCodec<VideoCodecConfig> {

    @Override
    protected MediaCodec createPrimaryCodec(VideoCodecConfig config) throws IOException {
        // Used only when no hardware decoder exists or the hardware one failed to start.
        return createSoftwareCodec(config);
    }

    @Override
    protected void configureCodec(MediaCodec mc, VideoCodecConfig mediaCodecConfig) {

        this.configureVideoFormat(mc, mediaCodecConfig);
    }

    @Override
    protected MediaCodec createFallbackCodec(VideoCodecConfig config) throws IOException {
        // Null when the device has no hardware decoder for the type, which makes prepare fall
        // through to software.
        return createHardwareCodec(config);
    }

    public VideoCodec(VideoCodecConfig config){
        super(config);
    }

    protected MediaCodec createHardwareCodec(VideoCodecConfig config) throws IOException {
        return createHardwareDecoder(config.getMimeType());
    }

    protected MediaCodec createSoftwareCodec(VideoCodecConfig config) throws IOException{
        return createSoftwareDecoder(config.getMimeType());
    }

    /**
     * Width and height are rounded up to the codec's alignment; for example width 1918 with
     * alignment 16 gives ceil(119.875) = 120, so 1920, and height 1080 gives 1088. The maximum
     * input size is the aligned pixel count, so 1920x1088 gives 2088960 bytes. csd-0 and csd-1 are
     * added only when present.
     */
    protected void configureVideoFormat(MediaCodec codec, VideoCodecConfig config){

        Surface surface = config.getSurface();
        int widthAlign = CodecUtils.getWidthAlignment(codec, config.getMimeType());
        int heightAlign = CodecUtils.getHeightAlignment(codec, config.getMimeType());

        int width = config.getWidth();
        int newWidth = (int) Math.ceil(width / (double) widthAlign) * widthAlign;
        int height = config.getHeight();
        int newHeight = (int) Math.ceil(height / (double) heightAlign) * heightAlign;

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, config.getMimeType());
        format.setInteger(MediaFormat.KEY_WIDTH, newWidth);
        format.setInteger(MediaFormat.KEY_HEIGHT, newHeight);

        if (config.getCsd0()!=null) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(config.getCsd0()));
        }
        if (config.getCsd1()!=null) {
            format.setByteBuffer("csd-1", ByteBuffer.wrap(config.getCsd1()));
        }

        int maxBufferLen = newWidth * newHeight;
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxBufferLen);
        // Passing the surface here is what lets releaseOutput(true) render decoded frames to it;
        // flags of 0 configure a decoder.
        codec.configure(format,surface, null, 0);
    }

    /**
     * Overridden with an empty body; format changes still reach the listener.
     */
    @Override
    protected void onOutputFormatChanged(MediaFormat format) {
    }


}
