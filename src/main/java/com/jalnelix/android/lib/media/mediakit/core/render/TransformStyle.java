/*
 * Extends TextStyle with rotation, skew and shadow floats that default to 0 and are interpolated
 * by TransformBlender. Unlike the inherited accessors, these getters and setters are not
 * synchronized.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class TransformStyle extends TextStyle {
    public float getRotation() {
        return this.rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getSkew() {
        return this.skew;
    }

    public void setSkew(float skew) {
        this.skew = skew;
    }

    public float getShadow() {
        return this.shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    // Rotation.
    private float rotation;

    // Skew.
    private float skew;

    // Shadow
    private float shadow;
}
