/*
 * Keeps downloaded files under names made from their url and never evicts them. Lookups try
 * cacheDir first and then the optional reserve directory. Saves, temp files and clear all use
 * cacheDir only, so the reserve directory is only read.
 */
package com.fenvolin.lib.file.loader.cache.disk.impl;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.FileNameGenerator;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * Disk cache with no size limit. A file that cannot be found in the cache directory is looked
 * for in the reserve directory too.
 */
public class UnlimitedDiscCache implements DiskCache {

    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final FileNameGenerator fileNameGenerator;

    public UnlimitedDiscCache(File cacheDir) {
        // No reserve directory, and files are named by Md5FileNameGenerator.
        this(cacheDir, null, new Md5FileNameGenerator());
    }

    public UnlimitedDiscCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File get(String url) {
        String name = fileNameGenerator.generate(url);
        File file = new File(cacheDir, name);
        // A file in cacheDir takes precedence over one with the same name in the reserve
        // directory.
        if (file.exists()) {
            return file;
        }
        if (reserveCacheDir != null) {
            File reserve = new File(reserveCacheDir, name);
            if (reserve.exists()) {
                return reserve;
            }
        }
        return null;
    }

    @Override
    public File save(String url, File downloaded) throws IOException {
        File target = new File(dir(), fileNameGenerator.generate(url));
        // Any existing entry is deleted first so the rename can take its place; if that delete
        // fails, the save aborts with an IOException.
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!downloaded.renameTo(target)) {
            throw new IOException("can't move " + downloaded + " to " + target);
        }
        return target;
    }

    @Override
    public File tempFile(String url) {
        // The temp file sits in the same directory as the cache entry, with ".tmp" added to its
        // name, so save is a rename within one directory.
        return new File(dir(), fileNameGenerator.generate(url) + ".tmp");
    }

    @Override
    public void clear() {
        // Only entries directly under cacheDir are deleted; the reserve directory is left alone.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File dir() {
        // Recreates cacheDir if it has been removed; the result of mkdirs is ignored.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
