package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.opengl.GLES20;

import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlUtils;
import com.jalnelix.android.lib.media.mediakit.core.opengl.TextureDrawer;
import com.jalnelix.android.lib.media.mediakit.core.info.FileMediaInfo;

import java.io.IOException;

/**
 * Draws GIF frames into the output texture through an intermediate GL texture.
 */
public class GifDecoder extends BaseDecoder<FileMediaInfo> {
    private int currentTime = 0;
    private GlTexture texture;
    private TextureDrawer drawer;
    private pl.droidsonroids.gif.f gif;
    private int frameCount;

    public GifDecoder(FileMediaInfo info, ExportOptions options) {
        super(info, options);
    }

    @Override
    protected void onDraw(TextureFrame output) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GlUtils.checkGlError();
        gif.a(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError();
        // The texture is unbound again so later GL code does not write into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError();

        drawer.setRotation(getRotation());
        drawer.setScaleType(getScaleType());
        output.getTexture().drawFrom(drawer);
    }

    @Override
    protected void onProgress(int duration, int time) {
        int count = getInfo().getFrameCount();
        // The time is scaled so that count frames span 1000 ms. With count 10, time 350 gives 3. A
        // count ≤ 0 pins the first frame.
        currentTime = count <= 0 ? 0 : time * count / 1000;
        gif.a(currentTime);
    }

    @Override
    protected void onSeek(int time) {
        seekFrame(time);
    }

    @Override
    protected boolean isEnd() {
        // frameCount is set in onPrepared, separately from the info's frame count used in
        // onProgress.
        return currentTime >= frameCount;
    }

    @Override
    protected void release() {
        super.release();
        gif.b();
        drawer.release();
        texture.recycle();
    }

    @Override
    protected boolean prepare() {
        // gif stays null when the file cannot be opened. prepare then fails, so onPrepared and
        // release never touch it.
        if (!super.prepare()) return false;
        try {
            gif = new pl.droidsonroids.gif.f(new pl.droidsonroids.gif.h.b(getInfo().getFile()), new pl.droidsonroids.gif.d());
        } catch (IOException e) {
            gif = null;
        }
        return gif != null;
    }

    @Override
    protected void onPrepared() {
        frameCount = gif.a();
        texture = GlTexture.obtainTexture2D();
        drawer = new TextureDrawer();
        // The vertex shader flips the vertical texture coordinate after applying tMatrix.
        drawer.setVertexShader("precision mediump float;\n" +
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
                "    textureCoordinate.y = 1.0-textureCoordinate.y;\n" +
                "}");
        drawer.setInputTexture(texture);
        texture.setSize(gif.c(), gif.d());
        // Runs last, after the texture, drawer and texture size are set up.
        super.onPrepared();
    }

    @Override
    protected void render(int limitWidth, int limitHeight) {

    }
}
