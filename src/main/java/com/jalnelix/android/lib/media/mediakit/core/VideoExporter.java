/*
 * Exports a scene to an H.264 video using two HandlerThreads: a decode thread renders each scene
 * frame into a texture, and an encode thread feeds those textures to a VideoEncoder through a GL
 * context built on the decoder's EglCore. Both threads handle the same message codes (1 prepare, 2
 * start, 3 one frame, 4 finish, 5 error, 6 cancel). The constructor posts 1, startExport posts 2,
 * and the decode thread then posts 3 to itself until the decoder is finished and calls
 * finishExport. Frames cross threads as Messages, each carrying a GPU fence, and a 10-slot queue
 * caps how many are in flight. Errors on either thread are re-posted as code 5 at the front of a
 * queue, and results reach the Callback2 listener.
 */
package com.jalnelix.android.lib.media.mediakit.core;

import android.media.MediaFormat;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.math.MathUtils;

import com.jalnelix.android.lib.media.mediakit.core.codec.EncoderConfig;
import com.jalnelix.android.lib.media.mediakit.core.decode.AbstractStreamDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.BufferFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.ExportOptions;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.VideoEncoder;
import com.jalnelix.android.lib.media.mediakit.core.opengl.EglCore;
import com.jalnelix.android.lib.media.mediakit.core.render.Scene;
import com.jalnelix.android.lib.media.mediakit.core.render.VideoDecoder;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class VideoExporter extends BaseExporter implements AbstractStreamDecoder.DecoderListener {
    // 消息: 1 初始化, 2 开始, 3 处理一帧, 4 完成, 5 出错, 6 取消
    private final Handler.Callback decodeCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1:
                        decoder.prepare();
                        break;
                    case 2:
                        // A repeated start is ignored; a new export rewinds the decoder to 0,
                        // empties the frame queue and schedules the first frame.
                        if (!decoding) {
                            decoding = true;
                            decodeProgress = 0;
                            decodeStartTime = System.currentTimeMillis();
                            decoder.seekTo(0);
                            frameQueue.clear();
                            decodeHandler.sendEmptyMessage(3);
                        }
                        break;
                    case 3:
                        if (!decoding) {
                            break;
                        }
                        source.refreshTimeline();// 刷新时间线
                        // The count is reread after every timeline refresh, so totalFrames can
                        // change between frames; getFrameCount and onFrame read this volatile
                        // value from other threads.
                        totalFrames = decoder.getFrameCount();
                        TextureFrame frame = TextureFrame.obtain();
                        decoder.render(frame);
                        // Progress is the rendered index over the frame count and never decreases
                        // because of the max below; for example, index 30 of 120 gives 0.25.
                        float progress = MathUtils.clamp((float) frame.getIndex() / totalFrames, 0, 1);
                        decodeProgress = Math.max(progress, decodeProgress);
                        // The fence marks the end of the GPU commands that drew this frame; its
                        // handle travels in frame.timestamp so the encode thread can make its own
                        // context wait on it.
                        long cbFence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
                        EglCore.checkGlError();
                        frame.timestamp = cbFence;
                        // Blocks once 10 frames are in flight, until the encode thread polls a
                        // slot after enqueuing one, so decoding cannot run far ahead of encoding.
                        frameQueue.put(1);
                        // 编码线程等待此 GPU Fence 完成后再处理该帧
                        Message.obtain(encodeHandler, 3, frame).sendToTarget();
                        // The decoder advances only after the frame is handed over, and the loop
                        // goes on by re-posting code 3 rather than looping in place, so stop and
                        // cancel messages queued in between get handled.
                        decoder.advance();
                        if (decoder.isFinished()) {
                            decodeProgress = 1;
                            Logger2.debug("video decode success cost time: " + (System.currentTimeMillis() - decodeStartTime) / 1e3f + "s");
                            finishExport();
                        } else {
                            decodeHandler.sendEmptyMessage(3);
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        // Clearing the flag and removing pending code 3 messages ends the frame
                        // loop; a normal finish (4) leaves the decoder running, while error (5)
                        // and cancel (6) stop it.
                        decoding = false;
                        decodeHandler.removeMessages(3);
                        Exception exception = null;
                        try {
                            if (message.what == 5) {
                                exception = (Exception) message.obj;
                            }
                            if (message.what != 4) {
                                decoder.stop();
                            }
                        } catch (Exception e) {
                            Logger2.error(e);
                            if (exception == null) {
                                exception = e;
                            }
                        }
                        // An error from this thread, or from stopping the decoder, is forwarded
                        // ahead of the encode thread's queued frames so that thread finishes with
                        // this exception.
                        if (exception != null) {
                            Message msg = Message.obtain();
                            msg.what = 5;
                            msg.obj = exception;
                            encodeHandler.sendMessageAtFrontOfQueue(msg);
                        }
                        // The decode thread quits only on error or cancel; after a normal finish
                        // it stays alive.
                        if (exception != null || message.what == 6) {
                            decodeThread.quit();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            } catch (Exception e) {
                Logger2.error(e);
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = e;
                decodeHandler.sendMessageAtFrontOfQueue(msg);
                return true;
            }
        }
    };
    private final VideoDecoder decoder;
    /**
     * Handles encode-thread messages: it owns the encoder and the encoding flag and runs on the
     * thread where case 1 made the GL context current, so the GL calls on frames from the decode
     * thread happen here.
     */
    private final Handler.Callback encodeCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1:
                        // This context is built on the decoder's EglCore, which lets this thread
                        // use the textures and fences the decode thread creates; it must be
                        // current before any frame arrives.
                        renderer.makeCurrent();
                        break;
                    case 2:
                        if (!encoding) {
                            encoding = true;
                            encodeProgress = 0;
                            encodeStartTime = System.currentTimeMillis();
                            if (callback != null) {
                                callback.onStarted();
                            }
                            int origWidth = source.getWidth();
                            int origHeight = source.getHeight();
                            double maxPixel = 1280.0 * 720;
                            // The tier picks a pixel budget; the default value 2 and any unknown
                            // tier use 1280x720.
                            if (resolutionTier == 1) {
                                maxPixel = 720.0 * 480;
                            } else if (resolutionTier == 2) {
                                maxPixel = 1280.0 * 720;
                            } else if (resolutionTier == 3) {
                                maxPixel = 1920.0 * 1080;
                            }
                            // Both sides are scaled by one factor so the area matches the budget,
                            // then each is rounded down to a multiple of 16. A 1920x1080 source
                            // gets scale 0.667 and 1280x720 with the default budget; with the
                            // 720x480 budget it gets 783x440, rounded to 768x432. A smaller source
                            // is scaled up, for example 640x360 to 1280x720.
                            double scale = Math.sqrt(maxPixel / origHeight / origWidth);
                            int width = (((int) (origWidth * scale)) / 16) * 16;
                            int height = (((int) (origHeight * scale)) / 16) * 16;
                            encoder = new VideoEncoder(new EncoderConfig.EncoderConfigBuilder()
                                    .setMimeType(MediaFormat.MIMETYPE_VIDEO_AVC)
                                    .setBitRate(settings.getBitRate())
                                    .setHeight(height)
                                    .setWidth(width)
                                    .build()
                            );
                            encoder.start();
                            // Registering this exporter makes the encoder report output frames and
                            // format changes through onFrame and onFormatChanged.
                            encoder.setDecoderListener(VideoExporter.this);
                        }
                        break;
                    case 3:
                        if (!encoding) {
                            break;
                        }
                        TextureFrame frame = (TextureFrame) message.obj;
                        // 等待解码线程 GPU 指令执行完成
                        GLES30.glWaitSync(frame.timestamp, 0, GLES30.GL_TIMEOUT_IGNORED);
                        EglCore.checkGlError();
                        GLES30.glDeleteSync(frame.timestamp);
                        frame.timestamp = 0L;
                        EglCore.checkGlError();
                        encoder.enqueue(frame);
                        // Frees the queue slot the decode thread took for this frame.
                        frameQueue.poll();
                        encoder.process();
                        break;
                    case 4:
                    case 5:
                    case 6:
                        Exception exception = null;
                        try {
                            try {
                                if (message.what == 5) {
                                    exception = (Exception) message.obj;
                                }
                                // Only a normal finish of a started export drains the encoder;
                                // error and cancel go straight to destroying it.
                                if (message.what == 4 && encoding) {
                                    encoder.finishInput();
                                    // 编码器保证没有编码完成前不退出
                                    while (!encoder.isFinished()) {
                                        encoder.process();
                                    }
                                    // 解码已完成时进度补齐到100%
                                    if (decodeProgress == 1f) {
                                        encodeProgress = 1f;
                                    }
                                    Logger2.debug("video encode success cost time: " + (System.currentTimeMillis() - encodeStartTime) / 1e3f + "s");
                                }
                            } catch (Exception e) {
                                Logger2.error(e);
                                if (exception == null) {
                                    exception = e;
                                }
                            }
                        } finally {
                            // Runs for every stop code, so the encoder is destroyed and nulled
                            // even when draining threw; a destroy failure becomes the result only
                            // if no earlier exception exists.
                            try {
                                if (encoder != null) {
                                    encoder.destroy();
                                    encoder = null;
                                }
                            } catch (Exception e) {
                                Logger2.error(e);
                                if (exception == null) {
                                    exception = e;
                                }
                            }
                        }
                        encodeHandler.removeMessages(3);
                        // On error, the listener gets the progress reached and the exception, then
                        // cancelExport posts code 6 to both threads so they release and quit; a
                        // normal finish is reported only if an export was running.
                        if (exception != null) {
                            if (callback != null) {
                                callback.onFinished(encodeProgress, exception);
                            }
                            cancelExport();
                        } else if (encoding) {
                            if (callback != null) {
                                callback.onFinished(encodeProgress, null);
                            }
                        }
                        encoding = false;
                        // Frees every slot so a decode thread blocked in put can reach its stop
                        // message.
                        frameQueue.clear();
                        // The renderer's context is released and the thread quits only on error or
                        // cancel; after a normal finish both stay alive.
                        if (exception != null || message.what == 6) {
                            renderer.release();
                            encodeThread.quit();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            } catch (Exception e) {
                Logger2.error(e);
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = e;
                encodeHandler.sendMessageAtFrontOfQueue(msg);
                return true;
            }
        }
    };
    private final EglCore renderer;
    /**
     * Bounded at 10 entries; the items carry no data and only count frames handed to the encode
     * thread but not yet enqueued.
     */
    private final BlockingQueue frameQueue = new ArrayBlockingQueue<>(10);
    private final Handler decodeHandler;
    private final HandlerThread decodeThread;
    private final Handler encodeHandler;
    private final HandlerThread encodeThread;
    private final ExportOptions settings;
    /**
     * Created on each start and destroyed on each stop, both on the encode thread.
     */
    private VideoEncoder encoder;
    private Callback2 callback;
    private long decodeStartTime;
    private long encodeStartTime;
    private boolean decoding;
    private boolean encoding;
    /**
     * Values lie in 0..1 and only grow during an export; decodeProgress is written by the decode
     * thread and read by the encode thread.
     */
    private volatile float decodeProgress;
    private volatile float encodeProgress;
    private volatile int totalFrames; // 模板总帧数
    /**
     * Selects the pixel budget in the encode start case: 1 for 720x480, 2 for 1280x720, 3 for
     * 1920x1080.
     */
    private int resolutionTier = 2;

    public VideoExporter(Scene scene, ExportOptions settings) {
        super(scene);
        this.settings = settings;
        decoder = new VideoDecoder(scene, settings);
        renderer = new EglCore(decoder.getEglCore(), true);
        decodeThread = new HandlerThread("VideoExporterDecodeThread");
        encodeThread = new HandlerThread("VideoExporterEncodeThread");
        decodeThread.start();
        encodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), decodeCallback);
        encodeHandler = new Handler(encodeThread.getLooper(), encodeCallback);
        // Each handler processes its messages in order, so these preparation messages always run
        // before any later start.
        decodeHandler.sendEmptyMessage(1);
        encodeHandler.sendEmptyMessage(1);
    }

    public void startExport() {
        decodeHandler.sendEmptyMessage(2);
        encodeHandler.sendEmptyMessage(2);
    }

    /**
     * Called on the decode thread after the last frame; the encode thread's code 4 lands behind
     * every frame message already queued there, so all frames are enqueued before the drain.
     */
    public void finishExport() {
        decodeHandler.sendEmptyMessage(4);
        encodeHandler.sendEmptyMessage(4);
    }

    /**
     * Posting at the front of the queue lets a cancel overtake pending frame messages on both
     * threads.
     */
    public void cancelExport() {
        Message decodeMsg = Message.obtain();
        decodeMsg.what = 6;
        decodeHandler.sendMessageAtFrontOfQueue(decodeMsg);
        Message encodeMsg = Message.obtain();
        encodeMsg.what = 6;
        encodeHandler.sendMessageAtFrontOfQueue(encodeMsg);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFrame(BufferFrame bufferFrame) {
        // Guards against a zero frame count before the decode thread sets it; for example, output
        // index 60 of 120 gives 0.5, and the max keeps progress from going backwards.
        float progress = totalFrames > 0 ? (float) bufferFrame.getIndex() / totalFrames : 0f;
        encodeProgress = Math.max(MathUtils.clamp(progress, 0, 1), encodeProgress);
        // Reading the callback once into a local means a concurrent setCallback cannot change it
        // between the null check and the call.
        Callback2 listener = callback;
        if (listener != null) {
            listener.onProgress(encodeProgress, bufferFrame);
        }
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        Callback2 listener = callback;
        if (listener != null) {
            listener.onFormatChanged(format);
        }
    }

    /**
     * Returns 0 until the decode thread has rendered its first frame.
     */
    public int getFrameCount() {
        return totalFrames;
    }

    public interface Callback2 {

        void onStarted();

        void onFormatChanged(MediaFormat format);

        void onFinished(float progress, Exception e);

        void onProgress(float progress, BufferFrame frame);
    }
}
