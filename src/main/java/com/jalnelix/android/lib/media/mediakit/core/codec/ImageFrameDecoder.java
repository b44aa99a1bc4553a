/*
 * Decodes the video track of one file into texture frames for the BaseDecoder flow. prepare()
 * opens a MediaExtractor on the video track, makes an external OES texture with a SurfaceTexture
 * and Surface over it, and starts a VideoCodec that renders onto that Surface. onProgress feeds
 * samples and renders decoded buffers until the texture holds the frame at or after the asked
 * time. Before each updateTexImage it waits for the SurfaceTexture's frame-available signal.
 * onDraw draws the texture through a drawer with an OES shader, applying the source rotation and
 * the caller's size limits, into the output frame.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.view.Surface;

import com.jalnelix.android.lib.media.mediakit.core.decode.BaseDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.ExportOptions;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.info.VideoInfo;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.core.opengl.TextureDrawer;

import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file into frames: the decoder renders into a SurfaceTexture on an
 * external texture, which is drawn, turned upright, into the output frame.
 */
public class ImageFrameDecoder extends BaseDecoder<VideoInfo> {
    /**
     * Samples through samplerExternalOES, which external textures need in place of sampler2D.
     */
    private static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    // how long to wait for a released buffer to reach the SurfaceTexture
    private static final long FRAME_WAIT_MS = 500;

    /**
     * Hands a signal from the SurfaceTexture callback thread to the decoding thread, which waits
     * in awaitFrame().
     */
    private final Object frameLock = new Object();
    /**
     * Set by the callback; consumed and reset in awaitFrame().
     */
    private boolean frameAvailable;
    private MediaExtractor extractor;
    private VideoCodec codec;
    private GlTexture oesTexture;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private TextureDrawer drawer;
    // presentation time of the frame now in the texture, in microseconds
    private long currentUs = -1;

    public ImageFrameDecoder(VideoInfo info, ExportOptions options) {
        super(info, options);
    }

    @Override
    protected boolean prepare() {
        // Fails when the file has no video track, or when the base check of the info fails.
        if (!getInfo().hasVideo() || !super.prepare()) {
            return false;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(getInfo().getPath());
            extractor.selectTrack(getInfo().getVideoTrackIndex());
            oesTexture = GlTexture.obtainTextureOes();
            surfaceTexture = new SurfaceTexture(oesTexture.getTextureId());
            // The callback only raises the flag and wakes the waiter; the texture itself is
            // updated later on the decoding thread in onProgress.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    synchronized (frameLock) {
                        frameAvailable = true;
                        frameLock.notifyAll();
                    }
                }
            });
            surface = new Surface(surfaceTexture);
            codec = new VideoCodec(new VideoCodecConfig(getInfo().getVideoMime(), getInfo().getWidth(),
                    getInfo().getHeight(), getInfo().getVideoCsd0(), getInfo().getVideoCsd1(), surface));
            codec.prepare();
            drawer = new TextureDrawer();
            drawer.setFragmentShader(OES_FRAGMENT_SHADER);
            drawer.setInputTexture(oesTexture);
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    /**
     * Empty: this source draws for every frame in onDraw, while createFrame calls render only when
     * the limits change.
     */
    @Override
    protected void render(int limitWidth, int limitHeight) {
    }

    @Override
    protected void onSeek(int time) {
        seekFrame(time);
    }

    /**
     * Decodes until the frame shown at time (ms) is in the texture. Going back, or far ahead,
     * seeks to the previous key frame first.
     */
    @Override
    protected void onProgress(int duration, int time) {
        // Milliseconds to microseconds. Example: 1500 ms becomes 1500000.
        long targetUs = time * 1000L;
        // Seeks when the target is behind the current frame or more than 2 s ahead. Examples:
        // current 1000000 and target 4000000 differ by 3000000, so it seeks; target 2500000 just
        // decodes forward. With currentUs -1, a target under about 2 s decodes on from where the
        // extractor stands.
        if (targetUs < currentUs || targetUs - currentUs > 2000000L) {
            extractor.seekTo(targetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Flush drops buffers from the old position; currentUs -1 makes the loop decode until
            // the target is reached.
            codec.flush();
            currentUs = -1;
        }
        // The loop ends at end of stream or once the texture's frame time reaches the target. The
        // frame kept is the first whose time is at or past the target, so a time between two
        // frames lands on the later one.
        while (!codec.isEndOfStream() && currentUs < targetUs) {
            codec.feedInput();
            CodecBuffer input = codec.peekInput();
            // No free input buffer this round; only output is polled.
            if (input != null) {
                readSample(input.getBuffer(), input.getInfo());
                codec.submitInput();
            }
            codec.pollOutput();
            CodecBuffer output = codec.peekOutput();
            if (output == null) {
                // Nothing decoded yet; the loop tries again at once.
                continue;
            }
            long pts = output.getInfo().presentationTimeUs;
            // Rendering sends the buffer to the Surface. awaitFrame blocks until the
            // SurfaceTexture has it, and updateTexImage latches it into the OES texture. Every
            // output on the way is rendered this way, frames before the target included.
            codec.releaseOutput(true);
            awaitFrame();
            surfaceTexture.updateTexImage();
            currentUs = pts;
        }
    }

    private void readSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        buffer.clear();
        // A negative size means the track has no more samples, so an empty end-of-stream buffer is
        // queued.
        int size = extractor.readSampleData(buffer, 0);
        if (size < 0) {
            info.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        // The sample time becomes the presentation time; advance() moves the extractor to the next
        // sample for the next call.
        info.set(0, size, extractor.getSampleTime(), 0);
        extractor.advance();
    }

    private void awaitFrame() {
        synchronized (frameLock) {
            // Waits against a fixed deadline, so spurious wakeups cannot stretch the total wait
            // past 500 ms.
            long end = System.currentTimeMillis() + FRAME_WAIT_MS;
            while (!frameAvailable) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    // No frame within the deadline fails the decode with an exception instead of
                    // blocking.
                    throw new IllegalStateException("decoded frame did not arrive");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // The interrupt status is restored before failing.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            // Consumed here, so the next frame waits for its own signal.
            frameAvailable = false;
        }
    }

    @Override
    protected void onDraw(TextureFrame output) {
        int rotation = getRotation();
        int width = getInfo().getDisplayWidth();
        int height = getInfo().getDisplayHeight();
        // keeps the picture within the limits set by the caller
        if (getWidth() > 0 && getHeight() > 0) {
            // Fits the display size inside the limits without enlarging. Example: 1920x1080 with
            // limits 1280x1280 gives scale min(1, 0.667, 1.185) = 0.667, so the output is
            // 1280x720.
            float scale = Math.min(1f, Math.min(getWidth() * 1f / width, getHeight() * 1f / height));
            // Truncation never shrinks a side below 1 pixel.
            width = Math.max(1, (int) (width * scale));
            height = Math.max(1, (int) (height * scale));
        }
        drawer.setRotation(rotation);
        drawer.setScaleType(getScaleType());
        drawer.setWidth(width);
        drawer.setHeight(height);
        output.getTexture().draw(drawer);
    }

    @Override
    protected boolean isEnd() {
        // Also counts as ended when prepare never made a codec.
        return codec == null || codec.isEndOfStream();
    }

    @Override
    protected void release() {
        // Releases the base frame, then the codec, extractor, Surface, SurfaceTexture, drawer and
        // texture; each is null-checked, so this also works after a partial prepare.
        super.release();
        if (codec != null) {
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (drawer != null) {
            drawer.release();
        }
        if (oesTexture != null) {
            oesTexture.recycle();
        }
    }
}
