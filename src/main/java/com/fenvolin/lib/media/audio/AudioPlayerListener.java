package com.fenvolin.lib.media.audio;

/**
 * Events of a playback.
 */
public interface AudioPlayerListener {
    void onPlayCompleted();

    /** progress is the played share in percent, audioLenSecond the length of the audio */
    void onPlayProgress(int progress, int audioLenSecond);

    void onPlayError();
}
