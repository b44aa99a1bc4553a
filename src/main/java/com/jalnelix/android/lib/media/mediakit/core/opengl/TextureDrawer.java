/*
 * Draws one input texture as a quad into the current render target, keeping its aspect ratio by
 * letterboxing or cropping, and turns it through the texture matrix. Each onDraw computes the
 * projection from the input and output sizes and feeds the inherited vertex and texture-coordinate
 * buffers. It then uploads both matrices and the texture unit, and issues a four-vertex triangle
 * strip. The locations loaded in loadLocations must match the names in the shader strings. With no
 * usable input, the frame is only cleared.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.nio.FloatBuffer;

public class TextureDrawer extends GlFilter {
    /**
     * pMatrix places the quad on the target, and tMatrix moves the texture coordinates, which is
     * where rotation is applied.
     */
    private static final String VERTEX_SHADER = "" +
            "precision mediump float;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 pMatrix;\n" +
            "uniform mat4 tMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = pMatrix*position;\n" +
            "    textureCoordinate = (tMatrix * inputTextureCoordinate).xy;\n" +
            "}";

    /**
     * bound() yields 1 inside the unit square and 0 outside it. Coordinates pushed past the edges
     * by the texture matrix therefore draw transparent black instead of clamped edge pixels.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 inputTextureSize;\n" +
            "float bound(vec2 uv){\n" +
            "    return float(uv.x>=0.0)*float(uv.x<=1.0) *float(uv.y>=0.0)*float(uv.y<=1.0);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color  = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    color*=bound(textureCoordinate); \n" +
            "    gl_FragColor = color;\n" +
            "}";

    private int texCoordLocation;
    private int positionLocation;
    private int textureLocation;
    private int sizeLocation;
    private int mvpMatrixLocation;
    private int texMatrixLocation;
    private final float[] scaleMatrix = MatrixUtils.createIdentityMatrix();
    private final float[] orthoMatrix = MatrixUtils.createIdentityMatrix();
    /**
     * Set by the caller and only read here. A null, destroyed or zero-sized texture makes onDraw
     * clear the frame instead of drawing.
     */
    private GlTexture inputTexture;
    private ScaleType scaleType = ScaleType.FIT_CENTER;


    public TextureDrawer() {
        super();
        setVertexShader(VERTEX_SHADER);
        setFragmentShader(FRAGMENT_SHADER);
    }

    @Override
    protected void onDraw(int width, int height) {
        if (inputTexture == null || inputTexture.getWidth() <= 0 || inputTexture.getHeight() <= 0 || inputTexture.isDestroyed()) {
            clearFrame();
            return;
        }

        updateMatrices(inputTexture.getWidth(), inputTexture.getHeight(), width, height);

        final FloatBuffer vertexBuffer = getVertexBuffer();
        final FloatBuffer texCoordBuffer = getTexCoordBuffer();
        // clear() only rewinds the position to 0 without erasing data, so glVertexAttribPointer
        // reads each buffer from its start.
        vertexBuffer.clear();
        texCoordBuffer.clear();

        EglCore.checkGlError();

        GLES20.glEnableVertexAttribArray(positionLocation);
        EglCore.checkGlError();
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        EglCore.checkGlError();

        // Both position and texture coordinate use two tightly packed floats per vertex.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        EglCore.checkGlError();
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        EglCore.checkGlError();

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, projectionMatrix, 0);
        EglCore.checkGlError();
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, textureMatrix, 0);
        EglCore.checkGlError();

        // Unit 0 is bound here, and the sampler uniform is set to 0 to match it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        EglCore.checkGlError();
        GLES20.glBindTexture(inputTexture.getTarget(), inputTexture.getTextureId());
        EglCore.checkGlError();
        GLES20.glUniform2f(sizeLocation, inputTexture.getWidth(), inputTexture.getHeight());
        EglCore.checkGlError();
        GLES20.glUniform1i(textureLocation, 0);
        EglCore.checkGlError();

        // Four vertices in strip order form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        EglCore.checkGlError();

        GLES20.glDisableVertexAttribArray(positionLocation);
        EglCore.checkGlError();
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        EglCore.checkGlError();

        GLES20.glBindTexture(inputTexture.getTarget(), 0);
        EglCore.checkGlError();
    }

    @Override
    protected void loadLocations(int programId) {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "pMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "tMatrix");
        sizeLocation = GLES20.glGetUniformLocation(programId, "inputTextureSize");
    }


    private void updateMatrices(float inputW, float inputH, float outputW, float outputH) {
        MatrixUtils.resetToIdentity(scaleMatrix);
        MatrixUtils.resetToIdentity(orthoMatrix);

        // Aspect ratios are width over height, or 0 when a size is negative. aspectRatio compares
        // input to output and stays 0 if either is 0; the ortho matrix is then left as identity
        // and the input is stretched over the output.
        float outputAspect = (outputH < 0 || outputW < 0) ? 0 : outputW / outputH;
        float inputAspect = (inputH < 0 || inputW < 0) ? 0 : inputW / inputH;
        float aspectRatio = (inputAspect > 0 && outputAspect > 0) ? inputAspect / outputAspect : 0f;
        float ratio = aspectRatio > 0 ? inputAspect : (outputAspect > 0 ? outputAspect : 1f);

        Matrix.scaleM(scaleMatrix, 0, 1f / ratio, 1f, 1f);
        Matrix.scaleM(scaleMatrix, 0, ratio, 1f, 1f);
        if (aspectRatio > 0) {
            // FIT_CENTER widens the ortho range along one axis. A 1920×1080 input into a 1080×1080
            // output gives aspectRatio ≈ 1.78, so y spans ±1.78 and the quad fills the width but
            // only 1080/1920 of the height, leaving bars above and below.
            if (this.scaleType == ScaleType.FIT_CENTER) {
                if (aspectRatio > 1f) {
                    Matrix.orthoM(orthoMatrix, 0, -1f, 1f, -aspectRatio, aspectRatio, -1f, 1f);
                } else {
                    Matrix.orthoM(orthoMatrix, 0, -1f / aspectRatio, 1f / aspectRatio, -1f, 1f, -1f, 1f);
                }
            } else if (this.scaleType == ScaleType.CENTER_CROP) {
                if (aspectRatio > 1f) {
                    Matrix.orthoM(orthoMatrix, 0, -1f / aspectRatio, 1f / aspectRatio, -1f, 1f, -1f, 1f);
                } else {
                    Matrix.orthoM(orthoMatrix, 0, -1f, 1f, -aspectRatio, aspectRatio, -1f, 1f);
                }
            }
        }

        // The combined result goes into the inherited projectionMatrix, which onDraw uploads as
        // pMatrix.
        MatrixUtils.multiplyMatrices(super.projectionMatrix, orthoMatrix, scaleMatrix);
    }

    /**
     * Returns the inherited array itself, so changes made by the caller apply to the next draw.
     */
    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    public void setInputTexture(GlTexture inputTexture) {
        this.inputTexture = inputTexture;
    }

    /**
     * Turns the input by 0, 90, 180 or 270 degrees through the texture matrix.
     */
    public void setRotation(int degrees) {
        // Overwrites the whole texture matrix. Any other degree value resets it to identity.
        RotationMatrix.copyRotation(degrees, textureMatrix);
    }

    public void setScaleType(ScaleType scaleType) {
        // Null falls back to FIT_CENTER.
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
    }
}
