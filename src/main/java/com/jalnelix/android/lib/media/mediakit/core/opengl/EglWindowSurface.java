/*
 * Wraps an EGL window surface over an Android Surface or SurfaceTexture and presents one filter's
 * output to it on each present call. The EGL surface is created lazily through the GlResource
 * lifecycle, and the shared EglCore supplies the display, config and context. present makes the
 * surface current and clears it. It then blends the filter's render into it, stamps the frame with
 * the stored presentation time, swaps buffers and releases the context.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

public  class EglWindowSurface extends GlResource {
    private EGLSurface eglSurface;
    private long presentationTime;
    /**
     * Held as Object because eglCreateWindowSurface accepts either a Surface or a SurfaceTexture.
     */
    private final Object surface;

    /**
     * Package-private, so callers go through fromSurface and EglCore. Validation here fails fast,
     * and create repeats it because the surface can be released before lazy creation runs.
     */
    EglWindowSurface(Object surface) {
        this.surface = surface;
        validateSurface(surface);
    }

    @Override
    protected void create() {
        validateSurface(surface);
        EglCore eglCore = EglCore.getInstance();
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        eglSurface = EGL14.eglCreateWindowSurface(eglCore.getDisplay(), eglCore.getConfig(), surface, surfaceAttribs, 0);
        EglCore.checkEglError();
        if (eglSurface == EGL14.EGL_NO_SURFACE || eglSurface == null) {
            throw new RuntimeException("createWindowSurface fail");
        }
    }

    private void validateSurface(Object surface){
        if(surface == null){
            throw new RuntimeException("surface is null");
        }
        if(surface instanceof Surface && !((Surface) surface).isValid()){
            throw new RuntimeException("surface is not valid");
        }
        if(surface instanceof SurfaceTexture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((SurfaceTexture) surface).isReleased()){
            throw new RuntimeException("SurfaceTexture is released");
        }
    }

    /**
     * The value is in nanoseconds, as eglPresentationTimeANDROID expects. It is never reset, so
     * every later present reuses it until it is set again.
     */
    public void setPresentationTime(long presentationTime) {
        this.presentationTime = presentationTime;
    }

    public void present(GlFilter GlFilter) {
        // 使操作的surface是当前窗口，没有这个，没办法操作
        ensureAllocated();
        EglCore eglCore = EglCore.getInstance();
        EGL14.eglMakeCurrent(eglCore.getDisplay(), eglSurface, eglSurface, eglCore.getContext());
        EglCore.checkEglError();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        EglCore.checkGlError();
        GLES20.glClearColor(0, 0, 0, 0);
        EglCore.checkGlError();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 把画面绘制到surface
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour becomes source RGB times source alpha, and alpha becomes source alpha, so the
        // cleared background contributes nothing to the result.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE, GLES20.GL_ZERO);
        EglCore.checkGlError();

        GlFilter.render();
        EglCore.checkGlError();
        // 设置当前的时间戳
        EGLExt.eglPresentationTimeANDROID(eglCore.getDisplay(), eglSurface, presentationTime);
        EglCore.checkEglError();
        EGL14.eglSwapBuffers(eglCore.getDisplay(), eglSurface);
        EglCore.checkEglError();

        GLES20.glDisable(GLES20.GL_BLEND);

        eglCore.releaseCurrent();
    }

    @Override
    protected void destroy() {
        EGL14.eglDestroySurface(EglCore.getInstance().getDisplay(), eglSurface);
        EglCore.checkEglError();
    }

    public static EglWindowSurface fromSurface(Object surface) {
        return EglCore.getInstance().createWindowSurface(surface);
    }
}
