/*
 * Reports a compression job's start, its failure code and message, or its output file.
 */
package com.jalnelix.android.lib.media.common.api.compress;

import java.io.File;

public interface CompressListener {
    void onError(int code, String message);

    void onStart();

    void onSuccess(File file);
}
