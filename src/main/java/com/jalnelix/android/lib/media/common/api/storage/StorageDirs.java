package com.jalnelix.android.lib.media.common.api.storage;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
    public static String getOutputDir() {
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        String dirPath = absolutePath + File.separator + "qualator";
        File file = new File(dirPath);
        // If the "qualator" subfolder is missing and cannot be created, the public Movies directory
        // itself is used.
        if (!file.exists() && !file.mkdirs()) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }
        return dirPath;
    }
}
