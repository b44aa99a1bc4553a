package com.fenvolin.lib.file.loader.util;

import android.content.Context;

import java.io.File;

/**
 * Cache directories of the loader.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's external cache directory when available, else its internal cache directory.
     */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
