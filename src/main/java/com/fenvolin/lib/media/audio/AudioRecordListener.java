package com.fenvolin.lib.media.audio;

/**
 * Events of a recording.
 */
public interface AudioRecordListener {
    /** the recording ended; audioLen is its length in milliseconds */
    void onRecordCompleted(int audioLen);

    /** progress is the share of the longest allowed recording, in percent */
    void onRecordProgress(int progress, int audioLenSecond);

    void onRecordError();
}
