package com.fenvolin.lib.im.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Subclasses create the views and do the loading; the public methods here first turn bare paths
 * into file urls.
 */
public abstract class ImageLoader implements ImageLoaderApi {

    public static final int OPERATE_TYPE_PAUSE = 1;
    public static final int OPERATE_TYPE_RESUME = 2;

    public abstract ImageView createImageView(Context context);

    protected abstract ImageView createZoomableImageView(Context context);

    protected abstract void loadImageView(ImageView imageView, ImageOptions options, LoadImageCallback callback);

    protected abstract void requestBitmapImageWithoutView(Context context, String imageUrl, boolean ignoreError, IRequestImageCallback callback);


    /**
     * Returns the same view as createImageObject.
     */
    public ImageView createObject(Context context) {
        return createImageObject(context);
    }

    public void loadImage(ImageView imageView, ImageOptions options, LoadImageCallback callback) {
        // A non-empty url without "://" is treated as a local path. The options are changed in
        // place, so the caller's ImageOptions keeps the wrapped url.
        if(!TextUtils.isEmpty(options.getUrl()) && options.getUrl().indexOf("://") == -1) {
            // scheme 3 wraps the path as a file:// url
            options.setUrl(wrap(options.getUrl(), 3));
        }
        loadImageView(imageView, options, callback);
    }

    public void requestBitmapImage(Context context, String imageUrl, boolean ignoreError, IRequestImageCallback callback) {
        // Null or empty urls, and urls that already carry a scheme, pass through unchanged.
        if(!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf("://") == -1) {
            imageUrl = wrap(imageUrl, 3);
        }
        requestBitmapImageWithoutView(context, imageUrl, ignoreError, callback);
    }

    public ImageView createImageObject(Context context) {
        return createImageView(context);
    }

    public ImageView createZoomableObject(Context context) {
        return createZoomableImageView(context);
    }
}
