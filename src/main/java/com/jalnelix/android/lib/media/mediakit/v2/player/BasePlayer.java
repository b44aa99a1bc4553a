/*
 * Drives playback of one TrackRender on a MessageLooper as a small state machine. The public calls
 * change an integer state under the object lock and post a message, and onLoopMessage then runs
 * the matching hooks and listener callbacks on the looper. Playback is a chain of MESSAGE_PROCESS
 * messages. Each one renders the frame at presentationTimeUs, hands it to onFrameProcess, advances
 * the time and posts the next message. The chain ends when the time passes the render's duration,
 * the player stops, or a one-shot seek pass finishes.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.os.Message;

import com.jalnelix.android.lib.media.mediakit.v2.looper.MessageLooper;
import com.jalnelix.android.lib.media.mediakit.v2.track.Track;
import com.jalnelix.android.lib.media.mediakit.v2.track.TrackRender;

import java.util.List;

/**
 * 播放器
 * 处理播放过程中状态转换
 */
abstract class BasePlayer<R extends TrackRender, T extends Track, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame> implements MessageLooper.Callback, Player {

    private static final String TAG = "BasePlayer";
    private final MessageLooper messageHandler;

    private Player.PlayProcessListener playProcessListener;

    private final int MESSAGE_START = 8001;
    private final int MESSAGE_RESUME = 8002;
    private final int MESSAGE_PAUSE = 8003;
    private final int MESSAGE_PROCESS = 8004;
    private final int MESSAGE_STOP = 8005;

    /**
     * Values used are 1 initial, 2 prepared, 4 playing, 8 paused, 32 stopped and 64 after a looper
     * error, and pause and stop also accept 16. It is volatile because getState and the process
     * loop read it outside the lock.
     */
    private volatile int state = 1;
    private volatile long presentationTimeUs = 0;
    private volatile R trackRender;


    /**
     * Pending seek target in microseconds, or -1 for none; the next process pass consumes it.
     */
    private volatile long seekToUs = -1;

    public BasePlayer(String name) {
        messageHandler = new MessageLooper(name);
        messageHandler.setCallback(this);
    }

    public final void prepare() {
        synchronized (this) {
            // A stopped or failed player may be prepared again.
            if (state != 1 && state != 32 && state != 64) {
                return;
            }
            state = 2;
        }
        messageHandler.prepare();
    }

    public final void start() {
        synchronized (this) {
            if (state != 2) {
                return;
            }
            state = 4;
        }
        messageHandler.sendMessage(MESSAGE_START);
    }

    public final void pause() {
        synchronized (this) {
            if (state != 4 && state != 16) {
                return;
            }
            state = 8;
        }
        messageHandler.sendMessage(MESSAGE_PAUSE);
    }

    public final void resume() {
        synchronized (this) {
            // While already playing, queued process messages are dropped so that the resume
            // message restarts a single loop rather than a second chain.
            if (state == 4) {
                messageHandler.removeMessages(MESSAGE_PROCESS);
            } else if (state == 8) {
                state = 4;
            } else if (state == 32) {
                // A stop released the renderer, so it is prepared again as prepare() does.
                state = 4;
                presentationTimeUs = 0;
                messageHandler.removeMessages(MESSAGE_PROCESS);
                messageHandler.prepare();
            } else {
                return;
            }
        }
        messageHandler.sendMessage(MESSAGE_RESUME);
    }

    public final void stop() {
        synchronized (this) {
            if (state != 2 && state != 4 && state != 8 && state != 16) {
                return;
            }
            state = 32;
        }
        messageHandler.sendMessage(MESSAGE_STOP);
    }

    /**
     * 释放资源
     */
    public void release() {
        messageHandler.stop();
        messageHandler.release();
    }

    public final void seekTo(long timeUs) {
        // Any negative time is stored as -1, which means no seek.
        seekToUs = Math.max(timeUs, -1);
        // If a process message is already queued, that pass consumes the target. While playing,
        // the running loop picks it up. Otherwise one pass renders the target frame once: paused
        // at 2 s, seekTo(5000000) renders the 5 s frame without progress callbacks or a next pass.
        if (!messageHandler.hasMessage(MESSAGE_PROCESS)) {
            if (state != 4) {
                messageHandler.sendMessage(MESSAGE_PROCESS);
            }
        }
    }

    protected void post(Runnable runnable) {
        messageHandler.post(runnable);
    }

    public void setPlayProcessListener(Player.PlayProcessListener playProcessListener) {
        this.playProcessListener = playProcessListener;
    }

    public Player.PlayProcessListener getPlayProcessListener() {
        return playProcessListener;
    }

    protected void onPrepareTrackRender(R render) {

    }

    public void setTrackRender(R trackRender) {
        this.trackRender = trackRender;
    }

    public R getTrackRender() {
        return trackRender;
    }

