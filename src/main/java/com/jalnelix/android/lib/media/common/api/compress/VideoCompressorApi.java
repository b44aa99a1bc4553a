/*
 * Video compression entry point; listeners that also implement ProgressListener additionally
 * receive export progress.
 */
package com.jalnelix.android.lib.media.common.api.compress;

public interface VideoCompressorApi {

    public interface ProgressListener extends CompressListener {
        void onProgress(float progress);
    }

    void compress(String path, CompressListener compressListener);
}
