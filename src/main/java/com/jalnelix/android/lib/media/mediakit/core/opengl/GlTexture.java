/*
 * Wraps one GL texture, either 2D or external OES, created lazily, and draws, copies and clears
 * into it through one framebuffer shared per EglCore. State shared between textures lives in
 * EglCore's key-value store: the last recorded framebuffer binding, the render framebuffer, a
 * bitmap uploader, pools of recycled textures and creation counters. Each drawing operation saves
 * the recorded binding, attaches this texture to the render framebuffer, does its work, then
 * restores the saved binding. recycle returns a texture to its pool, and the obtain methods reuse
 * pooled textures before creating new ones.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public  class GlTexture extends GlResource {
    private final int target;
    private float aspectRatio = 1f;
    private int width;
    private int height;
    /**
     * The array form lets glGenTextures and glDeleteTextures work on the id in place. Index 0
     * holds the id, which is 0 before create.
     */
    private int[] textureIdHolder = new int[1];
    private final EglCore eglCore;
    /**
     * Set while the texture sits in a pool. Most operations throw through checkNotRecycled until
     * an obtain call clears it.
     */
    private boolean recycled;


    GlTexture(int TextureType) {
        this.target = TextureType;
        eglCore = EglCore.getInstance();
    }

    /**
     * Each setter recomputes the ratio from the other field's current value. setSize(1920, 1080)
     * calls setWidth first, which still divides by the old height; setHeight then gives 1920 /
     * 1080 ≈ 1.78. Only the pair of calls leaves a consistent ratio.
     */
    public void setHeight(int height) {
        this.height = height;
        this.aspectRatio = 1f * width / this.height;
    }

    public void setWidth(int width) {
        this.width = width;
        this.aspectRatio = 1f * this.width / height;
    }

    public int getTarget() {
        return target;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTextureId() {
        return textureIdHolder[0];
    }

    @Override
    protected void create() {
        GLES20.glGenTextures(1, textureIdHolder, 0);
        EglCore.checkGlError();
        if (textureIdHolder[0] <= 0) {
            throw new IllegalStateException("textureId create fail");
        }

        GLES20.glBindTexture(target, textureIdHolder[0]);
        EglCore.checkGlError();
        GLES20.glTexParameterf(target,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        EglCore.checkGlError();
        GLES20.glTexParameterf(target,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        EglCore.checkGlError();
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        EglCore.checkGlError();
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        EglCore.checkGlError();
        GLES20.glBindTexture(target, 0);
        EglCore.checkGlError();

        // Only 2D textures get storage here, 1×1 RGBA, so they can be attached to a framebuffer
        // straight away. OES textures get no storage from this class.
        if (target == GLES20.GL_TEXTURE_2D) {
            setSize(1, 1);
        }
    }

    public void setSize(int width, int height) {
        // Equal sizes skip reallocation and keep the existing pixels. Any change reallocates
        // storage with null data, which leaves the contents undefined until drawn.
        if (width == this.width && height == this.height) {
            return;
        }
        ensureAllocated();
        checkNotRecycled();
        GLES20.glBindTexture(target, getTextureId());
        EglCore.checkGlError();
        GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        EglCore.checkGlError();
        GLES20.glBindTexture(target, 0);
        EglCore.checkGlError();
        setWidth(width);
        setHeight(height);
    }

    public void draw(FrameSource source) {
        if (source == null) {
            return;
        }
        ensureAllocated();
        checkNotRecycled();
        // Storage follows the source's size. The texture is then cleared to transparent black, so
        // pixels the source does not cover stay empty.
        setSize(source.getWidth(), source.getHeight());
        clear(0);
        // 获取上一帧数据
        int lastFrameButter = getCachedFrameBuffer();
        int lastAttachTexture = getCachedAttachTexture();
        // fbo 切换至自己~
        bindFramebuffer(getRenderFramebuffer(), getTextureId());
        // The source renders into this texture because the texture is attached to the render
        // framebuffer that was just bound.
        source.render();
        // 回复上一帧数据
        bindFramebuffer(lastFrameButter, lastAttachTexture);
        GLES20.glFlush();
    }

    public void copyFrom(GlTexture source) {
        ensureAllocated();
        checkNotRecycled();
        clear(0);
        // 获取上一帧数据
        int lastFrameButter = getCachedFrameBuffer();
        int lastAttachTexture = getCachedAttachTexture();

        // fbo 切换至自己~
        bindFramebuffer(getRenderFramebuffer(), source.getTextureId());
        // Here the source's texture is attached to the render framebuffer, so glCopyTexSubImage2D
        // reads the source's pixels into this texture. It copies a region of the source's width
        // and height, starting at the origin.
        setSize(source.getWidth(), source.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
        EglCore.checkGlError();
        GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, getWidth(), getHeight());
        EglCore.checkGlError();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // 回复上一帧数据
        bindFramebuffer(lastFrameButter, lastAttachTexture);
        GLES20.glFlush();
    }

    public void clear(int color) {
        ensureAllocated();
        checkNotRecycled();
        // 获取上一帧数据
        int lastFrameButter = getCachedFrameBuffer();
        int lastAttachTexture = getCachedAttachTexture();
        // fbo 切换至自己~
        bindFramebuffer(getRenderFramebuffer(), getTextureId());
        setSize(getWidth(), getHeight());
        // color is a packed ARGB int split by Color: 0 gives transparent black, and 0xFFFF0000
        // gives (1, 0, 0, 1).
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        EglCore.checkGlError();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        EglCore.checkGlError();
        // 回复上一帧数据
        bindFramebuffer(lastFrameButter, lastAttachTexture);
        GLES20.glFlush();
    }

    public void uploadBitmap(Bitmap bitmap) {
        uploadBitmap(bitmap, 0);
    }

    public void uploadBitmap(Bitmap bitmap, int degree) {
        ensureAllocated();
        checkNotRecycled();
        // One uploader per EglCore is shared by all textures. After upload, draw resizes this
        // texture to the uploader's width and height.
        BitmapUploader bitmapUploader = getBitmapUploader();
        bitmapUploader.upload(bitmap, degree);
        draw(bitmapUploader);
    }

    private void bindFramebuffer(int frameBuffer, int attachTexture) {
        EglCore eglCore = EglCore.getInstance();
        // Recording before binding keeps the EglCore store in step with what draw, copyFrom and
        // clear later restore.
        eglCore.put("current_frame_butter", frameBuffer);
        eglCore.put("current_attach_texture", attachTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        EglCore.checkGlError();
        // Framebuffer 0 is the default one and takes no attachment. A texture id of 0 skips the
        // attach call and leaves the previous attachment in place.
        if (frameBuffer > 0 && attachTexture > 0) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, attachTexture, 0);
            EglCore.checkGlError();
        }
    }

    private int getCachedAttachTexture() {
        EglCore eglCore = EglCore.getInstance();
        return (eglCore.get("current_attach_texture") == null) ? 0 : (int) eglCore.get("current_attach_texture");
    }

    private int getCachedFrameBuffer() {
        EglCore eglCore = EglCore.getInstance();
        return (eglCore.get("current_frame_butter") == null) ? 0 : (int) eglCore.get("current_frame_butter");
    }

    /**
     * Created and prepared on first use, then reused for every upload in this EglCore.
     */
    private BitmapUploader getBitmapUploader() {
        EglCore eglCore = EglCore.getInstance();
        BitmapUploader bitmapUploader = (BitmapUploader) eglCore.get("bitmap_render");
        if (bitmapUploader == null) {
            bitmapUploader = new BitmapUploader();
            bitmapUploader.prepare();
            eglCore.put("bitmap_render", bitmapUploader);
        }
        return bitmapUploader;
    }

    /**
     * One framebuffer per EglCore serves every texture's draw, copy and clear. It is generated on
     * first request, and its id is cached in the store.
     */
    private int getRenderFramebuffer() {
        EglCore eglCore = EglCore.getInstance();
        int frameBuffer = (eglCore.get("render_frame_butter") == null) ? 0 : (int) eglCore.get("render_frame_butter");
        if (frameBuffer <= 0) {
            int[] frameBuffers = new int[1];
            GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
            EglCore.checkGlError();
            frameBuffer = frameBuffers[0];
            eglCore.put("render_frame_butter", frameBuffer);
        }
        return frameBuffer;
    }

    @Override
    public void destroy(EglCore eglCore) {
        super.destroy(eglCore);
        int frameBuffer = getRenderFramebuffer();
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{
                    frameBuffer
            }, 0);
        }
    }

    public void recycle() {
        // Destroyed textures are not pooled. A second recycle throws from checkNotRecycled instead
        // of returning.
        if(isDestroyed()){
            return;
        }
        checkNotRecycled();
        if (recycled) {
            return;
        }
        recycled = true;
        // Textures are pooled by target in EglCore. A texture with any other target is only
        // flagged.
        if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            textureOesPool(eglCore).add(this);
        } else if (target == GLES20.GL_TEXTURE_2D) {
            texture2DPool(eglCore).add(this);
        }
    }

    public boolean isRecycled(){
        return recycled;
    }


    void checkNotRecycled() {
        if (isRecycled()) {
            throw new IllegalStateException("can do this, it is recycled");
        }
    }

    public static GlTexture obtainTexture2D() {
        EglCore eglCore = EglCore.getInstance();
        GlTexture texture2D = texture2DPool(eglCore).poll();
        // Only one entry is polled per call. If that texture was destroyed after recycling, it is
        // dropped and a new texture is made.
        if(texture2D != null && texture2D.isDestroyed()){
            texture2D = null;
        }
        if (texture2D != null) {
            texture2D.recycled = false;
            return texture2D;
        }

        GlTexture tex = new GlTexture(GLES20.GL_TEXTURE_2D);
        tex.prepare();
        // Counts creations in this EglCore, not live textures, and logs at debug on each creation
        // once the count exceeds 50.
        AtomicInteger count = texture2DCount(eglCore);
        count.incrementAndGet();
        if(count.get() > 50){
            Logger2.debug("TEXTURE_2D_CACHE_COUNT:" + count.get());
        }
        return tex;
    }


    /**
     * Same reuse and counting as obtainTexture2D, using the OES pool and counter.
     */
    public static GlTexture obtainTextureOes() {
        EglCore eglCore = EglCore.getInstance();
        GlTexture textureOes = textureOesPool(eglCore).poll();
        if(textureOes != null && textureOes.isDestroyed()){
            textureOes = null;
        }
        if (textureOes != null) {
            textureOes.recycled = false;
            return textureOes;
        }

        GlTexture tex = new GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        tex.prepare();
        AtomicInteger count = textureOesCount(eglCore);
        count.incrementAndGet();
        if(count.get() > 50){
            Logger2.debug("TEXTURE_OES_CACHE_COUNT:" + count.get());
        }
        return tex;
    }

    /**
     * Fetches the pool from EglCore, or creates a ConcurrentLinkedQueue when none exists. The
     * queue is stored back on each call, so later calls share it.
     */
    private static Queue<GlTexture> texture2DPool(EglCore eglCore) {
        Queue<GlTexture> textures = (eglCore.get("texture_2d_cache") == null) ? null : (Queue<GlTexture>) eglCore.get("texture_2d_cache");
        if (textures == null) {
            textures = new ConcurrentLinkedQueue<>();
        }
        eglCore.put("texture_2d_cache", textures);
        return textures;
    }

    private static Queue<GlTexture> textureOesPool(EglCore eglCore) {
        Queue<GlTexture> textures = (eglCore.get("texture_oes_cache") == null) ? null : (Queue<GlTexture>) eglCore.get("texture_oes_cache");
        if (textures == null) {
            textures =  new ConcurrentLinkedQueue<>();
        }
        eglCore.put("texture_oes_cache", textures);
        return textures;
    }

    /**
     * Same get-or-create pattern as the pools, applied to the creation counters.
     */
    private static AtomicInteger texture2DCount(EglCore eglCore) {
        AtomicInteger textures = (eglCore.get("texture_2d_count") == null) ? null : (AtomicInteger) eglCore.get("texture_2d_count");
        if (textures == null) {
            textures = new AtomicInteger();
        }
        eglCore.put("texture_2d_count", textures);
        return textures;
    }

    private static AtomicInteger textureOesCount(EglCore eglCore) {
        AtomicInteger textures = (eglCore.get("texture_oes_count") == null) ? null : (AtomicInteger) eglCore.get("texture_oes_count");
        if (textures == null) {
            textures =  new AtomicInteger();
        }
        eglCore.put("texture_oes_count", textures);
        return textures;
    }

    @Override
    protected void destroy() {
        GLES20.glDeleteTextures(1, textureIdHolder, 0);
        EglCore.checkGlError();
    }
}
