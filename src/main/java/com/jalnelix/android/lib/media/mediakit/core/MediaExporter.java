/*
 * Muxes the output of a video exporter and an audio exporter for one scene into a single MPEG-4
 * file, coordinating everything on a dedicated handler thread. Both exporters report to this class
 * through listener callbacks, which post messages to the mux handler: track formats, encoded
 * frames, end of a track, or an error. Once both track formats are added, the muxer starts,
 * buffered frames are written, and combined progress is posted to the main thread. When both
 * tracks end, the temp file is moved to outputPath. Errors and stop() go through the same
 * teardown.
 */
package com.jalnelix.android.lib.media.mediakit.core;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.core.math.MathUtils;

import com.jalnelix.android.lib.media.mediakit.MediaKitEnv;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFormat;
import com.jalnelix.android.lib.media.mediakit.core.decode.BufferFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.ByteBufferPool;
import com.jalnelix.android.lib.media.mediakit.core.decode.ExportOptions;
import com.jalnelix.android.lib.media.mediakit.core.render.Scene;
import com.jalnelix.android.lib.media.mediakit.util.FileUtils;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MediaExporter extends BaseExporter {
    /**
     * Listener callbacks are never invoked on the mux thread; every notification is posted through
     * mainHandler.
     */
    private ExportListener listener;
    private final VideoExporter videoExporter;
    private final AudioExporter audioExporter;
    private final HandlerThread muxThread;
    private final Handler muxHandler;
    private MediaMuxer muxer;
    /**
     * Volatile because start() reads it on the caller's thread, while only the mux thread writes
     * it (on START and on teardown).
     */
    private volatile boolean running;
    private String outputPath;
    private File tempFile;
    /**
     * The three progress values are reset to 0 on START and held in 0..1; each is only raised,
     * never lowered, while an export runs.
     */
    private float totalProgress;
    private float audioProgress;
    private float videoProgress;
    private long startTime;
    /**
     * Stays false until both track formats have been added; until then, incoming frames pile up in
     * audioSamples and videoSamples.
     */
    private boolean muxerStarted;
    /**
     * Frames waiting to be written; touched only on the mux thread, and cleared either after
     * writing or on teardown.
     */
    private final List<BufferFrame> audioSamples = new ArrayList<>();
    private final List<BufferFrame> videoSamples = new ArrayList<>();
    // Bound the number of frames waiting for the muxer; producers block on put() when full
    private final BlockingQueue audioQueue = new ArrayBlockingQueue(10);
    /**
     * Same bound for video: one Integer token per frame handed over and not yet written or
     * dropped.
     */
    private final BlockingQueue videoQueue = new ArrayBlockingQueue(10);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single reused instance, so removeCallbacks can drop a still-pending post and the main
     * thread only reports the latest value.
     */
    private final ProgressReporter progressRunnable = new ProgressReporter();

    /**
     * -1 means the muxer has no track of that kind yet.
     */
    private int audioTrackIndex = -1;
    private int videoTrackIndex = -1;
    /**
     * Set by CHECK_END messages; both must be true before END_SUCCESS is sent, and both are reset
     * on teardown.
     */
    private boolean audioEnded = false;
    private boolean videoEnded = false;

    /**
     * Values for Message.what on the mux handler.
     */
    private final static class Command {
        private static final int READY = 1;
        private static final int START = 2;
        private static final int UPLOAD_CONFIG = 3;
        private static final int BUFFER_FRAME = 4;
        private static final int CHECK_END = 5;
        private static final int START_SUCCESS = 6;
        private static final int END_SUCCESS = 7;
        private static final int EXCEPTION = 8;
        private static final int RELEASE = 9;
    }

    /**
     * Wires both exporter listeners before anything can start. It also starts the mux thread,
     * which then lives until RELEASE or an error quits it.
     */
    public MediaExporter(Scene scene, AudioFormat audioFormat, ExportOptions options) {
        super(scene);
        videoExporter = new VideoExporter(scene, options);
        audioExporter = new AudioExporter(scene, audioFormat);
        audioExporter.setListener(audioListener);
        videoExporter.setCallback(videoListener);

        muxThread = new HandlerThread("MediaExporterMuxThread");
        muxThread.start();
        muxHandler = new Handler(muxThread.getLooper(), handlerCallback);
        // READY is handled as a no-op.
        muxHandler.sendEmptyMessage(Command.READY);
    }

    public MediaExporter(Scene scene) {
        this(scene, new AudioFormat.AudioFormatBuilder().build(), new ExportOptions.ExportOptionsBuilder().build());
    }


    /**
     * Must be set before the export ends: with a null path, new File(outputPath) throws a
     * NullPointerException, which the teardown catch reports as an error.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * START is queued before either exporter starts, so the mux thread resets its state and
     * creates the muxer before any format or frame message from the exporters arrives.
     */
    public void start() {
        if (running) {
            return;
        }
        muxHandler.sendEmptyMessage(Command.START);
        videoExporter.startExport();
        audioExporter.start();
    }

    /**
     * RELEASE tears down the muxer, quits the mux thread and posts onRelease, so this instance
     * cannot be started again afterwards.
     */
    public void stop() {
        videoExporter.cancelExport();
        audioExporter.abort();
        muxHandler.sendEmptyMessage(Command.RELEASE);
    }

    /**
     * Runs on muxThread. Any exception thrown by a case is caught at the end and re-sent as an
     * EXCEPTION message.
     */
    private final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Command.READY:
                        break;
                    // Ignored while an export is running; otherwise it resets all per-export state
                    // and opens a new muxer.
                    case Command.START:
                        if (running) {
                            break;
                        }
                        running = true;
                        totalProgress = 0.0f;
                        audioProgress = 0.0f;
                        videoProgress = 0.0f;
                        videoTrackIndex = -1;
                        audioTrackIndex = -1;
                        startTime = System.currentTimeMillis();
                        File outputDir = MediaKitEnv.getAppContext().getExternalFilesDir("video");

                        // The temp file is named after the current time in milliseconds and lives
                        // in the app's external files "video" directory.
                        File videoFile = new File(outputDir, System.currentTimeMillis() + ".tmp");
                        videoFile.getParentFile().mkdir();
                        tempFile = videoFile;
                        tempFile.createNewFile();
                        muxer = new MediaMuxer(tempFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        // Drops leftover tokens from an earlier run so producers start with the
                        // full bound of 10.
                        audioQueue.clear();
                        videoQueue.clear();

                        mainHandler.post(()->notifyStart());
                        break;
                    // Each exporter sends its format once. MediaMuxer accepts addTrack only before
                    // start(), so formats arriving after the muxer starts, or while not running,
                    // are ignored.
                    case Command.UPLOAD_CONFIG:
                        if (muxerStarted || !running) {
                            break;
                        }
                        MediaFormat format = (MediaFormat) msg.obj;
                        // A track is classed by whether its MIME string contains "video" or
                        // "audio"; a format matching neither is still added, but its index is kept
                        // nowhere.
                        String mime = format.getString(MediaFormat.KEY_MIME).toLowerCase();
                        int index = muxer.addTrack(format);
                        if (mime.contains("video")) {
                            videoTrackIndex = index;
                        } else if (mime.contains("audio")) {
                            audioTrackIndex = index;
                        }
                        // For example, if the audio format arrives first, audioTrackIndex is 0 and
                        // videoTrackIndex is still -1, so it breaks; when the video format follows
                        // with index 1, the muxer starts.
                        if (videoTrackIndex == -1 || audioTrackIndex == -1) {
                            break;
                        }
                        muxer.start();
                        Logger2.debug("media export start");
                        muxerStarted = true;
                        break;
                    // The frame is queued by track type, and every queued frame is flushed as soon
                    // as the muxer has started.
                    case Command.BUFFER_FRAME:
                        if (!running) {
                            break;
                        }

                        // A message without a BufferFrame adds nothing, but it still flushes any
                        // queued frames and reposts progress.
                        if (msg.obj instanceof BufferFrame) {
                            // track type 2 is audio, anything else is video
                            if (((BufferFrame) msg.obj).getTrackType() == 2) {
                                audioSamples.add((BufferFrame) msg.obj);
                            } else {
                                videoSamples.add((BufferFrame) msg.obj);
                            }
                        }

                        if (muxerStarted) {
                            for (BufferFrame sample : audioSamples) {
                                muxer.writeSampleData(audioTrackIndex, sample.getBuffer(), sample.getInfo());
                                // The timestamp over 1000, divided by getTotalSamples(): timestamp
                                // 5000 with a total of 10 gives 5000/1000/10 = 0.5. It falls to 0
                                // when the total is 0, is clamped to 0..1, and only raises the
                                // stored value.
                                float audioProgress = audioExporter.getTotalSamples() > 0 ? sample.getTimestamp() / 1000f / audioExporter.getTotalSamples() : 0.0f;
                                audioProgress = MathUtils.clamp(audioProgress, 0.0f, 1.0f);
                                MediaExporter.this.audioProgress = Math.max(audioProgress, MediaExporter.this.audioProgress);
                                sample.release();
                                // Removing one token frees a slot, so a producer blocked in put()
                                // can hand over its next frame.
                                audioQueue.poll();
                            }
                            audioSamples.clear();

                            for (BufferFrame sample : videoSamples) {
                                muxer.writeSampleData(videoTrackIndex, sample.getBuffer(), sample.getInfo());
                                float videoProgress = videoExporter.getFrameCount() > 0 ? sample.getTimestamp() / 1000f / videoExporter.getFrameCount() : 0.0f;
                                videoProgress = MathUtils.clamp(videoProgress, 0.0f, 1.0f);
                                MediaExporter.this.videoProgress = Math.max(videoProgress, MediaExporter.this.videoProgress);
                                sample.release();
                                videoQueue.poll();
                            }
                            videoSamples.clear();

                            // The mean of both tracks, never lowered: audio 0.6 and video 0.4 give
                            // 0.5.
                            totalProgress = Math.max(totalProgress, (MediaExporter.this.audioProgress + MediaExporter.this.videoProgress) / 2);
                        }

                        // Progress is reposted on every frame, even before the muxer starts, but
                        // removeCallbacks keeps at most one progress post pending on the main
                        // thread.
                        progressRunnable.setProgress(totalProgress);
                        mainHandler.removeCallbacks(progressRunnable);
                        mainHandler.post(progressRunnable);
                        break;
                    case Command.CHECK_END:
                        if (!running) {
                            break;
                        }

                        // arg1: 2 = audio track ended, 1 = video track ended
                        if (msg.arg1 == 2) {
                            audioEnded = true;
                        } else if (msg.arg1 == 1) {
                            videoEnded = true;
                        }

                        // END_SUCCESS is appended to the queue, so any frame messages already
                        // queued are written before teardown.
                        if (videoEnded && audioEnded) {
                            muxHandler.sendEmptyMessage(Command.END_SUCCESS);
                        }
                        break;
                    // All four commands share one teardown; only END_SUCCESS with a started muxer
                    // finalizes the file.
                    case Command.START_SUCCESS:
                    case Command.END_SUCCESS:
                    case Command.EXCEPTION:
                    case Command.RELEASE:
                        Exception exception = null;
                        try {
                            for (BufferFrame sample : audioSamples) {
                                sample.release();
                                audioQueue.poll();
                            }
                            audioSamples.clear();
                            // Besides the polls, clear empties any tokens still held for frames
                            // that were never written, freeing the whole bound.
                            audioQueue.clear();

                            for (BufferFrame sample : videoSamples) {
                                sample.release();
                                videoQueue.poll();
                            }
                            videoSamples.clear();
                            videoQueue.clear();

                            if (msg.what == Command.EXCEPTION) {
                                exception = (Exception) msg.obj;
                            }
                            // stop() finalizes the MP4. Any existing file at outputPath is then
                            // deleted, its parent directories are created, and the temp file is
                            // renamed into place.
                            if (msg.what == Command.END_SUCCESS && muxerStarted) {
                                muxer.stop();
                                muxer.release();
                                muxer = null;

                                FileUtils.deletePath(outputPath);
                                File outputFile = new File(outputPath);
                                outputFile.getParentFile().mkdirs();
                                // A failed rename throws into the catch below, which turns it into
                                // an error callback.
                                if (!tempFile.renameTo(outputFile)) {
                                    throw new IOException("Failed to move export output to " + outputPath);
                                }
                                totalProgress = 1.0f;
                                // Once moved, the temp path no longer names a file for the finally
                                // block to clean up.
                                tempFile = null;
                                Logger2.debug("media export success cost time: " + (System.currentTimeMillis() - startTime) / 1000.0f + "s");
                            }
                        } catch (Exception e) {
                            Logger2.error(e);
                            if (exception == null) {
                                exception = e;
                            }
                        } finally {
                            // Runs on every teardown: it deletes the temp file and releases a
                            // muxer that was not already released after stop().
                            try {
                                FileUtils.deleteFile(tempFile);
                                if (muxer != null) {
                                    muxer.release();
                                }
                                muxer = null;
                            } catch (Exception e) {
                                Logger2.error(e);
                                if (exception == null) {
                                    exception = e;
                                }
                            }
                        }

                        // Frames still queued are dropped rather than written after teardown;
                        // running is cleared as well, so any that slip through are ignored.
                        muxHandler.removeMessages(Command.BUFFER_FRAME);
                        running = false;
                        muxerStarted = false;
                        audioEnded = false;
                        videoEnded = false;

                        // The thread quits only on an error or on RELEASE; after END_SUCCESS it
                        // keeps running, so start() can begin a new export.
                        if (exception != null || msg.what == Command.RELEASE) {
                            ByteBufferPool.clearAll();
                            muxThread.quit();
                        }

                        // An error is reported first, then stop() cancels both exporters.
                        if (exception != null) {
                            Exception exc = exception;
                            mainHandler.post(()->notifyError(exc));
                            MediaExporter.this.stop();
                        } else if (msg.what == Command.END_SUCCESS) {
                            mainHandler.post(()->notifySuccess());
                        } else if (msg.what == Command.START_SUCCESS) {
                            mainHandler.post(()->notifyFinish());
                        } else if (msg.what == Command.RELEASE) {
                            mainHandler.post(()->notifyRelease());
                        }
                        break;
                    default:
                        return false;
                }
            } catch (Exception e) {
                Logger2.error(e);
                Message errorMessage = Message.obtain();
                errorMessage.what = Command.EXCEPTION;
                errorMessage.obj = e;
                muxHandler.sendMessageAtFrontOfQueue(errorMessage);
            }
            return true;
        }

        // These helpers run on the main thread through mainHandler.post, and each does nothing
        // while no listener is set.
        private void notifyStart() {
            if (listener != null) listener.onStart();
        }

        private void notifyError(Exception exception) {
            if (listener != null) listener.onError(exception);
        }

        private void notifyFinish() {
            if (listener != null)
                listener.onFinish();
        }

        private void notifySuccess() {
            if (listener != null)
                listener.onSuccess();
        }

        private void notifyRelease() {
            if (listener != null)
                listener.onRelease();
        }
    };

    /**
     * Forwards audio exporter events to the mux thread as messages.
     */
    private AudioExporter.ExportListener audioListener = new AudioExporter.ExportListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            Message message = Message.obtain();
            message.what = Command.UPLOAD_CONFIG;
            message.obj = format;
            muxHandler.sendMessage(message);
        }

        @Override
        public void onProgress(float progress, BufferFrame bufferFrame) {
            try {
                audioQueue.put(1);
            } catch (InterruptedException e) {
                Logger2.error(e);
            }
            Message message = Message.obtain();
            message.what = Command.BUFFER_FRAME;
            message.obj = bufferFrame;
            muxHandler.sendMessage(message);
        }

        @Override
        public void onError(float progress, Exception exception) {
            if (exception != null) {
                Message message = Message.obtain();
                message.what = Command.EXCEPTION;
                message.obj = exception;
                muxHandler.sendMessage(message);
            } else if (progress == 1.0f) {
                Message message = Message.obtain();
                message.what = Command.CHECK_END;
                message.arg1 = 2;
                muxHandler.sendMessage(message);
            }
        }
    };

    /**
     * The video counterpart of audioListener; frames share the same BUFFER_FRAME path.
     */
    private VideoExporter.Callback2 videoListener = new VideoExporter.Callback2() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            Message message = Message.obtain();
            message.what = Command.UPLOAD_CONFIG;
            message.obj = format;
            muxHandler.sendMessage(message);
        }

        @Override
        public void onProgress(float progress, BufferFrame bufferFrame) {
            try {
                videoQueue.put(1);
            } catch (InterruptedException e) {
                Logger2.error(e);
            }
            Message message = Message.obtain();
            message.what = Command.BUFFER_FRAME;
            message.obj = bufferFrame;
            muxHandler.sendMessage(message);
        }

        @Override
        public void onFinished(float progress, Exception exception) {
            if (exception != null) {
                Message message = Message.obtain();
                message.what = Command.EXCEPTION;
                message.obj = exception;
                muxHandler.sendMessage(message);
            } else if (progress == 1.0f) {
                Message message = Message.obtain();
                message.what = Command.CHECK_END;
                message.arg1 = 1;
                muxHandler.sendMessage(message);
            }
        }
    };

    /**
     * The listener is read on the main thread when each posted notification runs.
     */
    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Carries the latest combined progress from the mux thread to the main thread; the field is
     * volatile because it is written on one thread and read on the other.
     */
    class ProgressReporter implements Runnable {
        private volatile float progress;

        void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }
    }

    /**
     * Every method is called on the main thread.
     */
    public interface ExportListener {
        void onStart();

        void onProgress(float progress);

        void onError(Exception e);

        void onSuccess();

        void onFinish();

        void onRelease();
    }
}
