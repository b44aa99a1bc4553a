/*
 * Draws a CenterTransition through the base filter drawer and also uploads a center point to the
 * shader's "iCenter" uniform on every item drawn. The center comes from the setters, which must be
 * called before drawing.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;

class CenterShader extends GlFilterDrawer<CenterTransition> {

    private float centerX, centerY;
    private int centerLocation;
    
    public CenterShader() {
    }

    @Override
    protected void loadLocations(int program) {
        super.loadLocations(program);
        centerLocation = GLES20.glGetUniformLocation(program, "iCenter");
    }

    @Override
    protected void onDrawItem(CenterTransition transition, int textureIndicesOffset, int inputWidth, int inputHeight, int outputWidth) {
        super.onDrawItem(transition, textureIndicesOffset, inputWidth, inputHeight, outputWidth);
        // Maps the center from the -1..1 range to 0..1: centerX -1 gives 0, 0 gives 0.5 and 1
        // gives 1.
        GLES20.glUniform2f(centerLocation, centerX / 2f + 0.5f, centerY / 2f + 0.5f);
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }
}
