/*
 * Builds and configures an Android MediaCodec AAC encoder from an AudioCodecConfig, plugging into
 * BaseCodec through three overrides that each cast the generic config to AudioCodecConfig. The
 * primary codec is the software encoder returned by createFallbackEncoder, and the fallback codec
 * is the hardware encoder returned by createEncoder. configureEncoder fills a MediaFormat from the
 * config and configures the codec for encoding.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;

public class AacEncoder extends BaseCodec {

    @Override
    protected MediaCodec createPrimaryCodec(CodecConfig config) throws IOException {
        return createFallbackEncoder((AudioCodecConfig) config);
    }

    @Override
    protected void configureCodec(MediaCodec codec, CodecConfig config) {
        configureEncoder(codec, (AudioCodecConfig) config);
    }

    @Override
    protected MediaCodec createFallbackCodec(CodecConfig config) throws IOException {
        return createEncoder((AudioCodecConfig) config);
    }

    public AacEncoder(AudioCodecConfig config) {
        super(config);
    }


    protected MediaCodec createEncoder(AudioCodecConfig config) throws IOException {
        return createHardwareEncoder(config.getMimeType());
    }

    protected MediaCodec createFallbackEncoder(AudioCodecConfig config) throws IOException {
        return createSoftwareEncoder(config.getMimeType());
    }

    protected void configureEncoder(MediaCodec codec, AudioCodecConfig config) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, config.getMimeType());
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, config.getChannelCount());
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, config.getSampleRate());
        // A profile of 0 counts as unset and is replaced by AAC LC; any other value is passed
        // through unchanged.
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.getAacProfile() == 0 ?
                MediaCodecInfo.CodecProfileLevel.AACObjectLC : config.getAacProfile());
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, config.getPcmEncoding());
        //bitrate from sample rate, sample size and channel count
        int bitRate = config.getSampleRate() * config.getSampleBits() * config.getChannelCount();

        //input buffer size in bytes for the given channel count and sample size
        int maxInputSize = config.getChannelCount() * 2304 * config.getSampleBits() / 8;

        // This is the uncompressed PCM rate: 44100 Hz, 16 bits and 2 channels give 1,411,200 bits
        // per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // With 2 channels and 16-bit samples this is 2 * 2304 * 16 / 8 = 9216 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }


}
