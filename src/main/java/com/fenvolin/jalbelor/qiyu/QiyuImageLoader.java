/*
 * Image loader that the Unicorn SDK calls to fetch pictures, backed by ImageHunter with a
 * Glide-based factory that is set up on first use. loadImage loads asynchronously as a Bitmap and
 * reports through the SDK's listener, while loadImageSync yields nothing, so only the asynchronous
 * path produces images.
 */
package com.fenvolin.jalbelor.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenvolin.jalbelor.image.api.GlideHunterPlusFactory;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;
import com.qualator.lib.imagehunter.interfaces.IHunter;

public class QiyuImageLoader implements UnicornImageLoader {
    private Context appContext;

    public QiyuImageLoader(Context context) {
        // Keeps only the application context, so the loader holds no activity.
        appContext = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // If either dimension is zero or negative, both become Integer.MIN_VALUE, meaning original
        // size; e.g. a request of 0x300 loads at original size, not 300 high.
        if (width <= 0 || height <= 0) {
            // 尺寸无效时按原始尺寸加载
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }
        // The first call sets up ImageHunter with GlideHunterPlusFactory; later calls reuse it.
        if (!ImageHunter.isInitialized()) {
            ImageHunter.init(new GlideHunterPlusFactory());
        }
        IHunter iHunter = null;
        try {
            // If with throws IllegalArgumentException, it is caught and iHunter stays null for the
            // chain below.
            iHunter = ImageHunter.with(appContext);
        } catch (IllegalArgumentException e) {

        }
        iHunter.size(width, height)
                .load(uri)
                .asBitmap()
                .into(new BitmapTarget() {
                    @Override
                    public void onLoadCompleted(Object tag, Bitmap bitmap) {
                        listener.onLoadComplete(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Object tag, Drawable errorDrawable) {
                        // Failure is reported to the SDK as an exception whose message carries the
                        // request tag.
                        listener.onLoadFailed(new Exception("image load failed: " + tag));
                    }
                });
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Synchronous loading is not provided; every request gets null.
        return null;
    }
}
