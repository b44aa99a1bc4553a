/*
 * Decodes a GIF file into GL frames through GifTexImage2D. prepare opens the file. onPrepared
 * reads the frame count, creates a texture and a drawer whose vertex shader flips y, and then
 * calls super.onPrepared. onProgress maps a time to a frame index and seeks the gif to it. onDraw
 * uploads the current gif frame into the texture and draws it into the output texture with the
 * decoder's rotation and scale type. isEnd becomes true once the mapped index reaches the gif's
 * frame count.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.opengl.GLES20;

import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.core.opengl.TextureDrawer;
import com.jalnelix.android.lib.media.mediakit.core.info.FileMediaInfo;
import com.jalnelix.android.lib.media.mediakit.util.GlUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

public class GifDecoder extends BaseDecoder<FileMediaInfo> {
    private int currentTime = 0;
    private GlTexture texture;
    private TextureDrawer drawer;
    private GifTexImage2D gif;
    private int frameCount;

    public GifDecoder(FileMediaInfo info, ExportOptions options) {
        super(info, options);
    }

    @Override
    protected void onDraw(TextureFrame output) {
        // The private texture is bound only while the current gif frame is uploaded at level 0. It
        // is unbound afterward so later GL calls do not change it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        GlUtils.checkGlError();
        gif.glTexImage2D(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtils.checkGlError();

        // Rotation and scale type are applied on each draw, so changes made between frames take
        // effect.
        drawer.setRotation(getRotation());
        drawer.setScaleType(getScaleType());
        output.getTexture().draw(drawer);
    }

    @Override
    protected void onProgress(int duration, int time) {
        int count = getInfo().getFrameCount();
        // The index comes from the info's frame count; for example, 20 frames and time 500 give
        // frame 10. A count of zero or less gives 0.
        currentTime = count <= 0 ? 0 : time * count / 1000;
        // The seek is clamped to the last gif frame, while currentTime keeps the unclamped value.
        // For example, time 1000 with 20 frames gives currentTime 20, seeks frame 19, and lets
        // isEnd report true.
        gif.seekToFrame(Math.min(currentTime, frameCount - 1));
    }

    @Override
    protected void onSeek(int time) {
        seekFrame(time);
    }

    @Override
    protected boolean isEnd() {
        return currentTime >= frameCount;
    }

    @Override
    protected void release() {
        // The base release runs first, then the gif, the drawer and the texture are released.
        super.release();
        gif.recycle();
        drawer.release();
        texture.recycle();
    }

    @Override
    protected boolean prepare() {
        if (!super.prepare()) return false;
        try {
            // An IOException when opening the file leaves gif null, so prepare returns false.
            gif = new GifTexImage2D(new InputSource.FileSource(getInfo().getFile()), new GifOptions());
        } catch (IOException e) {
            gif = null;
        }
        return gif != null;
    }

    @Override
    protected void onPrepared() {
        // This reads gif, so it depends on prepare having succeeded.
        frameCount = gif.getNumberOfFrames();
        texture = GlTexture.obtainTexture2D();
        drawer = new TextureDrawer();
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
        // The texture takes the gif's pixel size, so the drawer works with the GIF's own
        // dimensions.
        texture.setSize(gif.getWidth(), gif.getHeight());
        super.onPrepared();
    }

    /**
     * Left empty because output is produced in onDraw.
     */
    @Override
    protected void render(int limitWidth, int limitHeight) {

    }
}
