/*
 * Audio render with fixed format defaults of 2 channels, 44100 Hz, 16 bits and 1024 samples per
 * frame, which set the player's time step.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

/**
 * 音频渲染器
 */
public abstract class AudioTrackRender extends BaseTrackRender<AudioTrack, com.jalnelix.android.lib.media.mediakit.v2.frame.AudioFrame, Filter> {

    private int channelCount = 2;
    private int sampleRate = 44100;
    private int bitDepth = 16;
    private int samplesPerFrame = 1024;

    public AudioTrackRender() {
        super(Track.AUDIO);
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    @Override
    public long getFrameDuration() {
        // 1024 * 1000000 / 44100 = 23219 µs, rounded down by long division.
        return samplesPerFrame * 1000 * 1000L / sampleRate;
    }
}
