/*
 * Keeps downloaded files under names made from their url and bounds the cache by total bytes, by
 * file count, or both. Recency is the file's last-modified time, which get and save set to the
 * current time. After each save, trim deletes the oldest files until the cache is back within both
 * limits. save and clear are synchronized on the cache, while get is not.
 */
package com.fenvolin.lib.file.loader.cache.disk.impl.ext;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache that drops its least recently used files once it holds more than maxSize bytes or
 * more than maxCount files. A limit of 0 means no limit.
 */
public class LruDiskCache implements DiskCache {

    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final long maxSize;
    private final int maxCount;

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long maxSize, int maxCount)
            throws IOException {
        // Zero is allowed and disables that limit; only negative values are rejected. The
        // directory is created here, so a cache that cannot create it fails to construct.
        if (maxSize < 0 || maxCount < 0) {
            throw new IllegalArgumentException("negative cache limit");
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("can't create cache dir " + cacheDir);
        }
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    @Override
    public File get(String url) {
        File file = new File(cacheDir, fileNameGenerator.generate(url));
        if (!file.exists()) {
            return null;
        }
        // the access time decides which files go first
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized File save(String url, File downloaded) throws IOException {
        File target = new File(dir(), fileNameGenerator.generate(url));
        if (target.exists() && !target.delete()) {
            throw new IOException("can't replace " + target);
        }
        if (!downloaded.renameTo(target)) {
            throw new IOException("can't move " + downloaded + " to " + target);
        }
        // Marks the new entry as the newest, so this trim leaves it for last.
        target.setLastModified(System.currentTimeMillis());
        // trim never deletes the file just saved, even when that file alone is over the size
        // limit.
        trim(target);
        return target;
    }

    @Override
    public File tempFile(String url) {
        return new File(dir(), fileNameGenerator.generate(url) + ".tmp");
    }

    @Override
    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trim(File keep) {
        // Temp files are left out, so in-progress downloads neither count toward the limits nor
        // get deleted.
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        // Times are read once so the sort compares fixed values, even if an unsynchronized get
        // touches a file during the sort.
        Map<File, Long> times = new HashMap<>();
        for (File f : files) {
            times.put(f, f.lastModified());
        }
        // Sorted oldest first, so deletion starts with the least recently used files.
        Arrays.sort(files, Comparator.comparingLong(times::get));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            // Example: with maxCount 3 and files A, B, C, D (D just saved), the count is 4 > 3, so
            // A is deleted; the count becomes 3 and the loop stops. Example: with maxSize 100 and
            // sizes A 60, B 30, D 50, the total is 140, so A goes and the total drops to 80.
            boolean over = (maxCount > 0 && count > maxCount) || (maxSize > 0 && total > maxSize);
            if (!over) {
                break;
            }
            // Once only the kept file is left over the limit, the loop runs out without deleting
            // it.
            if (f.equals(keep)) {
                continue;
            }
            long len = f.length();
            // The counters drop only when a delete succeeds, so a file that cannot be deleted
            // keeps the totals high and the next-oldest file is tried.
            if (f.delete()) {
                count--;
                total -= len;
            }
        }
    }

    private File dir() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
