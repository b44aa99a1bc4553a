/*
 * Draws one input texture to framebuffer 0 through a VertexCoords filter on GL render callbacks.
 * The setters for input size, output size and rotation store their values at once but queue the
 * filter update. That update runs at the start of the next onDrawFrame on the GL thread, after
 * onCreated has built the filter. The filter's transform fits the rotated input to the output
 * size, and its texture matrix flips the image vertically.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.gpuimage.filter.VertexCoords;
import com.jalnelix.android.lib.media.mediakit.util.GlUtils;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;
import com.jalnelix.android.lib.media.mediakit.v2.render.GlRenderCallback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlRenderer implements GlRenderCallback {


    /**
     * Shared by all instances, this maps texture y to 1 - y (scale y by -1, then translate by -1),
     * so y = 0 becomes 1 and y = 1 becomes 0.
     */
    private static float[] transformMatrix;
    private int textureId;
    private int inputWidth;
    private int inputHeight;
    private int width;
    private int height;
    private int rotation;
    private List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    private VertexCoords filter;

    static {
        transformMatrix = MatrixUtils.createIdentityMatrix();
        Matrix.scaleM(transformMatrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(transformMatrix, 0, 0, -1.0f, 0);
    }

    public GlRenderer() {
        textureId = -1;
        inputWidth = -1;
        inputHeight = -1;
        rotation = 0;
    }

    /**
     * 设置输入纹理
     *
     * @param textureId 纹理ID
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * 输入纹理尺寸
     *
     * @param inputWidth  纹理宽度
     * @param inputHeight 纹理高度
     */
    public void setInputSize(int inputWidth, int inputHeight) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        post(this::onInputSizeChanged);
    }

    private void onInputSizeChanged() {
        updateMatrix();
    }

    /**
     * 设置输出尺寸
     *
     * @param width  纹理宽度
     * @param height 纹理高度
     */
    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
        post(() -> applyOutputSize(width, height));
    }

    private void applyOutputSize(int width, int height) {
        filter.setOutputSize(width, height);
        updateMatrix();
    }

    /**
     * 设置rotation旋转角度
     *
     * @param rotation 旋转角度
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        post(this::onRotationChanged);
    }

    private void onRotationChanged() {
        updateMatrix();
    }

    /**
     * This uses the filter, so call it on the GL thread after onCreated. It does nothing until the
     * output size is positive. For a quarter turn the input sides swap: 1920x1080 at rotation 90
     * is fitted as 1080x1920.
     */
    public void updateMatrix() {
        if (width > 0 && height > 0) {
            float[] transform = MatrixUtils.createIdentityMatrix();
            int w = (rotation % 180 == 0 ? inputWidth : inputHeight);
            int h = (rotation % 180 == 0 ? inputHeight : inputWidth);
            MatrixUtils.setOrthoFill(transform, w, h, width, height);
            Matrix.rotateM(transform, 0, rotation, 0, 0, 1.0f);
            filter.setTransformMatrix(transform);
        }
    }

    private void drainTasks() {
        // The CopyOnWriteArrayList iterator walks a snapshot, so tasks posted while draining wait
        // for the next frame.
        Iterator<Runnable> iterator = pendingTasks.iterator();
        while (iterator.hasNext()) {
            try {
                Runnable runnable = iterator.next();
                runnable.run();
                pendingTasks.remove(runnable);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    private void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        pendingTasks.add(runnable);
    }


    @Override
    public void onCreated() {
        filter = new VertexCoords();
        filter.setTextureMatrix(transformMatrix);
    }

    @Override
    public void onDrawFrame() {
        //每次回调都必须先调用并且消费pendingTasks
        drainTasks();
        GlUtils.bindFramebuffer(0);
        filter.draw(textureId);
    }

    @Override
    public void onDestroyed() {
        filter.destroy();
        filter = null;
        // Queued updates are dropped together with the filter, and the texture id returns to -1.
        pendingTasks.clear();
        textureId = -1;
    }
}
