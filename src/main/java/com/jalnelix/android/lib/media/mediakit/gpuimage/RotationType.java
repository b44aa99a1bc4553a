/*
 * Lists rotation steps in quarter turns, with a full turn as the last value.
 */
package com.jalnelix.android.lib.media.mediakit.gpuimage;

public enum RotationType {
    ROTATION_TYPE_0,//0度
    ROTATION_TYPE_90,//90度
    ROTATION_TYPE_180,//180度
    ROTATION_TYPE_270,//270度
    ROTATION_TYPE_360;//360度

    /**
     * A full turn, like any unlisted case, yields 0, so the result is always 0, 90, 180 or 270.
     */
    public int getDegrees() {
        switch (this) {
            case ROTATION_TYPE_0:
                return 0;
            case ROTATION_TYPE_90:
                return 90;
            case ROTATION_TYPE_180:
                return 180;
            case ROTATION_TYPE_270:
                return 270;
            case ROTATION_TYPE_360:
            default:
                return 0;
        }
    }
}
