package com.jalnelix.android.lib.media.mediakit.core.render;

/**
 * Colour adjustment of a layer: brightness -1..1 (0 unchanged), contrast and saturation (1
 * unchanged). Drawn by ColorFilter.
 */
public class ColorStyle extends TextStyle {
    private float brightness;
    private float contrast = 1f;
    private float saturation = 1f;

    public synchronized float getBrightness() {
        return brightness;
    }

    public synchronized void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public synchronized float getContrast() {
        return contrast;
    }

    public synchronized void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public synchronized float getSaturation() {
        return saturation;
    }

    public synchronized void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
