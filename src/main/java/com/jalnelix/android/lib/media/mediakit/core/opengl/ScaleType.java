package com.jalnelix.android.lib.media.mediakit.core.opengl;

/**
 * How a texture is fitted into the output: stretched, cropped to fill, or fitted inside.
 */
public enum ScaleType {
    FIT_XY,
    CENTER_CROP,
    FIT_CENTER
}
