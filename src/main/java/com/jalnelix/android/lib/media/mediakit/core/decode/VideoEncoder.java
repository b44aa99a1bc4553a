/*
 * Encodes TextureFrames into compressed video. start() takes an encoder, trying hardware, then
 * software, then any for the type. It configures the encoder for surface input and wraps the input
 * surface in an EglWindowSurface. Each process() draws at most one queued frame with its
 * timestamp, releases it, then drains at most one output buffer to the listener as a BufferFrame.
 * finishInput() empties the queue and signals end of input; drain then waits up to 10 ms per call
 * until the end-of-stream buffer sets finished. destroy() frees the queue, drawer, surfaces and
 * codec.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.jalnelix.android.lib.media.mediakit.core.codec.BaseCodec;
import com.jalnelix.android.lib.media.mediakit.core.codec.EncoderConfig;
import com.jalnelix.android.lib.media.mediakit.core.opengl.EglWindowSurface;
import com.jalnelix.android.lib.media.mediakit.core.opengl.ScaleType;
import com.jalnelix.android.lib.media.mediakit.core.opengl.TextureDrawer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Encodes texture frames with a surface-input video encoder. Frames are drawn into the encoder's
 * input surface with the current EglCore; encoded samples go to the listener as BufferFrames
 * (type 1, index = presentation time in ms).
 */
public class VideoEncoder {
    private final EncoderConfig config;
    /**
     * Frames are owned here from enqueue() until drawn or until destroy().
     */
    private final Queue<TextureFrame> pending = new LinkedList<>();
    /**
     * Reused for every dequeue; drain copies the data out before the buffer is released.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;
    private Surface surface;
    private EglWindowSurface inputSurface;
    private TextureDrawer drawer;
    private AbstractStreamDecoder.DecoderListener listener;
    /**
     * Once true, drain waits up to 10 ms for output instead of returning at once.
     */
    private boolean inputEnded;
    /**
     * Set when the end-of-stream output arrives; drain does nothing afterwards.
     */
    private boolean finished;

    public VideoEncoder(EncoderConfig config) {
        this.config = config;
    }

    public void start() {
        try {
            // Only createEncoderByType declares IOException; it becomes an unchecked exception
            // naming the mime.
            codec = BaseCodec.createHardwareEncoder(config.getMimeType());
            if (codec == null) {
                codec = BaseCodec.createSoftwareEncoder(config.getMimeType());
            }
            if (codec == null) {
                codec = MediaCodec.createEncoderByType(config.getMimeType());
            }
        } catch (IOException e) {
            throw new RuntimeException("no encoder for " + config.getMimeType(), e);
        }
        MediaFormat format = MediaFormat.createVideoFormat(config.getMimeType(), config.getWidth(), config.getHeight());
        // Surface color format: the encoder takes its input from the surface, not from input
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.getFrameRate());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.getIFrameInterval());
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start, hence this
        // order.
        surface = codec.createInputSurface();
        codec.start();
        inputSurface = EglWindowSurface.fromSurface(surface);
        drawer = new TextureDrawer();
        // Frames are fitted centered into the encoder's width and height.
        drawer.setScaleType(ScaleType.FIT_CENTER);
        drawer.setWidth(config.getWidth());
        drawer.setHeight(config.getHeight());
    }

    public void setDecoderListener(AbstractStreamDecoder.DecoderListener listener) {
        this.listener = listener;
    }

    /**
     * Takes ownership of the frame; it is released once drawn.
     */
    public void enqueue(TextureFrame frame) {
        pending.offer(frame);
    }

    /**
     * Draws one waiting frame into the encoder and takes out what it has encoded.
     */
    public void process() {
        TextureFrame frame = pending.poll();
        if (frame != null) {
            drawer.setInputTexture(frame.getTexture());
            // rendered frames carry milliseconds; the surface takes nanoseconds
            inputSurface.setPresentationTime(frame.getTimestamp() * 1000000L);
            inputSurface.present(drawer);
            // The frame is released right after it is presented, as enqueue() took ownership of
            // it.
            frame.release();
        }
        drain();
    }

    /**
     * Draws what is still waiting, then signals the end of input.
     */
    public void finishInput() {
        // Each process() draws one frame and drains once, so this loop runs once per queued frame.
        while (!pending.isEmpty()) {
            process();
        }
        // After this, no more frames reach the encoder through the surface.
        codec.signalEndOfInputStream();
        inputEnded = true;
    }

    public boolean isFinished() {
        return finished;
    }

    private void drain() {
        if (finished) {
            return;
        }
        // Timeout is in microseconds: 10000 means 10 ms once input has ended, and 0 before, so an
        // ordinary process() never blocks.
        int index = codec.dequeueOutputBuffer(info, inputEnded ? 10000 : 0);
        // The new output format is passed to the listener; no data buffer comes with it.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (listener != null) {
                listener.onFormatChanged(codec.getOutputFormat());
            }
        } else if (index >= 0) {
            // The end-of-stream buffer may still carry data, which is handed on below like any
            // other.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                finished = true;
            }
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            // Codec-config buffers and empty buffers are not turned into frames.
            if (!config && info.size > 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                BufferFrame bufferFrame = BufferFrame.obtain(info.size);
                bufferFrame.setType(1);
                bufferFrame.copyFrom(buffer, info);
                // Index in milliseconds. Example: 1033000 µs becomes 1033.
                bufferFrame.setIndex((int) (info.presentationTimeUs / 1000));
                if (listener != null) {
                    listener.onFrame(bufferFrame);
                } else {
                    // Without a listener, the copied frame is released at once.
                    bufferFrame.release();
                }
            }
            // Every dequeued buffer goes back to the codec, including skipped config or empty
            // ones.
            codec.releaseOutputBuffer(index, false);
        }
    }

    public void destroy() {
        // Frames never drawn are released here, since this class owns them.
        for (TextureFrame frame : pending) {
            frame.release();
        }
        pending.clear();
        if (drawer != null) {
            drawer.release();
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
        if (codec != null) {
            // Release runs even when stop() throws.
            try {
                codec.stop();
            } finally {
                codec.release();
            }
        }
        // The input Surface is released last, after the codec.
        if (surface != null) {
            surface.release();
        }
    }
}
