package com.fenvolin.lib.im.image;

/**
 * Progress and result of one image load.
 */
public interface LoadImageCallback {
    void onLoadingProgress(int progress);

    void onLoadingComplete();

    void onLoadingFailed();
}
