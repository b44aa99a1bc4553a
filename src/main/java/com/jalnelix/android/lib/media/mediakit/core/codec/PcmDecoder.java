/*
 * Creates and configures an Android MediaCodec decoder from an AudioDecoderConfig through
 * BaseCodec's hooks, casting the generic config in each override. The primary codec is the
 * software decoder and the fallback codec is the hardware decoder. configureDecoder copies the
 * format fields and any codec-specific data into a MediaFormat and configures the codec for
 * decoding.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class PcmDecoder extends BaseCodec {

    @Override
    protected MediaCodec createPrimaryCodec(CodecConfig config) throws IOException {
        return createFallbackDecoder((AudioDecoderConfig) config);
    }

    @Override
    protected void configureCodec(MediaCodec codec, CodecConfig config) {
        configureDecoder(codec, (AudioDecoderConfig) config);
    }

    @Override
    protected MediaCodec createFallbackCodec(CodecConfig config) throws IOException {
        return createDecoder((AudioDecoderConfig) config);
    }

    public PcmDecoder(AudioDecoderConfig config) {
        super(config);
    }

    protected MediaCodec createDecoder(AudioDecoderConfig config) throws IOException {
        return createHardwareDecoder(config.getMimeType());
    }

    protected MediaCodec createFallbackDecoder(AudioDecoderConfig config) throws IOException {
        return createSoftwareDecoder(config.getMimeType());
    }

    protected void configureDecoder(MediaCodec codec, AudioDecoderConfig config) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, config.getMimeType());
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.getChannelCount());
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.getSampleRate());
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, config.getPcmEncoding());

        // Each blob is added only when it is present. It is wrapped without copying and stored
        // under the csd-0 or csd-1 key.
        if(config.getCodecSpecificData0() != null){
            format.setByteBuffer("csd-0", ByteBuffer.wrap(config.getCodecSpecificData0()));
        }

        if(config.getCodecSpecificData1() != null){
            format.setByteBuffer("csd-1", ByteBuffer.wrap(config.getCodecSpecificData1()));
        }

        // Flag 0, rather than CONFIGURE_FLAG_ENCODE, selects decoding, and no output surface or
        // crypto is passed.
        codec.configure(format, null, null, 0);
    }
}
