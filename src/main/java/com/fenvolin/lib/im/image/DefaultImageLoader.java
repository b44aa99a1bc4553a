/*
 * A fallback image loader that does no real loading. It hands out plain ImageViews, and the
 * zoomable view is the same plain view. Bitmap requests and view loads report failure to any
 * callback given, and a view load first sets a placeholder. wrap does real work: it prefixes a
 * path with a scheme chosen by number. There is one shared instance, created on the first
 * getInstance call.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;
import android.widget.ImageView;

import com.fenvolin.lib.im.R;

public class DefaultImageLoader extends ImageLoader {

    /**
     * Holder is initialized by the JVM only on the first getInstance call, which creates the
     * single instance lazily and exactly once.
     */
    private static class Holder {
        private static DefaultImageLoader INSTANCE = new DefaultImageLoader();
    }

    private DefaultImageLoader() {
    }

    public static DefaultImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    protected ImageView createZoomableImageView(Context context) {
        return createImageView(context);
    }

    @Override
    protected void requestBitmapImageWithoutView(Context context, String imageUrl, boolean ignoreError, IRequestImageCallback callback) {
        if(callback != null) {
            callback.onFail();
        }
    }

    @Override
    public String wrap(String path, int scheme) {
        switch (scheme) {
            case 1:
                return "http://" + path;
            case 2:
                return "https://" + path;
            case 3:
                return "file://" + path;
            case 4:
                return "content://" + path;
            case 5:
                return "asset://" + path;
            case 6:
                return "drawable://" + path;
        }
        return path;
    }

    @Override
    protected void loadImageView(ImageView imageView, ImageOptions options, LoadImageCallback listener) {
        if(imageView != null) {
            // The value is used as a drawable resource id. Zero or a negative value falls back to
            // the transparent shape.
            int placeHolderId = options.getPlaceholderColor();
            if(placeHolderId > 0) {
                imageView.setImageResource(placeHolderId);
            }else {
                imageView.setImageResource(R.drawable.lib_im_shape_defalut_transparent);
            }
        }
        // The listener hears of the failure even when imageView is null.
        if(listener != null) {
            listener.onLoadingFailed();
        }
    }
}
