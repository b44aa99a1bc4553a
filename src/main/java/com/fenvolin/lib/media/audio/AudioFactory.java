package com.fenvolin.lib.media.audio;

import android.content.Context;

import java.io.File;

/**
 * Creates recorders and players.
 */
public class AudioFactory {

    /**
     * @param maxTime the longest recording in milliseconds; 0 for no limit
     */
    public AudioRecorder createAudioRecorder(Context context, AudioConfig config, File file, int maxTime) {
        return new AudioRecorder(context, config, file, maxTime);
    }

    public AudioPlayer createAudioPlayer(Context context, AudioConfig config, File file) {
        return new AudioPlayer(context, config, file);
    }
}
