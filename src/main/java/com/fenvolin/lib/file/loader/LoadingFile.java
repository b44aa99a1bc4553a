/*
 * Wraps the file a load produced; hasFile is false when the file is null or no longer exists.
 */
package com.fenvolin.lib.file.loader;

import java.io.File;

/**
 * The file a load ended with.
 */
public class LoadingFile {
    private final File file;

    public LoadingFile(File file) {
        this.file = file;
    }

    public boolean hasFile() {
        return file != null && file.exists();
    }

    public File getFile() {
        return file;
    }
}
