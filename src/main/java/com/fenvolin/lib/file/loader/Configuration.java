package com.fenvolin.lib.file.loader;

import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;

import java.util.concurrent.Executor;

/**
 * Settings of a FileLoader: where files are kept, how they are fetched and on which threads.
 */
public class Configuration {
    final Executor downloadExecutor;
    final DiskCache diskCache;
    final BaseFileDownloader downloader;

    private Configuration(Builder builder) {
        downloadExecutor = builder.downloadExecutor;
        diskCache = builder.diskCache;
        downloader = builder.downloader;
    }

    public static class Builder {
        private Executor downloadExecutor;
        private DiskCache diskCache;
        private BaseFileDownloader downloader;

        public Builder setDownloadExecutor(Executor executor) {
            this.downloadExecutor = executor;
            return this;
        }

        public Builder setDiskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder setDownloader(BaseFileDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        /**
         * Missing settings throw: a loader needs a cache and a downloader; the executor defaults
         * to three threads in FIFO order.
         */
        public Configuration build() {
            if (diskCache == null || downloader == null) {
                throw new IllegalStateException("disk cache and downloader are required");
            }
            if (downloadExecutor == null) {
                downloadExecutor = DefaultConfigurationFactory.createExecutor(3, Thread.NORM_PRIORITY,
                        com.fenvolin.lib.file.loader.util.QueueProcessingType.FIFO);
            }
            return new Configuration(this);
        }
    }
}
