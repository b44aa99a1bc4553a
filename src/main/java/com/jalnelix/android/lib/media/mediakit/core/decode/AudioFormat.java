/*
 * Holds a fixed PCM layout and derives per-frame values from it, with a builder whose defaults are
 * 2 channels, 44100 Hz, 16 bits and 1024 samples per frame.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

public class AudioFormat extends TrackIndex {

    private final int channels;
    private final int sampleRate;
    private final int bitDepth;
    private final int samplesPerFrame;
    private final int frameBytes;
    private final int channelMask;
    private final int bytesPerSample;

    AudioFormat(int channels, int sampleRate, int bitDepth, int samplesPerFrame) {
        // Passes the frame duration in whole milliseconds, truncated: 1000 * 1024 / 44100 gives
        // 23.
        super(1000 * samplesPerFrame / sampleRate);
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitDepth = bitDepth;
        this.samplesPerFrame = samplesPerFrame;
        // Bytes in one frame: the defaults give 2 * 16 * 1024 / 8 = 4096.
        this.frameBytes = channels * bitDepth * samplesPerFrame / 8;
        this.channelMask = channels == 1 ? 4 : 12;
        if (bitDepth == 32) {
            bytesPerSample = 4;
        } else if (bitDepth == 8) {
            bytesPerSample = 3;
        } else {
            bytesPerSample = 2;
        }
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getFrameBytes() {
        return frameBytes;
    }

    public static final class AudioFormatBuilder {
        private int channels = 2;
        private int sampleRate = 44100;
        private int bitDepth = 16;
        private int samplesPerFrame = 1024;

        public AudioFormat build() {
            return new AudioFormat(channels, sampleRate, bitDepth, samplesPerFrame);
        }
    }
}
