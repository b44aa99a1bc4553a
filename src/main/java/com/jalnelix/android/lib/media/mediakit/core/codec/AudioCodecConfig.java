/*
 * Immutable input settings for the AAC encoder, normally made through MediaFormatBuilder, which
 * starts from 2 channels, 44100 Hz and 16-bit samples. getPcmEncoding maps the sample size to an
 * AudioFormat PCM encoding, and getAacProfile always gives AAC LC whatever else is set.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;

/**
 * Settings of the AAC encoder: channels, sample rate and PCM sample size of its input.
 */
public class AudioCodecConfig extends CodecConfig {
    private final int channelCount;
    private final int sampleRate;
    private final int sampleBits;

    /**
     * Package-private; code outside the package builds through MediaFormatBuilder.
     */
    AudioCodecConfig(String mimeType, int channelCount, int sampleRate, int sampleBits) {
        super(mimeType);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    public int getAacProfile() {
        return MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    }

    /**
     * 8 maps to 8-bit PCM and 32 to float PCM; any other value, 24 included, falls back to 16-bit.
     */
    public int getPcmEncoding() {
        if (sampleBits == 8) {
            return AudioFormat.ENCODING_PCM_8BIT;
        }
        if (sampleBits == 32) {
            return AudioFormat.ENCODING_PCM_FLOAT;
        }
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /**
     * The mime has no default and stays null unless setMime is called.
     */
    public static final class MediaFormatBuilder {
        private String mime;
        private int channels = 2;
        private int sampleRate = 44100;
        private int bitDepth = 16;

        public MediaFormatBuilder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public MediaFormatBuilder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public MediaFormatBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public MediaFormatBuilder setBitDepth(int bitDepth) {
            this.bitDepth = bitDepth;
            return this;
        }

        public AudioCodecConfig build() {
            return new AudioCodecConfig(mime, channels, sampleRate, bitDepth);
        }
    }
}
