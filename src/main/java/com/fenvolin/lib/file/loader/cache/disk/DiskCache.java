package com.fenvolin.lib.file.loader.cache.disk;

import java.io.File;
import java.io.IOException;

/**
 * Files downloaded by the loader, kept by url.
 */
public interface DiskCache {

    /**
     * The cached file of the url, or null when there is none.
     */
    File get(String url);

    /**
     * Moves the downloaded file into the cache and returns the cached file.
     */
    File save(String url, File downloaded) throws IOException;

    /**
     * Where a download of the url is written before it is saved.
     */
    File tempFile(String url);

    void clear();
}
