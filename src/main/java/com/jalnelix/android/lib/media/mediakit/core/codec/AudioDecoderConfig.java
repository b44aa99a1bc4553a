/*
 * Holds the immutable audio parameters a decoder needs. They are built through the nested Builder,
 * which rejects an empty MIME type and any non-positive channel count, sample rate or sample size
 * before it calls the package-private constructor. The constructor derives the PCM encoding from
 * the sample size, so callers pass bits and read back an AudioFormat encoding constant.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.AudioFormat;
import android.text.TextUtils;

public class AudioDecoderConfig extends CodecConfig {

    private final int channelCount;

    private final int sampleRate;

    private final int sampleBits;

    private final int pcmEncoding;

    /**
     * These two codec-specific data blobs are optional and either may be null. The arrays are
     * stored and returned as given, not copied, so later changes by the caller show through.
     */
    private final byte[] codecSpecificData0;
    private final byte[] codecSpecificData1;

    AudioDecoderConfig(String mimeType,
                       int channelCount,
                       int sampleRate,
                       int sampleBits,
                       byte[] codecSpecificData0,
                       byte[] codecSpecificData1) {
        super(mimeType);
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        // Only 8 and 32 map to their own encodings, with 32 read as float PCM. Every other value,
        // such as 16 or 24, falls back to 16-bit PCM.
        if (sampleBits == 8) {
            this.pcmEncoding = AudioFormat.ENCODING_PCM_8BIT;
        } else if (sampleBits == 32) {
            this.pcmEncoding = AudioFormat.ENCODING_PCM_FLOAT;
        } else {
            this.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        }
        this.codecSpecificData0 = codecSpecificData0;
        this.codecSpecificData1 = codecSpecificData1;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }


    public int getPcmEncoding() {
        return pcmEncoding;
    }

    public byte[] getCodecSpecificData0() {
        return codecSpecificData0;
    }

    public byte[] getCodecSpecificData1() {
        return codecSpecificData1;
    }

    /**
     * Fields start at 0 or null, so leaving any required setter uncalled makes build throw.
     */
    public static final class Builder {
        private int channelCount;
        private int sampleRate;
        private String mimeType;
        private int sampleBits;
        private byte[] codecSpecificData0;
        private byte[] codecSpecificData1;

        public Builder() {

        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setSampleBits(int sampleBits) {
            this.sampleBits = sampleBits;
            return this;
        }

        public Builder setCodecSpecificData0(byte[] csd0) {
            this.codecSpecificData0 = csd0;
            return this;
        }

        public Builder setCodecSpecificData1(byte[] csd1) {
            this.codecSpecificData1 = csd1;
            return this;
        }

        /**
         * The checks run in order and the first failure throws; a negative value fails the same
         * check as zero. The two codec-specific data arrays are not checked and may stay null.
         */
        public AudioDecoderConfig build() {
            if (TextUtils.isEmpty(mimeType)) {
                throw new IllegalArgumentException("AudioDecoder mimeType is Empty");
            }
            if (channelCount <= 0) {
                throw new IllegalArgumentException("AudioDecoder channel count is zero");
            }
            if (sampleRate <= 0) {
                throw new IllegalArgumentException("AudioDecoder sample rate is zero");
            }
            if (sampleBits <= 0) {
                throw new IllegalArgumentException("AudioDecoder sample bit is zero");
            }
            return new AudioDecoderConfig(mimeType, channelCount, sampleRate, sampleBits, codecSpecificData0, codecSpecificData1);
        }
    }
}
