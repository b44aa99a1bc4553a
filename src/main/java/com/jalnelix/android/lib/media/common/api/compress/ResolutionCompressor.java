/*
 * Accepts only the RESOLUTION strategy, then passes the path and listener to a new VideoCompressor
 * using its default pixel threshold.
 */
package com.jalnelix.android.lib.media.common.api.compress;

import android.util.AndroidRuntimeException;

public class ResolutionCompressor implements Compressor {
    @Override // com.jalnelix.android.lib.media.common.api.compress.Compressor
    public void compress(String path, CompressOptions compressOptions, CompressListener compressListener) {
        // Null options pass; any other strategy throws before the listener is called.
        if (compressOptions != null && compressOptions.getStrategy() != CompressOptions.Strategy.RESOLUTION) {
            throw new AndroidRuntimeException("other strategy not support now!");
        }
        new VideoCompressor().compress(path, compressListener);
    }
}
