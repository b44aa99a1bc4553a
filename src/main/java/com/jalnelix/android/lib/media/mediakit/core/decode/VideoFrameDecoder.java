/*
 * Decodes audio frames by time. prepare builds an extractor wrapper over the source's audio track,
 * a PcmDecoder configured from the source's format, a resampler to the target AudioFormat, and one
 * reusable AudioFrame sized to the config's frame bytes. decodeAt reseeks on backward or long
 * forward jumps and then calls decodeUntil. decodeUntil moves samples from the extractor into the
 * codec and codec output into the resampler until there is enough output or the decoder is
 * finished.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;

import com.jalnelix.android.lib.media.mediakit.core.codec.AudioDecoderConfig;
import com.jalnelix.android.lib.media.mediakit.core.codec.CodecBuffer;
import com.jalnelix.android.lib.media.mediakit.core.codec.CodecState;
import com.jalnelix.android.lib.media.mediakit.core.codec.PcmDecoder;
import com.jalnelix.android.lib.media.mediakit.core.info.AudioInfo;

import java.nio.ByteBuffer;

public class VideoFrameDecoder extends SeekableFrameDecoder<AudioFrame> {
    private final AudioInfo mediaSource;
    private final AudioFormat config;

    private PcmDecoder codec;
    private AudioFrame frameSink;
    private AudioResampler frameWriter;
    private MediaExtractorWrapper extractor;

    public VideoFrameDecoder(AudioInfo source, AudioFormat config) {
        this.mediaSource = source;
        this.config = config;
    }

    @Override
    protected void decodeAt(int delta, int time) {
        // Example with frameCount 40: any backward delta, or a forward delta of 80 or more,
        // reseeks, while smaller forward steps keep decoding in place. The first seek, with delta
        // 1000, always reseeks.
        if(delta < 0 || delta >= getFrameCount() * 2){
            extractor.seekTo(time);
            // The codec is flushed and the resampler FIFO cleared so that no data from before the
            // seek mixes into the new position.
            codec.flush();
            frameWriter.clearFifo();
        }
        decodeUntil(time);
    }

    protected AudioFrame prepareFrame() {
        frameWriter.fillFrame(frameSink);
        return frameSink;
    }

    @Override
    protected void decodeUntil(int time) {
        // The loop ends when the codec reaches END, when an out-of-range seek is pending, or when
        // the resampler has enough output.
        while (!isFinished()) {
            codec.feedInput();
            CodecBuffer inputBuffer = codec.peekInput();
            // peekInput returns null when no input buffer is free; that pass then only polls
            // output.
            if(inputBuffer != null){
                extractor.readSample(inputBuffer.getBuffer(), inputBuffer.getInfo());
                // The extractor advances right after each read, so every sample is submitted once.
                extractor.advance();
                codec.submitInput();
            }

            codec.pollOutput();
            CodecBuffer output = codec.peekOutput();
            // With no output ready yet, the loop feeds more input.
            if(output == null) continue;
            ByteBuffer buffer = output.getBuffer();
            MediaCodec.BufferInfo info = output.getInfo();

            frameWriter.process(buffer, info);
            // The output buffer is dropped only after the resampler has consumed it.
            codec.dropOutput();
            if(frameWriter.hasEnoughOutput()) break;
        }
    }

    @Override
    protected AudioFrame createFrame() {
        // Each call refills and returns the same frameSink, so a frame's earlier contents are
        // overwritten by the next call.
        return prepareFrame();
    }

    public int getFrameCount() {
        return config.getFrameCount();
    }

    @Override
    protected int getDuration() {
        return mediaSource.getDuration();
    }

    @Override
    protected boolean isEnd() {
        return codec.getState() == CodecState.END;
    }

    @Override
    protected void release() {
        codec.release();
        extractor.release();
        frameWriter.release();
        // This runs only after a successful prepare, so all four objects exist here.
        frameSink.release();
    }

    @Override
    protected boolean prepare() {
        // Returning false here skips onPrepared and later release, so nothing else is created for
        // a source without audio.
        if (!mediaSource.hasAudio()) return false;

        extractor = new MediaExtractorWrapper(mediaSource);
        AudioDecoderConfig.Builder configBuilder = new AudioDecoderConfig.Builder();
        configBuilder.setChannelCount(mediaSource.getChannelCount());
        configBuilder.setMimeType(mediaSource.getAudioMime());
        configBuilder.setSampleRate(mediaSource.getSampleRate());
        configBuilder.setSampleBits(mediaSource.getBitDepth());
        configBuilder.setCodecSpecificData0(mediaSource.getAudioCsd0());
        configBuilder.setCodecSpecificData1(mediaSource.getAudioCsd1());
        codec = new PcmDecoder(configBuilder.build());
        codec.prepare();
        frameWriter = new AudioResampler(mediaSource, config);
        // One frame is allocated up front and reused by every createFrame call.
        frameSink = AudioFrame.obtainSized(config.getFrameBytes());

        return true;
    }
}
