/*
 * Path- and file-backed view of a video track: rotation, display size, image and GIF flags, MIME
 * type, track index and codec-specific data.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

public interface VideoInfo extends PathInfo, FileMediaInfo {

    String getPath();

    int getRotation();

    int getDisplayWidth();

    int getDisplayHeight();

    boolean hasVideo();

    boolean isImage();

    boolean isGif();

    String getVideoMime();

    int getVideoTrackIndex();

    byte[] getVideoCsd0();

    byte[] getVideoCsd1();
}
