/*
 * Holds the geometry for drawing a source texture: the size of each output filter, the texture
 * rotation matrix, the quad's vertices and the scaling matrix for the preview mode. setInputFrame
 * records a new frame size and queues updateMatrices through post instead of running it. Queued
 * tasks collect in pendingTasks, and release clears them after releasing the DrawHandler.
 */
package com.jalnelix.android.lib.media.mediakit;

import android.opengl.Matrix;

import com.jalnelix.android.lib.media.mediakit.gpuimage.Point;
import com.jalnelix.android.lib.media.mediakit.gpuimage.PreviewType;
import com.jalnelix.android.lib.media.mediakit.gpuimage.Region;
import com.jalnelix.android.lib.media.mediakit.gpuimage.RotationType;
import com.jalnelix.android.lib.media.mediakit.gpuimage.filter.OutputFilter;
import com.jalnelix.android.lib.media.mediakit.gpuimage.filter.TextureCoordBuffer;
import com.jalnelix.android.lib.media.mediakit.gpuimage.filter.VertexCoords;
import com.jalnelix.android.lib.media.mediakit.gpuimage.DrawHandler;
import com.jalnelix.android.lib.media.mediakit.util.MatrixUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FilterRenderer {
    private OutputFilter cameraOutput;
    private DrawHandler textureRenderer;
    private OutputFilter displayOutput;
    private VertexCoords drawer;
    private TextureCoordBuffer texCoordBuffer;
    private Region cropRegion;
    private Point inputFrame = new Point();
    private PreviewType previewType;
    /**
     * Work queued by post; release clears this list, so updates queued before release are
     * discarded.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    private OutputFilter previewOutput;
    private Point sourceFrame;
    private RotationType rotation;

    public void release() {
        if (this.textureRenderer != null) {
            this.textureRenderer.release();
        }
        this.pendingTasks.clear();
    }

    public void setInputFrame(Point point) {
        // An equal frame queues nothing. copyFrom writes into the existing inputFrame, which
        // starts as an empty (0, 0) point.
        if (Objects.equals(this.inputFrame, point)) {
            return;
        }
        this.inputFrame.copyFrom(point);
        post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                FilterRenderer.this.updateMatrices();
            }
        });
    }

    /**
     * Requires rotation, sourceFrame, cropRegion, previewType, the three output filters, drawer
     * and texCoordBuffer to be set, since each is dereferenced without a null check.
     */
    private void updateMatrices() {
        int outputWidth;
        int outputHeight;
        int targetWidth;
        int targetHeight;
        this.texCoordBuffer.setTextureMatrix(MatrixUtils.rotationMatrix(this.rotation));
        // At 90 or 270 degrees the source's sides swap: a 1920 x 1080 source rotated 90 is treated
        // as 1080 wide and 1920 high, while 0 or 180 keeps 1920 x 1080.
        int sourceWidth = this.rotation.getDegrees() % 180 == 0 ? this.sourceFrame.getX() : this.sourceFrame.getY();
        int sourceHeight = this.rotation.getDegrees() % 180 == 0 ? this.sourceFrame.getY() : this.sourceFrame.getX();
        this.cameraOutput.setOutputSize(sourceWidth, sourceHeight);
        // An empty input frame, such as the initial 0, 0, falls back to the rotated source size
        // for the display and preview outputs.
        if (this.inputFrame.isEmpty()) {
            outputWidth = sourceWidth;
            outputHeight = sourceHeight;
        } else {
            outputWidth = this.inputFrame.getX();
            outputHeight = this.inputFrame.getY();
        }
        this.displayOutput.setOutputSize(outputWidth, outputHeight);
        this.previewOutput.setOutputSize(outputWidth, outputHeight);
        if (!this.cropRegion.isEmpty()) {
            int cropWidth = this.cropRegion.getWidth();
            int cropHeight = this.cropRegion.getHeight();
            float frameWidth = outputWidth;
            float frameHeight = outputHeight;
            // crop rectangle mapped to normalized device coordinates
            float[] vertices = new float[8];
            // Each pixel edge maps to edge * 2 / size - 1, with corners in the order top-left,
            // top-right, bottom-left, bottom-right. Example: a 720 x 1280 frame cropped to 0, 320,
            // 720, 960 gives x from -1 to 1 and y from -0.5 to 0.5.
            vertices[0] = this.cropRegion.getLeft() * 2.0f / frameWidth - 1.0f;
            vertices[1] = this.cropRegion.getTop() * 2.0f / frameHeight - 1.0f;
            vertices[2] = this.cropRegion.getRight() * 2.0f / frameWidth - 1.0f;
            vertices[3] = this.cropRegion.getTop() * 2.0f / frameHeight - 1.0f;
            vertices[4] = this.cropRegion.getLeft() * 2.0f / frameWidth - 1.0f;
            vertices[5] = this.cropRegion.getBottom() * 2.0f / frameHeight - 1.0f;
            vertices[6] = this.cropRegion.getRight() * 2.0f / frameWidth - 1.0f;
            vertices[7] = this.cropRegion.getBottom() * 2.0f / frameHeight - 1.0f;
            this.drawer.setVertices(vertices);
            // With a crop, the scaling below fits the source into the crop's size instead of the
            // whole output.
            targetWidth = cropWidth;
            targetHeight = cropHeight;
        } else {
            // Without a crop, the full quad is drawn and scaled against the full output size.
            this.drawer.setVertices(VertexCoords.FULL_QUAD);
            targetWidth = outputWidth;
            targetHeight = outputHeight;
        }
        float[] createIdentityMatrix = MatrixUtils.createIdentityMatrix();
        // FIT_CENTER and CROP_CENTER scale the rotated source size into the target size through
        // MatrixUtils; any other preview type leaves the identity matrix.
        switch (this.previewType) {
            case FIT_CENTER:
                MatrixUtils.setFitCenter(createIdentityMatrix, sourceWidth, sourceHeight, targetWidth, targetHeight);
                break;
            case CROP_CENTER:
                MatrixUtils.setCropCenter(createIdentityMatrix, sourceWidth, sourceHeight, targetWidth, targetHeight);
                break;
            default:
                Matrix.setIdentityM(createIdentityMatrix, 0);
                break;
        }
        this.drawer.setMatrix(createIdentityMatrix);
    }

    /**
     * Null runnables are ignored; others are appended in call order.
     */
    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        this.pendingTasks.add(runnable);
    }
}
