/*
 * Builds one process-wide file loader whose downloads are stored under an "audios" folder inside
 * the app's cache directory. init creates the loader and its disk cache only on its first call,
 * and getLoader returns null until then. reset only clears the flag, so the next init builds a new
 * loader and disk cache that replace the static ones. The disk cache is an LRU cache when it can
 * be built, otherwise an unlimited cache on the same folder.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;

import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;
import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.file.loader.util.StorageUtils;

import java.io.File;

public class AudioFileCache {

    /**
     * Set by createLoader and replaced on each init that follows a reset.
     */
    private static FileLoader loader;

    private static DiskCache diskCache;

    /**
     * Makes repeated init calls no-ops until reset is called.
     */
    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized)
            return;
        createLoader(context);
        initialized = true;
    }

    /**
     * Does not shut down or clear the current loader, so getLoader keeps returning it until init
     * runs again.
     */
    public static void reset() {
        initialized = false;
    }

    private static void createLoader(Context context) {

        File cacheDir = getAudioCacheDir(context);
        DiskCache discCache = null;
        try {
            // If this constructor throws, the exception is swallowed, discCache stays null, and
            // the unlimited cache below takes over the same directory with the same file name
            // generator.
            discCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 0l, 500);
        } catch (Exception ex) {

        }
        if (discCache == null)
            discCache = new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator());
        diskCache = discCache;
        // The downloader gets a 4-thread executor at normal priority that takes tasks first in,
        // first out, and two timeouts of 10 000 and 50 000 ms.
        Configuration config = new Configuration.Builder()
                .setDownloadExecutor(
                        DefaultConfigurationFactory.createExecutor(4,
                                Thread.NORM_PRIORITY, QueueProcessingType.FIFO))
                .setDiskCache(discCache)
                .setDownloader(new BaseFileDownloader(context, 10 * 1000, 50 * 1000)).build();
        loader = new FileLoader(config);
    }

    public static FileLoader getLoader() {
        return loader;
    }

    /**
     * Needs no init; the recorder calls it directly to pick where new recordings are saved.
     */
    public static File getAudioCacheDir(Context context) {
        return new File(StorageUtils.getCacheDirectory(context), "audios");
    }

}
