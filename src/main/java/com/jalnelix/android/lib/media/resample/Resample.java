package com.jalnelix.android.lib.media.resample;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts interleaved little-endian PCM between sample formats, channel layouts (FFmpeg masks:
 * 4 mono, 3 stereo) and sample rates (linear interpolation). resample() converts one block and
 * keeps the result until read() takes it.
 */
public class Resample {
    private int inChannels;
    private int inFormat;
    private int inRate;
    private int outChannels;
    private int outFormat;
    private int outRate;
    // position of the next output sample, in input samples, relative to the current block
    private double position;
    // last input frame of the previous block, for interpolating across blocks
    private float[] previous;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private boolean released;

    public void init(long inLayout, int inFormat, int inRate, long outLayout, int outFormat, int outRate) {
        this.inChannels = Long.bitCount(inLayout);
        this.inFormat = inFormat;
        this.inRate = inRate;
        this.outChannels = Long.bitCount(outLayout);
        this.outFormat = outFormat;
        this.outRate = outRate;
        this.position = 0;
        this.previous = null;
        output.reset();
        released = false;
    }

    /**
     * Converts len bytes of input; returns the number of output bytes now waiting.
     */
    public int resample(byte[] in, int len) {
        if (released || inChannels <= 0 || outChannels <= 0 || inRate <= 0 || outRate <= 0) {
            return 0;
        }
        int inBytes = bytesPerSample(inFormat);
        int frames = len / (inBytes * inChannels);
        ByteBuffer src = ByteBuffer.wrap(in, 0, frames * inBytes * inChannels).order(ByteOrder.LITTLE_ENDIAN);
        float[][] samples = new float[frames][];
        for (int f = 0; f < frames; f++) {
            float[] frame = new float[inChannels];
            for (int c = 0; c < inChannels; c++) {
                frame[c] = readSample(src, inFormat);
            }
            samples[f] = mixChannels(frame);
        }
        double step = inRate / (double) outRate;
        int outBytes = bytesPerSample(outFormat);
        ByteBuffer dst = ByteBuffer.allocate(outBytes * outChannels).order(ByteOrder.LITTLE_ENDIAN);
        // index -1 is the last frame of the previous block
        while (frames > 0 && position < frames - 1) {
            int i = (int) Math.floor(position);
            double t = position - i;
            float[] a = i < 0 ? (previous != null ? previous : samples[0]) : samples[i];
            float[] b = samples[i + 1];
            for (int c = 0; c < outChannels; c++) {
                writeSample(dst, outFormat, (float) (a[c] + (b[c] - a[c]) * t));
            }
            output.write(dst.array(), 0, dst.position());
            dst.clear();
            position += step;
        }
        if (frames > 0) {
            previous = samples[frames - 1];
            position -= frames;
        }
        return output.size();
    }

    /**
     * Moves up to len converted bytes into out; returns how many.
     */
    public int read(byte[] out, int len) {
        byte[] all = output.toByteArray();
        int n = Math.min(len, all.length);
        System.arraycopy(all, 0, out, 0, n);
        output.reset();
        output.write(all, n, all.length - n);
        return n;
    }

    public void release() {
        released = true;
        output.reset();
        previous = null;
    }

    private float[] mixChannels(float[] frame) {
        if (inChannels == outChannels) {
            return frame;
        }
        float[] mixed = new float[outChannels];
        if (outChannels == 1) {
            float sum = 0;
            for (float v : frame) {
                sum += v;
            }
            mixed[0] = sum / frame.length;
        } else {
            for (int c = 0; c < outChannels; c++) {
                mixed[c] = frame[Math.min(c, frame.length - 1)];
            }
        }
        return mixed;
    }

    private static int bytesPerSample(int format) {
        if (format == AVSampleFormat.AV_SAMPLE_FMT_U8.ordinal()) {
            return 1;
        }
        if (format == AVSampleFormat.AV_SAMPLE_FMT_S32.ordinal() || format == AVSampleFormat.AV_SAMPLE_FMT_FLT.ordinal()) {
            return 4;
        }
        return 2;
    }

    private static float readSample(ByteBuffer src, int format) {
        if (format == AVSampleFormat.AV_SAMPLE_FMT_U8.ordinal()) {
            return ((src.get() & 0xff) - 128) / 128f;
        }
        if (format == AVSampleFormat.AV_SAMPLE_FMT_S32.ordinal()) {
            return src.getInt() / 2147483648f;
        }
        if (format == AVSampleFormat.AV_SAMPLE_FMT_FLT.ordinal()) {
            return src.getFloat();
        }
        return src.getShort() / 32768f;
    }

    private static void writeSample(ByteBuffer dst, int format, float value) {
        float v = Math.max(-1f, Math.min(1f, value));
        if (format == AVSampleFormat.AV_SAMPLE_FMT_U8.ordinal()) {
            dst.put((byte) (Math.round(v * 127f) + 128));
        } else if (format == AVSampleFormat.AV_SAMPLE_FMT_S32.ordinal()) {
            dst.putInt((int) (v * 2147483647d));
        } else if (format == AVSampleFormat.AV_SAMPLE_FMT_FLT.ordinal()) {
            dst.putFloat(v);
        } else {
            dst.putShort((short) Math.round(v * 32767f));
        }
    }
}
