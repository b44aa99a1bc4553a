package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads a bitmap into its own texture and renders it turned by the given degrees, so that
 * GlTexture.uploadBitmap can draw it into any texture. One per EglCore.
 */
class BitmapUploader extends FrameSource {
    private GlTexture texture;
    private TextureDrawer drawer;
    private int width;
    private int height;

    public void upload(Bitmap bitmap, int degree) {
        ensureAllocated();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        EglCore.checkGlError();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        EglCore.checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        texture.setWidth(bitmap.getWidth());
        texture.setHeight(bitmap.getHeight());
        // a quarter turn swaps the output sides
        boolean swap = degree % 180 != 0;
        width = swap ? bitmap.getHeight() : bitmap.getWidth();
        height = swap ? bitmap.getWidth() : bitmap.getHeight();
        drawer.setInputTexture(texture);
        drawer.setScaleType(ScaleType.FIT_XY);
        drawer.setRotation(degree);
        drawer.setWidth(width);
        drawer.setHeight(height);
    }

    @Override
    protected void onRender() {
        drawer.render();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void create() {
        texture = new GlTexture(GLES20.GL_TEXTURE_2D);
        texture.prepare();
        drawer = new TextureDrawer();
    }

    @Override
    protected void destroy() {
        if (drawer != null) {
            drawer.release();
        }
        if (texture != null) {
            texture.release();
        }
    }
}
