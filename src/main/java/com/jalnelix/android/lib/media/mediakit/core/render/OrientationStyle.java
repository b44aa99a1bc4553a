package com.jalnelix.android.lib.media.mediakit.core.render;

/**
 * A rotation, skew and shadow style drawn by OrientationShader.
 */
public class OrientationStyle extends TransformStyle {
}
