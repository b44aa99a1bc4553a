package com.jalnelix.android.lib.media.mediakit.core.decode;

/**
 * Output settings of an export: video bit rate and frame step.
 */
public class ExportOptions {
    private final int bitRate;
    private final int frameRate;

    ExportOptions(int bitRate, int frameRate) {
        this.bitRate = bitRate;
        this.frameRate = frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    /**
     * Time between two output frames in milliseconds, e.g. 33 at 30 fps.
     */
    public int getFrameCount() {
        return 1000 / frameRate;
    }

    public static final class ExportOptionsBuilder {
        private int bitRate = 3 * 1000 * 1000;
        private int frameRate = 30;

        public ExportOptionsBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public ExportOptionsBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public ExportOptions build() {
            return new ExportOptions(bitRate, frameRate);
        }
    }
}
