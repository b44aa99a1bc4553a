package com.jalnelix.android.lib.media.mediakit.core.decode;

import com.jalnelix.android.lib.media.mediakit.core.info.SizedMediaInfo;
import com.jalnelix.android.lib.media.mediakit.core.info.VideoInfo;
import com.jalnelix.android.lib.media.mediakit.core.opengl.ScaleType;

/**
 * Decodes one visual source into a texture frame. Callers set the size limits and the time
 * (setOffset), then take the frame with nextFrame(). Still sources upload once per size in
 * render(); moving ones follow the time in onProgress and draw in onDraw.
 */
public abstract class BaseDecoder<T extends SizedMediaInfo> extends SeekableFrameDecoder<TextureFrame> {
    private final T info;
    private final ExportOptions options;
    protected TextureFrame frame;
    private int width;
    private int height;
    private int renderedWidth = -1;
    private int renderedHeight = -1;

    public BaseDecoder(T info, ExportOptions options) {
        this.info = info;
        this.options = options;
    }

    public T getInfo() {
        return info;
    }

    /**
     * Largest output width; the content keeps its aspect within it.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }

    /**
     * Moves to the given time in milliseconds.
     */
    public void setOffset(int time) {
        onSeek(time);
    }

    protected int getRotation() {
        return info instanceof VideoInfo ? ((VideoInfo) info).getRotation() : 0;
    }

    protected ScaleType getScaleType() {
        return ScaleType.FIT_CENTER;
    }

    @Override
    protected boolean prepare() {
        if (!info.isValid()) {
            return false;
        }
        frame = TextureFrame.obtain();
        return true;
    }

    @Override
    protected void release() {
        if (frame != null) {
            frame.release();
            frame = null;
        }
    }

    @Override
    protected void decodeUntil(int time) {
        onProgress(getDuration(), time);
    }

    @Override
    protected void decodeAt(int delta, int time) {
        onProgress(getDuration(), time);
    }

    @Override
    protected TextureFrame createFrame() {
        if (renderedWidth != width || renderedHeight != height) {
            renderedWidth = width;
            renderedHeight = height;
            render(width, height);
        }
        onDraw(frame);
        return frame;
    }

    @Override
    protected int getFrameCount() {
        return options.getFrameCount();
    }

    @Override
    protected int getDuration() {
        return info.getDuration();
    }

    /**
     * Draws a still source into frame within the limits; called when the limits change.
     */
    protected abstract void render(int limitWidth, int limitHeight);

    protected abstract void onSeek(int time);

    /**
     * The source time moved to time (ms) of duration.
     */
    protected abstract void onProgress(int duration, int time);

    /**
     * Draws the current content into output; called for every frame taken.
     */
    protected abstract void onDraw(TextureFrame output);
}
