package com.jalnelix.android.lib.media.mediakit.core.info;

/**
 * Video track details; display size already accounts for rotation.
 */
public interface VideoInfo extends SizedMediaInfo {

    String getPath();

    int getRotation();

    int getDisplayWidth();

    int getDisplayHeight();

    boolean hasVideo();

    String getVideoMime();

    int getVideoTrackIndex();

    byte[] getVideoCsd0();

    byte[] getVideoCsd1();
}
