/*
 * Fetches urls into a DiskCache on the configured executor. Each load checks the cache first; on a
 * miss it streams the url into the cache's temp file and then hands that file to cache.save, which
 * moves it into place. The optional listener hears a start event, then exactly one of completed or
 * failed, all on the executor thread that ran the load.
 */
package com.fenvolin.lib.file.loader;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads files into a disk cache. A url already in the cache completes at once; others are
 * fetched on the download executor. The listener hears every event on a download thread.
 */
public class FileLoader {

    private final Configuration configuration;

    public FileLoader(Configuration configuration) {
        this.configuration = configuration;
    }

    public DiskCache getDiskCache() {
        return configuration.diskCache;
    }

    /**
     * Returns at once; the work and all listener events run on the download executor.
     */
    public void load(final String url, final LoadingListener listener) {
        configuration.downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadSync(url, listener);
            }
        });
    }

    private void loadSync(String url, LoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(url);
        }
        DiskCache cache = configuration.diskCache;
        File cached = cache.get(url);
        // A cache hit completes without any download.
        if (cached != null) {
            if (listener != null) {
                listener.onLoadingCompleted(url, new LoadingFile(cached));
            }
            return;
        }
        // The download goes to a temp file, so a partial download never sits under the cached
        // name; save moves it into place only after the copy has finished.
        File temp = cache.tempFile(url);
        try {
            download(url, temp);
        } catch (IOException e) {
            // The partial temp file is removed. IO_ERROR covers both failing to read the url and
            // failing to write the temp file, since both happen inside download.
            temp.delete();
            if (listener != null) {
                listener.onLoadingFailed(url, new LoadingErrorReason(LoadingErrorReason.Type.IO_ERROR, e));
            }
            return;
        }
        File saved;
        try {
            saved = cache.save(url, temp);
        } catch (IOException e) {
            temp.delete();
            if (listener != null) {
                listener.onLoadingFailed(url, new LoadingErrorReason(LoadingErrorReason.Type.DISK_ERROR, e));
            }
            return;
        }
        if (listener != null) {
            listener.onLoadingCompleted(url, new LoadingFile(saved));
        }
    }

    private void download(String url, File target) throws IOException {
        // An unsupported scheme or an HTTP status other than 200 throws from here and is reported
        // as IO_ERROR.
        InputStream in = configuration.downloader.getStream(url);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when the
                // copy throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
