/*
 * Draws a Transform item as a textured quad whose sampling coordinates are moved, rotated, scaled,
 * fitted to the surface aspect and optionally mirror-tiled. onDrawItem lets the base drawer run
 * first, then rebuilds textureMatrix from the item's values and sets the mirror uniform, whose
 * location is read in loadLocations. The matrices are preallocated fields that are overwritten on
 * every draw, so no per-item state carries over between calls.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

class MirrorShader extends GlFilterDrawer<Transform> {

    /**
     * Set from loadLocations; it is -1 if the program has no iMirrorType, and GL ignores uniform
     * writes to -1.
     */
    private int mirrorTypeLocation;

    private final float[] modelMatrix = MatrixUtils.createIdentityMatrix();
    private final float[] fitMatrix = MatrixUtils.createIdentityMatrix();
    private final float[] translationMatrix = MatrixUtils.createIdentityMatrix();
    private final float[] mvpMatrix = MatrixUtils.createIdentityMatrix();
    private final float[] orthoMatrix = MatrixUtils.createIdentityMatrix();


    public MirrorShader() {
        // Mirror type 1 folds x, 2 folds y and 3 folds both, so alternate unit tiles are flipped:
        // uv.x 1.25 has floor 1, which is odd, giving 1 - 0.25 = 0.75, while 2.25 gives 0.25.
        // bound() then zeroes any color whose coordinate is still outside 0..1 on an unfolded
        // axis, and iOpacity scales the alpha.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iOpacity;\n" +
                "uniform vec2 iResolution;\n" +
                "uniform float iMirrorType;\n" +
                "\n" +
                "float bound(vec2 uv){\n" +
                "    return step(uv.x, 1.0) * step(uv.y, 1.0) * step(0.0, uv.x) * step(0.0, uv.y);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (iMirrorType == 3.0 || iMirrorType == 1.0) {\n" +
                "        uv.x = mod(floor(uv.x), 2.0) == 0.0 ? fract(uv.x) : (1.0 - fract(uv.x));\n" +
                "    }\n" +
                "    if (iMirrorType == 3.0 || iMirrorType == 2.0) {\n" +
                "        uv.y = mod(floor(uv.y), 2.0) == 0.0 ? fract(uv.y) : (1.0 - fract(uv.y));\n" +
                "    }\n" +
                "    vec4 outColor = texture2D(inputImageTexture, uv) *bound(uv);\n" +
                "    gl_FragColor = vec4(outColor.rgb, outColor.a * iOpacity);\n" +
                "}\n");

        // Maps the unit square 0..1 onto -1..1 in x and y, and is used on both sides of the
        // composed matrix in updateMatrices.
        Matrix.orthoM(orthoMatrix, 0, 0, 1, 0, 1, 0, 1);
    }

    @Override
    protected void onDrawItem(Transform drawable, int textureWidth, int textureHeight, int surfaceWidth, int surfaceHeight) {
        super.onDrawItem(drawable, textureWidth, textureHeight, surfaceWidth, surfaceHeight);

        updateMatrices(drawable,
                (float) surfaceWidth,
                (float) surfaceHeight,
                (float) textureWidth,
                (float) textureHeight
        );
        // An unset mirror type of -1, like 0, matches none of the shader's 1, 2 or 3 cases, so the
        // texture is sampled without folding.
        GLES20.glUniform1f(mirrorTypeLocation, drawable.getMirrorType());
    }

    /**
     * Does nothing here; this shader's textureMatrix comes from updateMatrices, which onDrawItem
     * calls.
     */
    @Override
    protected void updateMatrix(float surfaceWidth, float surfaceHeight, float w, float h) {

    }

    @Override
    protected void loadLocations(int shaderProgram) {
        super.loadLocations(shaderProgram);
        mirrorTypeLocation = GLES20.glGetUniformLocation(shaderProgram, "iMirrorType");
    }
    private void updateMatrices(Transform style, float surfaceWidth, float surfaceHeight, float textureWidth, float textureHeight) {
        float rotationX = style.getRotateX();
        float rotationY = style.getRotateY();
        float rotationZ = style.getRotateZ();
        // Translations are doubled because clip space spans 2 units per axis: 0.5 becomes 1.0,
        // half of the -1..1 range. Y is negated when the translation matrix is built below.
        float translationX = style.getTranslateX() * 2;
        float translationY = style.getTranslateY() * 2;
        float translationZ = style.getTranslateZ() * 2;
        float scaleX = style.getScaleX();
        float scaleY = style.getScaleY();
        float scaleZ = style.getScaleZ();

        MatrixUtils.resetToIdentity(modelMatrix);
        MatrixUtils.resetToIdentity(fitMatrix);
        MatrixUtils.resetToIdentity(translationMatrix);


        Matrix.translateM(translationMatrix, 0, translationX, -translationY, translationZ);


        // Calculate aspect ratios with validation
        float textureAspectRatio = (textureHeight >= 0 && textureWidth >= 0) ? textureWidth / textureHeight : 0;
        float surfaceAspectRatio = (surfaceHeight >= 0 && surfaceWidth >= 0) ? surfaceWidth / surfaceHeight : 0;
        // Example: a 1920x1080 surface gives 1.78 and a 1080x1080 texture gives 1.0, so
        // scaleFactor is 1.78 and the effective ratio is the surface's 1.78. If either ratio is
        // not positive, scaleFactor is 0, the fit step is skipped, and the effective ratio falls
        // back to the texture's ratio or to 1.
        float scaleFactor = (surfaceAspectRatio > 0 && textureAspectRatio > 0) ? surfaceAspectRatio / textureAspectRatio : 0;
        float effectivePreviewAspectRatio = scaleFactor > 0 ? surfaceAspectRatio : (textureAspectRatio > 0 ? textureAspectRatio : 1);

        // Apply base transformation
        Matrix.scaleM(modelMatrix, 0, 1f / effectivePreviewAspectRatio, 1, 1);

        // The rotations sit between dividing x by the aspect ratio and multiplying it back, so
        // they act in square units and a Z turn does not shear on a wide surface. Angles are in
        // degrees, as Matrix.rotateM expects.
        Matrix.rotateM(modelMatrix, 0, rotationX, 1f, 0f, 0f);
        Matrix.rotateM(modelMatrix, 0, rotationY, 0f, 1f, 0f);
        Matrix.rotateM(modelMatrix, 0, rotationZ, 0f, 0f, 1f);

        Matrix.scaleM(modelMatrix, 0, effectivePreviewAspectRatio, 1, 1);
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, scaleZ);

        // Apply fit mode transformation
        if (scaleFactor > 0) {
            int fitMode = style.getFitMode();

            // Fit mode 0 is handled like mode 2.
            if (fitMode == 0) {
                fitMode = 2;
            }

            // Modes 2 and 3 widen opposite axes. With scaleFactor 1.78, mode 2 sets the y range to
            // -1.78..1.78 and mode 3 sets x to -0.56..0.56. Below 1, each mode swaps the axis and
            // uses 1/scaleFactor. Only these two modes change fitMatrix.
            if (fitMode == 2) {
                if (scaleFactor > 1) {
                    Matrix.orthoM(fitMatrix, 0, -1, 1, -scaleFactor, scaleFactor, -1, 1);
                } else {
                    Matrix.orthoM(fitMatrix, 0, -1f / scaleFactor, 1f / scaleFactor, -1, 1, -1, 1);
                }
            } else if (fitMode == 3) {
                if (scaleFactor > 1) {
                    Matrix.orthoM(fitMatrix, 0, -1f / scaleFactor, 1f / scaleFactor, -1, 1, -1, 1);
                } else {
                    Matrix.orthoM(fitMatrix, 0, -1, 1, -scaleFactor, scaleFactor, -1, 1);
                }
            }
            // Other modes keep fitMatrix as identity
        }

        // Composes ortho, model, fit and translation into mvpMatrix, reusing it as both output and
        // input in the later products.
        MatrixUtils.multiplyMatrices(mvpMatrix, modelMatrix, orthoMatrix);
        MatrixUtils.multiplyMatrices(mvpMatrix, fitMatrix, mvpMatrix);
        MatrixUtils.multiplyMatrices(mvpMatrix, translationMatrix, mvpMatrix);

        // Inverted because the matrix is applied to sampling coordinates rather than to the quad,
        // so moving the image one way means sampling from the other.
        Matrix.invertM(textureMatrix, 0, mvpMatrix, 0);
        MatrixUtils.multiplyMatrices(textureMatrix, textureMatrix, orthoMatrix);
    }

}
