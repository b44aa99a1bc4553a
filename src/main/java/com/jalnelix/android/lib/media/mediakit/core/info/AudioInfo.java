/*
 * Read-only view of a media source's audio track: its path, duration, format, track index and
 * codec-specific data.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

public interface AudioInfo extends Validatable {

    String getPath();

    int getDuration();

    int getSampleRate();

    int getBitDepth();

    int getChannelCount();

    int getAudioTrackIndex();

    byte[] getAudioCsd0();

    byte[] getAudioCsd1();

    String getAudioMime();

    boolean hasAudio();

}
