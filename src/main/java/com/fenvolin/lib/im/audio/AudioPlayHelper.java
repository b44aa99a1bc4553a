/*
 * Plays one local audio file and reports its progress, completion, errors, release and focus loss
 * to an AutoPlayManager.IMAudioPlayerListener. The caller creates a helper for a file, optionally
 * sets a listener, then calls play. play checks the file, creates and prepares the player if there
 * is none, attaches a listener adapter, starts playback and requests audio focus. Completion,
 * focus loss and a failed prepare all end in release, which notifies the listener, stops and frees
 * the player, and gives up focus. After release the player is null, so a later play builds a fresh
 * one.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.media.AudioManager;

import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.media.audio.AudioConfig;
import com.fenvolin.lib.media.audio.AudioFactory;
import com.fenvolin.lib.media.audio.AudioPlayer;
import com.fenvolin.lib.media.audio.AudioPlayerListener;

import java.io.File;

public class AudioPlayHelper {

    private AudioPlayer player;
    private AutoPlayManager.IMAudioPlayerListener listener;
    private int audioType;
    private AudioFocusListener focusListener;
    private Context context;
    private File audioFile;
    private AudioManager audioManager;

    /**
     * audioType ends up as the second argument of the AudioConfig used by createPlayer.
     */
    private AudioPlayHelper(Context context, File audioFile, int audioType) {
        this.audioType = 2;
        focusListener = new AudioFocusListener();
        this.context = context;
        this.audioFile = audioFile;
        this.audioType = audioType;
    }

    public static AudioPlayHelper create(Context context, File audioFile, int audioType) {
        return new AudioPlayHelper(context, audioFile, audioType);
    }

    /**
     * A null or missing file throws before any listener is called.
     */
    public void play() {
        if (audioFile == null || !audioFile.exists()) {
            throw new RuntimeException("audio file does not exist");
        }
        startPlayback(audioFile);
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    /**
     * MODE_IN_COMMUNICATION turns the speakerphone off, and every other mode turns it on.
     */
    public void setAudioMode(int mode) {
        getAudioManager().setMode(mode);
        if (mode == AudioManager.MODE_IN_COMMUNICATION) {
            getAudioManager().setSpeakerphoneOn(false);
        } else {
            getAudioManager().setSpeakerphoneOn(true);
        }
    }

    /**
     * Only stops playback; the player object and audio focus stay held until release.
     */
    public void stop() {
        if (player == null)
            return;
        player.stop();
    }

    public void setPlayerListener(AutoPlayManager.IMAudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * An existing player is reused without preparing it again. If prepare throws, release nulls
     * the player, so the second check returns without starting. A new adapter replaces the
     * previous one on each call.
     */
    private void startPlayback(File uri) {
        if (player == null) {
            player = createPlayer(uri);
            try {
                player.prepare();
            } catch (Exception e) {
                release();
                notifyError("start play audio error[" + e.getMessage() + "]");
                Logger2.debug("start play audio error", e);
            }
        }
        if (player == null) {
            return;
        } else {
            player.setAudioPlayerListener(new PlayerListenerAdapter());
            player.start();
            // requestFocus abandons first, so calling play again does not stack focus requests for
            // the same listener.
            requestFocus();
            return;
        }
    }
    
    private AudioPlayer createPlayer(File uri) {
        // AAC format with this helper's audioType; the two trailing zeros are passed as they
        // stand.
        AudioConfig config = new AudioConfig(AudioConfig.FORMAT_AAC, audioType, 0, 0);
        return new AudioFactory().createAudioPlayer(context, config, uri);
    }

    /**
     * The early return makes a second release a no-op, so the listener gets at most one
     * onImPlayRelease per player. The notification is sent before the player is stopped.
     */
    public synchronized void release() {
        if (player == null) {
            return;
        }
        notifyRelease();
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        abandonFocus();
    }

    /**
     * The listener sees onIMPlayCompleted first, then onImPlayRelease from release.
     */
    private void handleCompletion() {
        if (listener != null)
            listener.onIMPlayCompleted();
        release();
    }

    private void notifyFocusChanged() {
        if (listener == null)
            return;
        listener.onIMPlayFocusChanged();
    }

    private void notifyRelease() {
        if (listener == null)
            return;
        listener.onImPlayRelease();
    }

    private void notifyProgress(int progress, int audioLenSecond) {
        if (listener == null)
            return;
        listener.onIMPlayProgress(progress, audioLenSecond);
    }

    private void notifyError(String error) {
        if (listener == null)
            return;
        listener.onIMPlayError(error);
    }

    private class PlayerListenerAdapter implements AudioPlayerListener {

        @Override
        public void onPlayCompleted() {
            handleCompletion();
        }

        @Override
        public void onPlayProgress(int progress, int audioLenSecond) {
            notifyProgress(progress, audioLenSecond);
        }

        @Override
        public void onPlayError() {
            // Only reports the error; the player is not released here.
            notifyError("There is an internal error when play audio");
        }
    }

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent and transient loss are handled; every other focus change is ignored.
            // release runs first, so the listener gets onImPlayRelease before
            // onIMPlayFocusChanged.
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                release();
                notifyFocusChanged();
                break;
            }
        }
    }

    /**
     * Requests focus on STREAM_MUSIC for an indefinite gain, replacing any earlier request made
     * with the same listener.
     */
    private void requestFocus() {
        abandonFocus();
        getAudioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonFocus() {
        getAudioManager().abandonAudioFocus(focusListener);
    }

    /**
     * Looked up from the context on first use and cached after that.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

}
