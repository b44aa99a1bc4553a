/*
 * Draws one input texture onto a four-vertex triangle strip, scaled to keep its aspect ratio
 * inside the view, with the current TextStyle item's alpha applied as opacity. Callers feed state
 * through setEffect, setInputFrame, setFrameIndex and setFrameCount. onDraw reads those fields,
 * uploads uniforms at the locations cached by loadLocations, builds the texture matrix in
 * updateMatrix, and gives subclasses a hook in onDrawItem before the matrices are uploaded and the
 * draw is issued. setEffect also copies the item's text into the filter's own text setters.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.opengl.EglCore;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlFilter;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.nio.FloatBuffer;

/**
 * 滤镜
 * @param <E> 视频数据类型
 */
public class GlFilterDrawer<E extends TextStyle> extends GlFilter {
    /**
     * @param time 当前时间
     */
    public void setFrameIndex(int time) {
        // Stored unchanged with no range check and uploaded as the float uniform iTime on the next
        // onDraw.
        this.time = time;
    }

    /**
     * @param duration 时长
     */
    public void setFrameCount(int duration) {
        // Stored unchanged and uploaded as the float uniform iDuration on the next onDraw.
        this.duration = duration;
    }

    /**
     * @param src 输入纹理源
     */
    public void setInputFrame(TextureFrame src) {
        // Read only at draw time. A null frame, or one whose texture is null or destroyed, makes
        // onDraw bind texture 0 and report a 0×0 size, which the fragment shader turns into
        // transparent output.
        this.inputSource = src;
    }

    public E getItem() {
        return this.item;
    }

    /**
     * @param item 当前项
     */
    public void setEffect(E item) {
        this.item = item;

        // A null item blanks both text fields and makes onDraw only clear the target to
        // transparent black.
        if (item == null) {
            setTextIn((String) null);
            setTextOut((String) null);
            return;
        }

        // Text In
        if (!TextUtils.isEmpty(item.getTextInAlt())) {
            // A non-empty alt text wins. Otherwise the plain text is pushed, even when it is null,
            // so only one member of each in/out pair is set. The same rule is applied for text out
            // below.
            setTextInAlt(item.getTextInAlt());
        } else{
            setTextIn(item.getTextIn());
        }

        // Text Out
        if (!TextUtils.isEmpty(item.getTextOutAlt())) {
            setTextOutAlt(item.getTextOutAlt());
        } else{
            setTextOut(item.getTextOut());
        }
    }

    /**
     *绘制
     * @param width  宽度
     * @param height 高度
     */
    @Override
    protected final void onDraw(int width, int height) {
        // Clear if no item.
        final E item = this.item;
        // The item is read once into a local, so every uniform in this draw comes from the same
        // item even if setEffect runs meanwhile.
        if (item == null) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }

        // iResolution receives the target size in pixels.
        GLES20.glUniform2f(resolutionUniform, width, height);
        EglCore.checkGlError();

        // Vertex
        final FloatBuffer
                vertexBuffer = getVertexBuffer(),
                texCoordBuffer = getTexCoordBuffer();
        // Buffer.clear only resets position to 0 and does not erase the data, so
        // glVertexAttribPointer reads from the first vertex.
        vertexBuffer.clear();
        texCoordBuffer.clear();
        GLES20.glEnableVertexAttribArray(positionAttrib);
        EglCore.checkGlError();
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        EglCore.checkGlError();
        // Two floats per vertex, tightly packed (stride 0), for both position and texture
        // coordinate.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        EglCore.checkGlError();
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        EglCore.checkGlError();

