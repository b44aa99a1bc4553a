package com.jalnelix.android.lib.media.mediakit.core.opengl;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.util.FileUtils;
import com.jalnelix.android.lib.media.mediakit.util.GlUtils;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.nio.FloatBuffer;

/**
 * A shader program drawing one full-output quad. Subclasses give the shader sources, look up
 * their locations in loadLocations and draw in onDraw. The program is built on first render and
 * rebuilt when a source changes.
 */
public abstract class GlFilter extends FrameSource {
    /**
     * Texture coordinates matching the quad's vertex order.
     */
    public static final float[] defaultProgram = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
    };
    private static final float[] QUAD = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };

    protected final float[] projectionMatrix = MatrixUtils.createIdentityMatrix();
    protected final float[] textureMatrix = MatrixUtils.createIdentityMatrix();

    private final FloatBuffer vertexBuffer = GlUtils.createFloatBuffer(QUAD.length);
    private final FloatBuffer texCoordBuffer = GlUtils.createFloatBuffer(defaultProgram.length);

    private String vertexShader;
    private String fragmentShader;
    // per-item replacements of the sources: a source text, or a file holding one
    private String vertexOverride;
    private String fragmentOverride;
    private boolean programDirty = true;
    private int program;
    private GlShader builtVertex;
    private GlShader builtFragment;
    private int width;
    private int height;

    public GlFilter() {
        vertexBuffer.put(QUAD).position(0);
        texCoordBuffer.put(defaultProgram).position(0);
    }

    public void setVertexShader(String source) {
        vertexShader = source;
        programDirty = true;
    }

    public void setFragmentShader(String source) {
        fragmentShader = source;
        programDirty = true;
    }

    /**
     * Vertex source for the current item; null goes back to the filter's own.
     */
    public void setTextIn(String source) {
        vertexOverride = source;
        programDirty = true;
    }

    /**
     * Vertex source read from a file.
     */
    public void setTextInAlt(String path) {
        setTextIn(TextUtils.isEmpty(path) ? null : FileUtils.readFile(path));
    }

    /**
     * Fragment source for the current item; null goes back to the filter's own.
     */
    public void setTextOut(String source) {
        fragmentOverride = source;
        programDirty = true;
    }

    public void setTextOutAlt(String path) {
        setTextOut(TextUtils.isEmpty(path) ? null : FileUtils.readFile(path));
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    protected FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    protected FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    /**
     * Looks up attribute and uniform locations of a freshly linked program.
     */
    protected abstract void loadLocations(int program);

    protected abstract void onDraw(int width, int height);

    protected void clearFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    protected void create() {
        buildProgram();
    }

    private void buildProgram() {
        deleteProgram();
        String vertex = TextUtils.isEmpty(vertexOverride) ? vertexShader : vertexOverride;
        String fragment = TextUtils.isEmpty(fragmentOverride) ? fragmentShader : fragmentOverride;
        builtVertex = new GlShader(vertex);
        builtFragment = new GlShader(fragment);
        program = GLES20.glCreateProgram();
        EglCore.checkGlError();
        builtVertex.attach(program);
        builtFragment.attach(program);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            deleteProgram();
            throw new RuntimeException("program link failed: " + log);
        }
        builtVertex.detach(program);
        builtFragment.detach(program);
        loadLocations(program);
        programDirty = false;
    }

    private void deleteProgram() {
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (builtVertex != null) {
            builtVertex.release();
            builtVertex = null;
        }
        if (builtFragment != null) {
            builtFragment.release();
            builtFragment = null;
        }
    }

    @Override
    protected void onRender() {
        if (programDirty) {
            buildProgram();
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        EglCore.checkGlError();
        onDraw(width, height);
        GLES20.glUseProgram(0);
    }

    @Override
    protected void destroy() {
        deleteProgram();
    }
}
