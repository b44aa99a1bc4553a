/*
 * Wraps GLES20 calls for shader compilation, error checks, direct float buffers, textures and
 * framebuffers. Every method acts on the GL context current on the calling thread, so calls must
 * come from that thread. Delete and release helpers skip null, empty or non-positive ids.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class GlUtils {

    public static int compileShader(int type, final String shaderCode) {
        final int shader = glCreateShader(type);
        if (shader != 0) {
            glShaderSource(shader, shaderCode);
            glCompileShader(shader);

            final int[] compileStatus = new int[1];
            glGetShaderiv(shader, GL_COMPILE_STATUS, compileStatus, 0);
            // A zero status means compilation failed; the info log is read before the shader is
            // deleted, because deleting it discards the log.
            if (compileStatus[0] == 0) {
                Logger2.error("compile shader fail " + glGetShaderInfoLog(shader));
                glDeleteShader(shader);
                return 0;
            }
        }
        return shader;
    }

    /**
     * Throws when the current context has a pending GL error.
     */
    public static void checkGlError() {
        int error = glGetError();
        if (error != GL_NO_ERROR) {
            // glGetError returns one pending flag per call; for example a code of 1282 is reported
            // as "GL error 0x502".
            throw new RuntimeException("GL error 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(int size) {
        // The size is counted in floats, four bytes each; GL needs a direct buffer in native byte
        // order to read vertex data.
        return ByteBuffer.allocateDirect(size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }

    public static int createTexture() {
        final int[] textures = new int[1];
        glGenTextures(1, textures, 0);

        // The new texture stays bound to GL_TEXTURE_2D on return; only filtering and clamping are
        // set, and no pixel storage is allocated.
        glBindTexture(GL_TEXTURE_2D, textures[0]);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static int createFramebuffer() {
        final int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        return framebuffers[0];
    }

    public static void bindFramebuffer(final int framebufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public static void deleteTextures(final int[] textures) {
        if (textures != null && textures.length > 0) {
            glDeleteTextures(textures.length, textures, 0);
        }
    }

    public static void releaseFramebuffer(int framebufferId) {
        // Id 0 is the default framebuffer and must not be deleted, so it and negative ids are
        // ignored.
        if (framebufferId <= 0) {
            return;
        }
        deleteFramebuffers(new int[] {framebufferId});
    }

    public static void deleteFramebuffers(final int[] framebuffers) {
        if (framebuffers != null && framebuffers.length > 0) {
            glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        }
    }

    public static void deleteShader(int shader) {
        if (shader <= 0) {
            return;
        }
        glDeleteShader(shader);
    }
}