        // Texture.
        final TextureFrame inputSource = this.inputSource;
        final GlTexture texture = inputSource == null ? null: inputSource.getTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        EglCore.checkGlError();
        int textureWidth = 0 ,textureHeight = 0;
        // On this branch textureWidth and textureHeight stay 0, which later makes updateMatrix
        // fall back to identity and the shader's size check fail.
        if(texture == null || texture.isDestroyed()){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            EglCore.checkGlError();
        }else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
            EglCore.checkGlError();
            textureWidth = texture.getWidth();
            textureHeight = texture.getHeight();
        }
        // A 0×0 size makes validSize false in the fragment shader, so the colour stays vec4(0) and
        // the output is fully transparent.
        GLES20.glUniform2f(textureSizeUniform, textureWidth, textureHeight);
        EglCore.checkGlError();
        // Sampler unit 0 matches the glActiveTexture(GL_TEXTURE0) call above.
        GLES20.glUniform1i(textureUniform, 0);
        EglCore.checkGlError();
        GLES20.glUniform1f(timeUniform, time);
        EglCore.checkGlError();
        GLES20.glUniform1f(durationUniform, duration);
        EglCore.checkGlError();
        // The item's pivot goes to iIntensity. The default fragment shader declares no iIntensity,
        // so there the location is -1 and GL ignores this upload.
        GLES20.glUniform1f(intensityUniform, item.getPivot());
        EglCore.checkGlError();
        // iOpacity multiplies the sampled alpha in the shader, so an alpha of 0.5 halves the
        // output alpha.
        GLES20.glUniform1f(opacityUniform, item.getAlpha());
        EglCore.checkGlError();

        // 更新纹理矩阵
        updateMatrix(textureWidth, textureHeight, width, height);

        // Runs after updateMatrix and before both matrices are uploaded, so a subclass can change
        // textureMatrix or projectionMatrix here and the change applies to this draw.
        onDrawItem(item, width, height, textureWidth, textureHeight);

        GLES20.glUniformMatrix4fv(projMatrixUniform, 1, false, projectionMatrix, 0);
        EglCore.checkGlError();
        GLES20.glUniformMatrix4fv(texMatrixUniform, 1, false, textureMatrix, 0);
        EglCore.checkGlError();

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        EglCore.checkGlError();

        // Disables both attribute arrays after the draw, so later draws in the same context do not
        // keep reading these client buffers.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        EglCore.checkGlError();
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        EglCore.checkGlError();
    }

    /**
     * @param textureWidth  纹理宽度
     * @param textureHeight 纹理高度
     * @param viewWidth     窗口宽度
     * @param viewHeight    窗口高度
     */
    protected void updateMatrix(float textureWidth, float textureHeight, float viewWidth, float viewHeight){
        // A non-positive texture size means there is nothing to fit, so the matrix is left as
        // identity.
        if(textureWidth <= 0 || textureHeight <= 0){
            MatrixUtils.resetToIdentity(textureMatrix);
            return;
        }

        MatrixUtils.resetToIdentity(textureMatrix);
        // cut center
        Matrix.translateM(textureMatrix, 0, .5f, .5f, 0);
        // The scale by 0.5 here and the scale by 2 below cancel. The net transform is a scale by s
        // about (0.5, 0.5), mapping a coordinate c to 0.5 + s·(c − 0.5).
        Matrix.scaleM(textureMatrix, 0, .5f, .5f, 0);
        // Compares the texture aspect with the view aspect. For example, a 1000×1000 texture in a
        // 2000×1000 view gives 1 / 2 = 0.5, so x is scaled by 2. Quad coordinates 0..1 then map to
        // -0.5..1.5, and the outer quarter on each side falls outside the shader's bound() test
        // and stays transparent. A 2000×1000 texture in a 1000×1000 view gives 2, which scales y
        // instead.
        final float textureScaleRatio = (textureWidth / textureHeight) / (viewWidth / viewHeight);
        if(textureScaleRatio < 1){
            Matrix.scaleM(textureMatrix, 0, 1 / textureScaleRatio, 1, 0);
        }else {
            Matrix.scaleM(textureMatrix, 0, 1, textureScaleRatio, 0);
        }
        Matrix.scaleM(textureMatrix, 0, 2, 2, 0);
        Matrix.translateM(textureMatrix, 0, -.5f, -.5f, 0);
    }

    /**
     * @param currentItem 当前项
     * @param width       宽度
     * @param height      高度
     * @param mediaWidth  媒体宽度
     * @param mediaHeight 媒体高度
     */
    protected void onDrawItem(E currentItem, int width, int height, int mediaWidth, int mediaHeight){
    }

    /**
     * @param programHandle 着色器程序
     */
    @Override
    protected void loadLocations(int programHandle) {
        // Looks up locations by the names used in the shader sources set in the constructor. A
        // name the linked program lacks yields -1, and GL ignores uniform uploads to -1.
        positionAttrib = GLES20.glGetAttribLocation(programHandle, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        resolutionUniform = GLES20.glGetUniformLocation(programHandle, "iResolution");

        projMatrixUniform = GLES20.glGetUniformLocation(programHandle, "pMatrix");
        texMatrixUniform = GLES20.glGetUniformLocation(programHandle, "tMatrix");
        textureSizeUniform = GLES20.glGetUniformLocation(programHandle, "inputTextureSize");
        textureUniform = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");

        timeUniform = GLES20.glGetUniformLocation(programHandle, "iTime");
        durationUniform = GLES20.glGetUniformLocation(programHandle, "iDuration");
        intensityUniform = GLES20.glGetUniformLocation(programHandle, "iIntensity");
        opacityUniform = GLES20.glGetUniformLocation(programHandle, "iOpacity");
    }

    public GlFilterDrawer() {
        // The vertex shader transforms positions by pMatrix and texture coordinates by tMatrix,
        // which carries the result of updateMatrix.
        setVertexShader(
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
                        "    textureCoordinate = (tMatrix*inputTextureCoordinate).xy;\n" +
                        "}"
        );
        // The fragment shader samples only when the uniform texture size is positive and the
        // coordinate lies in [0,1]. Otherwise it outputs transparent black. In both cases alpha is
        // then scaled by iOpacity.
        setFragmentShader(
                "precision mediump float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform vec2 inputTextureSize;\n" +
                        "uniform vec2 iResolution;\n" +
                        "uniform float iTime;\n" +
                        "uniform float iDuration;\n" +
                        "uniform float iOpacity;\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "bool bound(vec2 uv){\n" +
                        "    return all(greaterThanEqual(uv, vec2(0.0))) && all(lessThanEqual(uv, vec2(1.0)));\n" +
                        "}\n" +
                        "\n" +
                        "bool validSize(vec2 uv){\n" +
                        "    return all(greaterThan(inputTextureSize, vec2(0.0)));\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec4 color  = vec4(0.0);\n" +
                        "    if (validSize(inputTextureSize) && bound(textureCoordinate)){\n" +
                        "        color  = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    }\n" +
                        "    color.a = color.a*iOpacity;\n" +
                        "    gl_FragColor = color;\n" +
                        "}"
        );
    }

    // Current time.
    private int time, duration;
    private E item;

    /**
     * These locations are valid only for the program handle last passed to loadLocations.
     */
    private int
            positionAttrib, texCoordAttrib, resolutionUniform,
            projMatrixUniform, texMatrixUniform,
            textureSizeUniform, textureUniform,
            timeUniform, durationUniform, intensityUniform, opacityUniform;

    private TextureFrame inputSource;
}
