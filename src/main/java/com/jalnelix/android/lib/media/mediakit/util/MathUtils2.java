package com.jalnelix.android.lib.media.mediakit.util;

public class MathUtils2 {

    /**
     * Clamps value into [min, max].
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
