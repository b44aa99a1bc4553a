package com.fenvolin.lib.file.loader;

/**
 * Events of one load. They come on a download thread.
 */
public interface LoadingListener {
    void onLoadingStarted(String url);

    void onLoadingFailed(String url, LoadingErrorReason reason);

    void onLoadingCompleted(String url, LoadingFile loadingFile);

    void onLoadingCanceled(String url);
}
