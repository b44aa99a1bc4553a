/*
 * Hands out the shared ImageLoader and fetches it from ExtensionConfigManager. It fetches again
 * while the cached loader is missing or is the DefaultImageLoader fallback, so a loader configured
 * later still takes effect.
 */
package com.fenvolin.lib.im.image;

import com.fenvolin.lib.im.extension.ExtensionConfigManager;

public class IMLoadImageUtil {

    public static ImageLoader mImageLoader;

    public static ImageLoader getImageLoader() {
        return initImageLoader();
    }

    public static ImageLoader getScheme() {
        return initImageLoader();
    }

    /**
     * Synchronized so two threads cannot interleave the check and the assignment.
     */
    private static synchronized ImageLoader initImageLoader() {
        if(mImageLoader == null || mImageLoader instanceof DefaultImageLoader) {
            mImageLoader = ExtensionConfigManager.getInstance().getImagerLoader();
        }
        return mImageLoader;
    }

}
