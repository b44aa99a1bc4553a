/*
 * Compiles one GLSL shader lazily and attaches it to, or detaches it from, a program. The stage is
 * chosen by whether the source text mentions gl_Position. A failed compile is logged and leaves
 * the id at 0, after which attach, detach and destroy do nothing.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.opengl.GLES20;

import com.jalnelix.android.lib.media.mediakit.util.GlUtils;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

class GlShader extends GlResource {
    // 属于glprogram
    private final String source;
    private int shaderId;

    public GlShader(String source) {
        this.source = source;
    }

    @Override
    protected void create() {
        // Any source containing gl_Position, even inside a comment, becomes a vertex shader. Every
        // other source is compiled as a fragment shader.
        if (source.contains("gl_Position")) {
            shaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        } else {
            shaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        }
        EglCore.checkGlError();
        if (shaderId <= 0) {
            throw new IllegalStateException("shaderId create fail");
        }

        GLES20.glShaderSource(shaderId, source);
        GLES20.glCompileShader(shaderId);
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // A compile failure does not throw. The shader is deleted and its id zeroed, so later
        // attach calls skip it.
        if (compileStatus[0] == 0) {
            Logger2.error("Shader Compile error: " + GLES20.glGetShaderInfoLog(shaderId));
            GLES20.glDeleteShader(shaderId);
            shaderId = 0;
        }
    }

    public void attach(int program) {
        ensureAllocated();
        if (program > 0 && shaderId > 0) {
            GLES20.glAttachShader(program, shaderId);
            EglCore.checkGlError();
        }
    }

    public void detach(int program) {
        ensureAllocated();
        if (program > 0 && shaderId > 0) {
            GLES20.glDetachShader(program, shaderId);
            EglCore.checkGlError();
        }
    }

    @Override
    protected void destroy() {
        if(shaderId > 0){
            GlUtils.deleteShader(shaderId);
            EglCore.checkGlError();
        }

    }

}
