/*
 * Hands out the compressor; every call returns a new ResolutionCompressor, so callers share no
 * state.
 */
package com.jalnelix.android.lib.media.common.api;

import com.jalnelix.android.lib.media.common.api.compress.Compressor;
import com.jalnelix.android.lib.media.common.api.compress.ResolutionCompressor;

public class CompressorFactory {
    public static Compressor create() {
        return new ResolutionCompressor();
    }
}
