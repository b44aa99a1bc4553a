package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Singleton that keeps one MediaPlayer, so a new sound stops the one before it.
 */
public class AudioPlayer2 {
    private static AudioPlayer2 instance;
    /**
     * One daemon thread runs start calls in submission order and does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("IM-media");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static final byte[] lock = new byte[0];

    MediaPlayer player;

    private AudioPlayer2() {
    }

    public static AudioPlayer2 getInstance() {
        if (instance == null) {
            // lock guards creation so only one instance is made.
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioPlayer2();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that stopping, releasing and replacing player do not interleave. A null
     * create result plays nothing, and any Throwable is swallowed.
     */
    public synchronized void playSound(Uri soundUri, Context context) {
        if (soundUri == null || context == null) {
            return;
        }
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
            player = MediaPlayer.create(context, soundUri);
            final MediaPlayer created = player;
            if (player != null) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AudioPlayer2.this) {
                            if (player == created) {
                                created.start();
                            }
                        }
                    }
                });
            }
        } catch (Throwable e) {
        }
    }
}
