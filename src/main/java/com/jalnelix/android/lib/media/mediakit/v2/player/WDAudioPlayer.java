/*
 * Plays decoded PCM frames through a streaming AudioTrack. Preparing reads channel count, sample
 * rate and sample bits from the track group and builds the AudioTrack from them. Each frame's
 * bytes are then written to it, while presentation times are paced against the wall clock one
 * 1024-sample frame at a time. Start, pause, resume and stop call straight into the AudioTrack, so
 * onPlayPrepare must have built it first.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.jalnelix.android.lib.media.mediakit.v2.frame.MediaFrame;
import com.jalnelix.android.lib.media.mediakit.v2.track.MediaTrack;
import com.jalnelix.android.lib.media.mediakit.v2.track.MediaTrackGroup;

import java.nio.ByteBuffer;

public class WDAudioPlayer extends TrackPlayer<MediaTrackGroup, MediaTrack, MediaFrame> implements PlayerControl {

    private final String TAG = "WDAudioPlayer";

    AudioTrack audioTrack = null;
    private long prevPlayTimeUs  = -1;

    public WDAudioPlayer(){
        super("AudioPlayerThread");
    }
    /**
     * This is 1024 samples at 48 kHz in microseconds: 1024000000 / 48000 = 21333. It is kept until
     * onPlayPrepare computes the value from the real sample rate.
     */
    private static final int AUDIO_FRAME_INTERVAL = 21333;
    private long frameInterval = AUDIO_FRAME_INTERVAL;

    public void setTrackRender(MediaTrackGroup trackRender) {
        super.setTrackRender(trackRender);
    }

    public void setVolume(final float volume) {
        post(() -> audioTrack.setStereoVolume(volume, volume));
    }

    @Override
    protected void onPrepareTrackRender(MediaTrackGroup trackRender) {
        super.onPrepareTrackRender(trackRender);
    }

    @Override
    protected void onPlayPrepare() {
        // With no tracks, no AudioTrack is built, and onFrameProcess then skips every frame.
        if(getTrackRender() != null && getTrackRender().getTracks().size() > 0){
            int channelCount = getTrackRender().getChannelCount();
            int audioSampleRate = getTrackRender().getSampleRate();
            int audioSampleBitNum = getTrackRender().getSampleBits();
            int audioFormat;
            // 32 bits maps to float, 8 bits to 8-bit PCM, and any other width to 16-bit PCM.
            if(audioSampleBitNum == 32){
                audioFormat = AudioFormat.ENCODING_PCM_FLOAT;
            } else if(audioSampleBitNum == 8){
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            } else {
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }
            int bufferByte = 2 * channelCount;
            // Only a count of 1 gives mono; any other count is played as stereo.
            int channel = AudioFormat.CHANNEL_OUT_STEREO;
            if(channelCount == 1){
                channel = AudioFormat.CHANNEL_OUT_MONO;
            }
            int shortSizeInBytes = AudioTrack.getMinBufferSize(audioSampleRate, channel, audioFormat);
            // Takes four times the minimum buffer, rounded down to a multiple of 2 bytes per
            // channel. For example, 3 channels and a 1000-byte minimum give 4000 / 6 = 666 frames,
            // so 3996 bytes.
            int packetInBytes = bufferByte * ((shortSizeInBytes * 4) / bufferByte);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioSampleRate,
                    channel,
                    audioFormat, packetInBytes, AudioTrack.MODE_STREAM);
            // duration of a 1024-sample frame in microseconds
            frameInterval = 1024000000/audioSampleRate;
        } else {
            Log.i(TAG, " there is not track render");
        }
    }


    @Override
    protected void onFrameProcess(long currentTimeUs, MediaFrame frame) {
        if(audioTrack != null){
            ByteBuffer buffer = frame.getBuffer();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // API 23 and later also pass the frame timestamp. Versions before 21 copy into an
                // array instead, which advances the buffer's position.
                audioTrack.write(buffer, frame.getSize(), AudioTrack.WRITE_BLOCKING, frame.getTimestamp());
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.write(buffer, frame.getSize(), AudioTrack.WRITE_BLOCKING);
            } else {
                byte[] bytes = new byte[frame.getSize()];
                buffer.get(bytes);
                audioTrack.write(bytes, 0, frame.getSize());
            }
        }
    }

    public MediaTrack getAudioTrack(){
        if(getTrackRender() != null && getTrackRender().getTracks().size() == 1){
            return getTrackRender().getTracks().get(0);
        }
        return null;
    }

    private long preTimePlayUs = -1;

    @Override
    protected long onNextPresentationTime(long currentPresentationTimeUs) {
        if(preTimePlayUs < 0){
            preTimePlayUs = System.nanoTime()/1000;
        } else {
            long currentTimePlayUs = System.nanoTime()/1000;
            long timeDiff = currentTimePlayUs - preTimePlayUs;
            // When the last step took longer than one interval, sleep is negative and extra frames
            // are added. For example, an interval of 21333 with 60000 µs elapsed gives sleep
            // -38667; 38667 / 21333 ≈ 1.81, rounded to 2, so multiple is 3 and the step is 63999.
            // When ahead of time, the thread sleeps the remainder in whole milliseconds.
            long sleep = frameInterval - timeDiff;
            int multiple = 1 + Math.round(Math.max(0, - sleep) * 1.0f / frameInterval);
            if(sleep > 0){
                try {
                    Thread.sleep(sleep/1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            preTimePlayUs = System.nanoTime()/1000;
            return currentPresentationTimeUs + multiple * frameInterval;
        }
        return currentPresentationTimeUs + frameInterval;
    }

    @Override
    protected void onPlaySeekTo(long seekTime) {
        super.onPlaySeekTo(seekTime);
        // Resetting the reference time, as resume and stop also do, makes the next step start
        // fresh, so time spent paused or seeking isn't counted as lateness.
        preTimePlayUs = -1;
    }

    @Override
    protected void onPlayStart() {
        audioTrack.play();
    }

    @Override
    protected void onPlayPause() {
        audioTrack.pause();
    }

    @Override
    protected void onPlayResume() {
        preTimePlayUs = -1;
        audioTrack.play();
    }

    @Override
    protected void onPlayStop() {
        preTimePlayUs = -1;
        audioTrack.release();
    }
}
