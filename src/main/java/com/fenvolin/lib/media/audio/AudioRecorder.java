/*
 * Records microphone audio into a file with MediaRecorder, choosing AMR or AAC in MPEG-4 from the
 * AudioConfig format and applying its sample rate and bit rate when they are positive. start()
 * builds and starts the recorder, then posts a main-thread task every 200 ms that reports elapsed
 * time and its share of maxTime; a non-null recorder field is what marks a recording in progress.
 * Whether the recording ends by stop(), by MediaRecorder reaching the maximum duration, or by a
 * recorder error, all three paths go through finish(). finish() clears the field first, so the
 * listener gets at most one completion or error per recorder.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone into a file with MediaRecorder. The listener hears progress while
 * recording and one completion (or error) when it stops, by stop() or at the longest allowed time.
 */
public class AudioRecorder {

    /**
     * Milliseconds between two progress reports.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private final Context context;
    private final AudioConfig config;
    private final File file;
    /**
     * Longest recording in milliseconds, as setMaxDuration takes it; 0 or less sets no limit, and
     * progress then stays 0.
     */
    private final int maxTime;
    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * called start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private AudioRecordListener listener;
    private long startTime;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A run that was already dispatched when finish() cleared the recorder ends here
            // without posting itself again.
            if (recorder == null) {
                return;
            }
            int elapsed = (int) (SystemClock.elapsedRealtime() - startTime);
            AudioRecordListener l = listener;
            if (l != null) {
                // Example: maxTime 60000 and elapsed 15000 give 15000 * 100 / 60000 = 25; the
                // result is capped at 100.
                int progress = maxTime > 0 ? Math.min(100, elapsed * 100 / maxTime) : 0;
                l.onRecordProgress(progress, elapsed / 1000);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    AudioRecorder(Context context, AudioConfig config, File file, int maxTime) {
        this.context = context;
        this.config = config;
        this.file = file;
        this.maxTime = maxTime;
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        // A second start() while recording is ignored, with no error.
        if (recorder != null) {
            return;
        }
        MediaRecorder r = new MediaRecorder();
        r.setAudioSource(MediaRecorder.AudioSource.MIC);
        if (config.format == AudioConfig.FORMAT_AMR) {
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // Non-positive sample rate or bit rate leaves the recorder's own default.
        if (config.sampleRate > 0) {
            r.setAudioSamplingRate(config.sampleRate);
        }
        if (config.bitRate > 0) {
            r.setAudioEncodingBitRate(config.bitRate);
        }
        if (maxTime > 0) {
            r.setMaxDuration(maxTime);
        }
        // Reaching the maximum duration goes through stop(), so the listener sees a normal
        // completion rather than an error.
        r.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stop();
                }
            }
        });
        // Any recorder error ends the recording through finish(false), which reports
        // onRecordError.
        r.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                finish(false);
            }
        });
        r.setOutputFile(file.getAbsolutePath());
        // If prepare or start fails, the native recorder is released and the exception rethrown.
        // The recorder field stays null, so a later start() can try again.
        try {
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e;
        }
        // The field is set only after start succeeded, and startTime is taken right after, so
        // lengths count from the real start.
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    /**
     * Current loudness, 0 to 32767; 0 when not recording.
     */
    public int getMaxAmplitude() {
        // Reads the field once, so a concurrent finish() cannot null it between the check and the
        // call.
        MediaRecorder r = recorder;
        if (r == null) {
            return 0;
        }
        try {
            // MediaRecorder reports the peak since the previous call, so polling at a steady rate
            // gives a loudness level per interval.
            return r.getMaxAmplitude();
        } catch (RuntimeException e) {
            // A recorder in a state that rejects the query reads as silence.
            return 0;
        }
    }

    /**
     * Ends the recording and reports its length; does nothing when not recording.
     */
    public void stop() {
        finish(true);
    }

    /**
     * Synchronized so that a caller's stop() and a recorder info or error callback cannot both
     * stop and release the same recorder.
     */
    private synchronized void finish(boolean normal) {
        MediaRecorder r = recorder;
        if (r == null) {
            return;
        }
        // Cleared before stopping, so any later or overlapping call returns early and the progress
        // task stops posting.
        recorder = null;
        handler.removeCallbacks(progressTask);
        // The length is measured before stop() so the time spent stopping is not counted. Example:
        // started at 10000, finished at 13500, gives 3500 ms.
        int length = (int) (SystemClock.elapsedRealtime() - startTime);
        // A normal stop still turns into an error when MediaRecorder.stop() throws.
        boolean ok = normal;
        try {
            r.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded yet
            ok = false;
        } finally {
            // Release runs whether stop succeeded or not.
            r.release();
        }
        AudioRecordListener l = listener;
        if (l == null) {
            return;
        }
        if (ok) {
            l.onRecordCompleted(length);
        } else {
            l.onRecordError();
        }
    }
}
