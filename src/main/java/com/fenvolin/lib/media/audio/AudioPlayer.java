/*
 * Plays one file through Android's MediaPlayer and reports progress, completion and errors to an
 * optional listener. prepare() builds and prepares the player, and start() plays it and begins
 * polling progress every 200 ms through a main-looper Handler. stop() and release() cancel that
 * polling, and release() also frees the player. The player field is set only by a successful
 * prepare() and cleared by release(), and start() does nothing while it is null.
 */
package com.fenvolin.lib.media.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file with MediaPlayer: prepare(), then start(); the listener hears progress,
 * the end and errors.
 */
public class AudioPlayer {

    /**
     * Milliseconds between progress reports.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private final Context context;
    private final AudioConfig config;
    private final File file;
    /**
     * Bound to the main looper, so progressTask runs on the main thread whichever thread called
     * start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioPlayerListener listener;

    /**
     * Reschedules itself every 200 ms while the player plays and stops once the player is null or
     * no longer playing. For example, position 1500 ms of a 6000 ms file reports 25 percent and 6
     * seconds.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer p = player;
            if (p == null || !p.isPlaying()) {
                return;
            }
            AudioPlayerListener l = listener;
            int duration = p.getDuration();
            // MediaPlayer reports -1 when the duration is unknown, so this check also prevents
            // division by zero.
            if (l != null && duration > 0) {
                l.onPlayProgress(p.getCurrentPosition() * 100 / duration, duration / 1000);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    AudioPlayer(Context context, AudioConfig config, File file) {
        this.context = context;
        this.config = config;
        this.file = file;
    }

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void prepare() throws IOException {
        MediaPlayer p = new MediaPlayer();
        p.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cancels any queued progress report so none arrives after the completion
                // callback.
                handler.removeCallbacks(progressTask);
                AudioPlayerListener l = listener;
                if (l != null) {
                    l.onPlayCompleted();
                }
            }
        });
        p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                AudioPlayerListener l = listener;
                if (l != null) {
                    l.onPlayError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener as well.
                return true;
            }
        });
        try {
            p.setDataSource(file.getAbsolutePath());
            p.prepare();
        } catch (IOException | RuntimeException e) {
            // A player that failed to load is released here and the exception rethrown; the player
            // field keeps its previous value.
            p.release();
            throw e;
        }
        // Set only after prepare() succeeds, so start() only sees a fully prepared player.
        player = p;
    }

    public void start() {
        MediaPlayer p = player;
        // Does nothing before a successful prepare() or after release().
        if (p == null) {
            return;
        }
        p.start();
        // The first progress report comes 200 ms after playback starts.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    public boolean isPlaying() {
        MediaPlayer p = player;
        try {
            return p != null && p.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        MediaPlayer p = player;
        // Stops polling before stopping playback, and does so even when there is no player.
        handler.removeCallbacks(progressTask);
        if (p != null) {
            try {
                p.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
        }
    }

    public void release() {
        MediaPlayer p = player;
        // Cleared before release so a progressTask that is already queued finds null and stops
        // instead of touching a released player.
        player = null;
        handler.removeCallbacks(progressTask);
        if (p != null) {
            p.release();
        }
    }
}
