/*
 * Compression entry point; the two-argument form fills in options with the RESOLUTION strategy and
 * delegates to the three-argument form.
 */
package com.jalnelix.android.lib.media.common.api.compress;

public interface Compressor {
    void compress(String path, CompressOptions compressOptions, CompressListener compressListener);

    default void compress(String path, CompressListener compressListener) {
        compress(path, new CompressOptions().setStrategy(CompressOptions.Strategy.RESOLUTION), compressListener);
    }
}
