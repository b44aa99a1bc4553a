package com.fenvolin.lib.media.audio;

/**
 * Events of a playback.
 */
public interface AudioPlayerListener {
    void onPlayCompleted();

    /** p is the played share in percent, audioLenSecond the length of the audio */
    void onPlayProgress(int p, int audioLenSecond);

    void onPlayError();
}
