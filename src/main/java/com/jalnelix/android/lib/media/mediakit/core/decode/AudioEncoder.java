/*
 * Encodes PCM audio frames to AAC. Callers queue AudioFrame inputs, end with signalEndOfInput and
 * call drain repeatedly. Each drain call moves at most one pending frame into the codec and at
 * most one encoded buffer out to the frame listener, as a BufferFrame of type 2. prepare must run
 * before drain or release because it creates the codec. Output format changes are passed on
 * through dispatchFormat, and a FrameConsumedListener hears how many bytes each submitted frame
 * carried.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.jalnelix.android.lib.media.mediakit.core.codec.AacEncoder;
import com.jalnelix.android.lib.media.mediakit.core.codec.AudioCodecConfig;
import com.jalnelix.android.lib.media.mediakit.core.codec.BaseCodec.OutputFormatListener;
import com.jalnelix.android.lib.media.mediakit.core.codec.CodecBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class AudioEncoder extends AbstractStreamDecoder<AudioFrame> implements OutputFormatListener {
    /**
     * Frames wait here in arrival order until a codec input buffer is free; they are released when
     * consumed or in release.
     */
    private final Queue<AudioFrame> pendingFrames = new LinkedList<>();
    private final AudioCodecConfig config;
    private AacEncoder codec;
    private FrameConsumedListener frameConsumedListener;

    public AudioEncoder(AudioCodecConfig config) {
        this.config = config;
    }

    @Override
    public void release() {
        codec.release();
        for (AudioFrame frame : pendingFrames) {
            frame.release();
        }
        pendingFrames.clear();
    }

    public void queueFrame(AudioFrame audioFrame) {
        pendingFrames.offer(audioFrame);
    }

    public void signalEndOfInput() {
        // add last frame
        AudioFrame audioFrame = AudioFrame.obtain();
        audioFrame.setFlags(MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        audioFrame.setSize(0);
        pendingFrames.add(audioFrame);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected boolean prepare() {
        codec = new AacEncoder(config);
        codec.setOutputFormatListener(this::onOutputFormat);
        codec.prepare();
        return true;
    }

    @Override
    protected void onPrepared() {
    }

    public boolean isOutputEnd() {
        AacEncoder codec = this.codec;
        return codec != null && codec.isEndOfStream();
    }

    @Override
    protected void onStop() {
    }

    public void drain() {
        if (!codec.isActive()) {
            return;
        }
        codec.feedInput();
        CodecBuffer inputBuffer = codec.peekInput();
        if (inputBuffer != null) {
            // A frame leaves the queue only when an input buffer is available, so no frame sits
            // outside the queue waiting.
            AudioFrame audioFrame = pendingFrames.poll();
            if (audioFrame != null) {
                MediaCodec.BufferInfo bufferInfo = inputBuffer.getInfo();
                bufferInfo.offset = 0;
                bufferInfo.size = audioFrame.getSize();
                bufferInfo.flags = audioFrame.getFlags();
                // Frame timestamps are treated as milliseconds: 23 becomes 23000 microseconds.
                bufferInfo.presentationTimeUs = audioFrame.getTimestamp() * 1000;
                // Copies exactly the frame's window, from offset to offset plus size, into the
                // codec buffer starting at 0; the flip then leaves the codec buffer readable from
                // 0 to the bytes written.
                ByteBuffer hbsBuffer = audioFrame.getBuffer();
                ((Buffer) hbsBuffer).position(audioFrame.getOffset());
                ((Buffer) hbsBuffer).limit(audioFrame.getSize() + audioFrame.getOffset());
                ByteBuffer mediaCodecBuffer = inputBuffer.getBuffer();
                ((Buffer) mediaCodecBuffer).position(0);
                ((Buffer) mediaCodecBuffer).limit(audioFrame.getSize());
                mediaCodecBuffer.put(hbsBuffer);
                ((Buffer) mediaCodecBuffer).flip();
                codec.submitInput();
                // Read before release, because release recycles the frame. The listener receives
                // the written size.
                int length = audioFrame.getSize();
                audioFrame.release();
                FrameConsumedListener listener = frameConsumedListener;
                if (listener != null) {
                    listener.onFrameConsumed(length);
                }
            }
        }
        codec.pollOutput();
        CodecBuffer outputBuffer = codec.peekOutput();
        if (outputBuffer != null) {
            int size = outputBuffer.getInfo().size;
            BufferFrame bufferFrame = BufferFrame.obtain(size);
            bufferFrame.setType(2);
            bufferFrame.copyFrom(outputBuffer.getBuffer(), outputBuffer.getInfo());
            // The codec's output buffer is handed back before dispatch because its bytes are
            // already copied into the BufferFrame.
            codec.dropOutput();
            dispatchFrame(bufferFrame);
        }
    }

    @Override
    public void onOutputFormat(MediaFormat format) {
        dispatchFormat(format);
    }

    public void setFrameConsumedListener(FrameConsumedListener listener) {
        frameConsumedListener = listener;
    }

    protected boolean shouldProcess() {
        return true;
    }

    public interface FrameConsumedListener {
        void onFrameConsumed(int writtenSize);
    }
}
