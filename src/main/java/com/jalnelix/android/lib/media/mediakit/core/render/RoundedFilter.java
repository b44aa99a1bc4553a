/*
 * Uploads RenderParams as shader uniforms for a filled, rounded and rotated shape, using shaders
 * chosen outside this class. loadLocations fetches the uniform locations by name, and onDrawItem
 * writes the values after the base class has drawn its part. The empty updateMatrix keeps the base
 * class matrix update from running for this filter.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.graphics.Color;
import android.opengl.GLES20;

class RoundedFilter extends GlFilterDrawer<RenderParams> {
    private int dimensionLocation;
    private int positionLocation;
    private int fillColorLocation;
    private int reverseLocation;
    private int opacityLocation;
    private int roundnessLocation;
    private int radiusLocation;
    private int angleLocation;

    public RoundedFilter() {

    }

    @Override
    protected void onDrawItem(RenderParams params, int frameIndex, int width, int height, int maxHeight) {
        super.onDrawItem(params, frameIndex, width, height, maxHeight);
        GLES20.glUniform2f(dimensionLocation, params.getDimensionX(), params.getDimensionY());
        GLES20.glUniform3f(positionLocation, params.getPositionX(), params.getPositionY(), params.getPositionZ());
        // The colour is unpacked into 0 to 1 channels; for example, 0x80FF0000 gives red 1.0,
        // green 0, blue 0 and alpha 128/255 ≈ 0.502.
        int color = params.getFillColor();
        float red = Color.red(color) / 255.0f;
        float green = Color.green(color) / 255.0f;
        float blue = Color.blue(color) / 255.0f;
        float alpha = Color.alpha(color) / 255.0f;
        GLES20.glUniform4f(fillColorLocation, red, green, blue, alpha);
        GLES20.glUniform1f(reverseLocation, params.isReverse());
        // Opacity comes from the TextStyle alpha, not from the fill colour's alpha.
        GLES20.glUniform1f(opacityLocation, params.getAlpha());
        GLES20.glUniform1f(roundnessLocation, params.getRoundness());
        GLES20.glUniform1f(radiusLocation, params.getRadius()); 
        GLES20.glUniform1f(angleLocation, params.getAngle());
    }

    @Override
    protected void loadLocations(int program) {
        // A name missing from the program yields -1, and GLES20 ignores uniform writes to location
        // -1.
        super.loadLocations(program);
        dimensionLocation = GLES20.glGetUniformLocation(program, "iDimension");
        positionLocation = GLES20.glGetUniformLocation(program, "iPosition");
        fillColorLocation = GLES20.glGetUniformLocation(program, "iFillColor");
        reverseLocation = GLES20.glGetUniformLocation(program, "iReverse");
        opacityLocation = GLES20.glGetUniformLocation(program, "iOpacity");
        roundnessLocation = GLES20.glGetUniformLocation(program, "iRoundness");
        radiusLocation = GLES20.glGetUniformLocation(program, "iRadius");
        dimensionLocation = GLES20.glGetUniformLocation(program, "iDimension");
        angleLocation = GLES20.glGetUniformLocation(program, "iAngle");
    }

    /**
     * Left empty so no matrix is recomputed from the size and ratios for this filter.
     */
    @Override
    protected void updateMatrix(float width, float height, float ratioX, float ratioY) {
    }
}
