/*
 * Converts decoded PCM from a source layout to a target AudioFormat through the native Resample
 * object and collects the output in a byte FIFO. process appends the resampled bytes from each
 * decoder buffer. fillFrame hands out exactly one target frame's worth, the format's frame bytes,
 * once enough has built up. After release, process does nothing and the FIFO is empty.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;

import com.jalnelix.android.lib.media.mediakit.core.info.AudioInfo;
import com.jalnelix.android.lib.media.resample.AVSampleFormat;
import com.jalnelix.android.lib.media.resample.Resample;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class AudioResampler {

    private final Resample resampler;
    private final int outputBytes;
    private final ByteArrayBuilder fifo;
    private boolean released;

    AudioResampler(AudioInfo info, AudioFormat format) {
        released = false;
        fifo = new ByteArrayBuilder();
        resampler = new Resample();
        outputBytes = format.getFrameBytes();
        // The input side comes from the decoded track's info and the output side from the target
        // format; each side gets a channel value from frameDurationFor and a sample format from
        // toSampleFormat.
        resampler.init(
                frameDurationFor(info.getChannelCount()),
                toSampleFormat(info.getBitDepth()),
                info.getSampleRate(),
                frameDurationFor(format.getChannels()),
                toSampleFormat(format.getBitDepth()),
                format.getSampleRate()
        );
    }

    private int toSampleFormat(int bitDepth) {
        if (bitDepth == 8) {
            return AVSampleFormat.AV_SAMPLE_FMT_U8.ordinal();
        } else if (bitDepth == 16) {
            return AVSampleFormat.AV_SAMPLE_FMT_S16.ordinal();
        } else if (bitDepth == 32) {
            return AVSampleFormat.AV_SAMPLE_FMT_S32.ordinal();
        }
        // Bit depths other than 8, 16 and 32 fall back to signed 16-bit.
        return AVSampleFormat.AV_SAMPLE_FMT_S16.ordinal();
    }

    // 多声道返回 3, 单声道返回 4
    private long frameDurationFor(int channelCount) {
        return channelCount > 1 ? 3L : 4L;
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        resampler.release();
        fifo.reset();
    }

    public void process(ByteBuffer bb, MediaCodec.BufferInfo bufInfo) {
        if (released) {
            return;
        }
        int rawLen = bufInfo.size;
        ((Buffer) bb).position(bufInfo.offset);
        ((Buffer) bb).limit(bufInfo.offset + rawLen);
        // The native call reads from a byte array, so the buffer's window, from offset to offset
        // plus size, is first copied into a pooled heap buffer; both temporary buffers go back to
        // the pool at the end.
        ByteBuffer bbCopy = ByteBufferPool.obtainHeap(rawLen);
        bbCopy.put(bb);
        // outLen is the number of bytes the resampler produced for this input, and the read below
        // moves all of them into the FIFO.
        int outLen = resampler.resample(bbCopy.array(), rawLen);
        ByteBuffer bbOut = ByteBufferPool.obtainHeap(outLen);
        resampler.read(bbOut.array(), outLen);
        fifo.write(bbOut.array(), 0, outLen);
        ByteBufferPool.recycle(bbCopy);
        ByteBufferPool.recycle(bbOut);
    }

    public void clearFifo() {
        fifo.reset();
    }

    public boolean hasEnoughOutput() {
        return fifo.size() >= outputBytes;
    }

    public void fillFrame(AudioFrame audioFrame) {
        // Takes outputBytes from the front of the FIFO (4096 with the default format) and keeps
        // the rest for later calls; otherwise the frame's current window is cleared with
        // prepareRead.
        if (hasEnoughOutput()) {
            ByteBuffer targetBuf = audioFrame.getBuffer();
            ((Buffer) targetBuf).position(0);
            ((Buffer) targetBuf).limit(outputBytes);
            audioFrame.setOffset(0);
            audioFrame.writeBytes(fifo.toByteArray(), 0, outputBytes);
            fifo.remove(0, outputBytes);
        } else {
            audioFrame.prepareRead();
        }
    }

}
