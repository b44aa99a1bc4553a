/*
 * Draws a TransformStyle item through the base filter drawer and passes its rotation, skew and
 * shadow to the shader as one vec3 uniform, iOrientations.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;

class OrientationShader extends GlFilterDrawer<TransformStyle> {
    private int orientationLocation;

    public OrientationShader() {
    }

    @Override
    protected void onDrawItem(TransformStyle s, int contentWidth, int contentHeight, int canvasWidth, int canvasHeight) {
        super.onDrawItem(s, contentWidth, contentHeight, canvasWidth, canvasHeight);
        GLES20.glUniform3f(orientationLocation, s.getRotation(), s.getSkew(), s.getShadow());
    }

    @Override
    protected void loadLocations(int shaderProgram) {
        super.loadLocations(shaderProgram);
        // Resolved after the base locations; the value is -1 when the linked program has no
        // iOrientations, and writes to it are then ignored.
        orientationLocation = GLES20.glGetUniformLocation(shaderProgram, "iOrientations");
    }
}