    @Override
    public final void onLoopMessage(Message msg) {
        final Player.PlayProcessListener processListener = getPlayProcessListener();
        switch (msg.what) {
            case MESSAGE_START:
                // There is no break here, so a start also runs the resume hook and its listener,
                // then falls into the first process pass.
                messageHandler.removeMessages(MESSAGE_PROCESS);
                onPlayStart();
                if (processListener != null) {
                    processListener.onStarted();
                }
            case MESSAGE_RESUME:
                messageHandler.removeMessages(MESSAGE_PROCESS);
                onPlayResume();
                if (processListener != null) {
                    processListener.onResumed();
                }
            case MESSAGE_PROCESS: {
                // A negative duration means no known end, so the position is bounded only by
                // Long.MAX_VALUE.
                long duration = trackRender.getDuration();
                if (duration < 0) {
                    duration = Long.MAX_VALUE;
                }
                boolean seeking = seekToUs >= 0 && state != 4;
                if (seekToUs >= 0) {
                    // For a player whose toString contains "Audio", a target within one second of
                    // the current position keeps the current position. Otherwise the target is
                    // clamped to the duration, so seeking to 9 s on a 6 s render gives 6 s.
                    if (toString().contains("Audio") && Math.abs(seekToUs - presentationTimeUs) < 1000 * 1000) {
                        //dont need adjust
                    } else {
                        presentationTimeUs = Math.min(seekToUs, duration);
                    }
                    seekToUs = -1;
                    onPlaySeekTo(presentationTimeUs);
                }

                // With a 6 s duration, 6 s itself still renders, but the next position of 6 s plus
                // one frame ends the loop and reports completion.
                if (presentationTimeUs > duration || presentationTimeUs < 0) {
                    onPlayEnd();
                    if (processListener != null) {
                        processListener.onCompleted();
                    }
                } else {
                    F frame = (F) trackRender.renderFrame(presentationTimeUs);
                    if (frame != null && state != 32) {
                        onFrameProcess(presentationTimeUs, frame);
                        onPlayProgress(presentationTimeUs);
                        if (processListener != null && !seeking) {
                            processListener.onProgress(presentationTimeUs);
                        }
                    }
                    // The time advances even when no frame came back, so gaps between tracks are
                    // passed over.
                    presentationTimeUs = onNextPresentationTime(presentationTimeUs);
                    if (!seeking && state != 32) {
                        messageHandler.sendMessage(MESSAGE_PROCESS);
                    }
                }
                break;
            }
            case MESSAGE_PAUSE: {
                onPlayPause();
                if (processListener != null) {
                    processListener.onPaused();
                }
                messageHandler.removeMessages(MESSAGE_PROCESS);
                break;
            }
            case MESSAGE_STOP: {
                onPlayStop();
                messageHandler.stop();
                break;
            }
            default:
                break;
        }
    }

    protected abstract void onFrameProcess(long render, F frame);

    protected void onPlaySeekTo(long pos) {

    }

    protected void onPlayEnd() {

    }

    protected void onPlayResume() {

    }

    protected void onPlayStart() {

    }

    protected void onPlayStop() {

    }

    protected void onPlayPause() {

    }

    protected void onPlayProgress(long pos) {

    }

    @Override
    public final void onLoopPrepare() {
        // setTrackRender has to be called before preparing.
        if (trackRender == null) {
            throw new NullPointerException(toString() + " must be set track");
        }
        //其他复杂的prepare
        onPrepareTrackRender(trackRender);
        // Order matters: the render is prepared before the tracks are joined and before
        // onPlayPrepare and onPrepared run.
        trackRender.prepare();
        //拼接
        appendTracks();
        onPlayPrepare();
        Player.PlayProcessListener processListener = getPlayProcessListener();
        if (processListener != null) {
            processListener.onPrepared();
        }
    }

    protected void appendTracks() {
        // Joins several tracks end to end, and zero or one track is left unchanged. With durations
        // of 3 s and 2 s, the render's override becomes 5 s, the second track starts at 3 s, and
        // each track gets 5 s through setOffset.
        List<T> tracks = getTrackRender().getTracks();
        if (tracks == null || tracks.size() <= 1) {
            return;
        }
        long duration = 0;
        for (T t : tracks) {
            duration += t.getDuration();
        }
        getTrackRender().setDurationOverride(duration);
        long durationFrom = 0;
        for (int i = 0; i < tracks.size(); i++) {
            if ((i + 1) < tracks.size()) {
                // Track i's duration is read before its own setOffset call, because BaseTrack
                // stores that value as its duration override and a later read would return the
                // total.
                durationFrom += tracks.get(i).getDuration();
                tracks.get((i + 1)).setStartTime(durationFrom);
            }
            tracks.get(i).setOffset(duration);
        }
    }

    protected void onPlayPrepare() {

    }

    @Override
    public final void onLoopStop() {
        // Position and pending seek are reset and the render is released, so playing again needs
        // prepare, or resume from the stopped state.
        state = 32;
        presentationTimeUs = 0;
        seekToUs = -1;
        trackRender.release();
        onPlayStop();
        Player.PlayProcessListener processListener = getPlayProcessListener();
        if (processListener != null) {
            processListener.onStopped();
        }
    }

    @Override
    public final void onLoopError(Exception e) {
        state = 64;
        onPlayError(e);
        Player.PlayProcessListener processListener = getPlayProcessListener();
        if (processListener != null) {
            processListener.onError(e);
        }
    }

    protected void onPlayError(Exception e) {

    }

    protected long onNextPresentationTime(long presentationTimeUs) {
        // The default step is one render frame: 23219 µs for the default audio render, or 33333 µs
        // for video at 30 fps.
        return presentationTimeUs + trackRender.getFrameDuration();
    }

    public int getState() {
        return state;
    }

    public long getPresentationTime() {
        return presentationTimeUs;
    }
}
