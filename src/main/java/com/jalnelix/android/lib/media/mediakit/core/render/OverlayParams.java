/*
 * Holds overlay source and mixing values behind synchronized getters, with opacity 1 and blend
 * ratio 0.5 as defaults.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class OverlayParams extends TextStyle {
    private String overlayPath;
    private String overlayUrl;
    private float opacity = 1.0f;
    private float blendRatio = 0.5f;

    public synchronized String getOverlayPath() {
        return overlayPath;
    }

    public synchronized String getOverlayUrl() {
        return overlayUrl;
    }

    public synchronized float getOpacity() {
        return opacity;
    }

    public synchronized float getBlendRatio() {
        return blendRatio;
    }
}
