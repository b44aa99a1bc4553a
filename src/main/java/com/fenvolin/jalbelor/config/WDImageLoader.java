package com.fenvolin.jalbelor.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.fenvolin.lib.im.image.ImageLoader;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.image.LoadImageCallback;
import com.fenvolin.jalbelor.image.api.GlideHunterPlusFactory;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.Origin;
import com.qualator.lib.imagehunter.impl.BitmapTarget;
import com.qualator.lib.imagehunter.impl.DrawableTarget;
import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IListener;
import com.qualator.lib.imagehunter.interfaces.ITransformation;

import java.util.Random;

public class WDImageLoader  extends ImageLoader {

    private final static String TAG = "WDImageLoader";

    private WDImageLoader() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, on the first getInstance call,
     * and JVM class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static WDImageLoader instance = new WDImageLoader();
    }

    /**
     * When set, loadImageView reports a starting progress value through beginProgress right after
     * the load is queued.
     */
    private boolean isEnable = true;

    public static WDImageLoader getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    protected ImageView createZoomableImageView(Context context) {
        // No zoomable view is provided; callers receive null.
        return null;
    }

    @Override
    public ImageView createImageView(Context context) {
        if (context == null) {
            return null;
        }
        return new ImageView(context);
    }

    @Override
    public void loadImageView(ImageView imageView, ImageOptions loadImageOptions, final LoadImageCallback iLoadImageCallBack){
        // Options without a URL are dropped with a warning, and the callback is never called.
        if (loadImageOptions == null || TextUtils.isEmpty(loadImageOptions.getUrl())) {
            Log.w(TAG, "data not prepare");
            return;
        }
        if(!ImageHunter.isInitialized()){
            ImageHunter.init(new GlideHunterPlusFactory());
        }
        final boolean isPreFix = isPreFix(loadImageOptions.getUrl());
        IHunter imageHunter = null;
        try{
            // An IllegalArgumentException from with leaves imageHunter null. The load is then
            // abandoned without calling the callback.
            imageHunter = ImageHunter.with(imageView.getContext());
        }catch (final IllegalArgumentException e){
            Log.w(TAG, "ImageHunter activity is destroy");
        }
        if(imageHunter == null){
            Log.w(TAG, "data not prepare");
            return;
        }
        // Animated images get circleCrop. Otherwise, any positive padding builds a
        // RadiusTransformation whose corner radii are the left, top, right and bottom padding
        // values in that order. If there is no padding, centerCrop is used, plus a uniform rounded
        // corner when a radius is set.
        if(loadImageOptions.isAnimated()){
            imageHunter.circleCrop();
        }else{
            if (loadImageOptions.getPaddingLeft() > 0 || loadImageOptions.getPaddingTop() > 0
                    || loadImageOptions.getPaddingRight() > 0 || loadImageOptions.getPaddingBottom() > 0) {
                imageHunter.transform(new RadiusTransformation(loadImageOptions.getPaddingLeft(), loadImageOptions.getPaddingTop(),
                        loadImageOptions.getPaddingRight(), loadImageOptions.getPaddingBottom()));
            } else {
                imageHunter.centerCrop();
                if (loadImageOptions.getCornerRadius() > 0) {
                    imageHunter.transform(new CircleTransformation(loadImageOptions.getCornerRadius()));
                }
            }
        }

        // Circle images pass Integer.MIN_VALUE for both size values, as
        // requestBitmapImageWithoutView does; all others use the option width and height.
        if(loadImageOptions.isCircle()){
            imageHunter.size(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }else{
            imageHunter.size(loadImageOptions.getWidth(), loadImageOptions.getHeight());
        }
        imageHunter.placeholder(loadImageOptions.getPlaceholderColor());
        imageHunter.listener(new IListener() {
            @Override
            public void onLoadSucceed(Object model, Object resource, Origin loadedFrom) {
                if(iLoadImageCallBack!=null){
                    // On success, 100 percent and completion are reported 100 ms later through the
                    // image view's message queue.
                    imageView.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            iLoadImageCallBack.onLoadingProgress(100);
                            iLoadImageCallBack.onLoadingComplete();
                        }
                    }, 100);
                }
            }

            @Override
            public void onLoadFailed(Object model, Exception e) {
                if(iLoadImageCallBack !=null){
                    iLoadImageCallBack.onLoadingFailed();
                }
            }
        });
        if (isPreFix) {
            imageHunter.load(Integer.parseInt(getOriginUrl(loadImageOptions.getUrl())));
        } else {
            imageHunter.load(getOriginUrl(loadImageOptions.getUrl()));
        }
        // With caching on, the drawable is set directly and animated drawables are started.
        // Otherwise the bitmap first goes through the options' own transformation, if one is set.
        if (loadImageOptions.isCacheEnabled()){
            imageHunter.into(new DrawableTarget(imageView) {
                @Override
                public void onLoadCompleted(Object model, Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }
            });
        }else{
            imageHunter.into(new BitmapTarget(imageView) {
                @Override
                public void onLoadCompleted(Object model, Bitmap resource) {
                    if(loadImageOptions.getTransformation()!=null){
                        resource = loadImageOptions.getTransformation().transform(resource);
                    }
                    imageView.setImageBitmap(resource);
                }
            });
        }
        if (isEnable) {
            beginProgress(imageView, iLoadImageCallBack);
        }
    }

    /**
     * Loads a bitmap with no target view. Any exception from ImageHunter.with, or a null hunter,
     * reports onFail at once. Circle requests get circleCrop, and a loaded bitmap is passed to
     * onSuccess.
     */
    @Override
    protected void requestBitmapImageWithoutView(Context context, String url, boolean isCircle,
                                                       final IRequestImageCallback loadCallBack) {
        IHunter imageHunter = null;
        try{
            imageHunter = ImageHunter.with(context);
        }catch (Exception e){
            Log.w(TAG, "ImageHunter activity is destroy");
        }
        if(imageHunter == null){
            Log.w(TAG, "data not prepare");
            loadCallBack.onFail();
            return;
        }
        if(isCircle) imageHunter.circleCrop();
        imageHunter.size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .load(url)
                .asBitmap()
                .into(new BitmapTarget() {
                    @Override
                    public void onLoadCompleted(Object model, Bitmap resource) {
                        loadCallBack.onSuccess(resource);
                    }

                    public void onLoadFailed(Object model, Drawable error) {
                        loadCallBack.onFail();
                    }
                });
    }

    /**
     * Reports a random starting value: nextInt(98) yields 0 to 97, and anything at or below 10 is
     * raised to 10, so 4 reports 10 and 55 reports 55.
     */
    private  void beginProgress(ImageView imageView, LoadImageCallback loadCallBack) {
        if (loadCallBack != null) {
            //假百分比进度条
            int progress = new Random().nextInt(98);
            loadCallBack.onLoadingProgress(progress <= 10 ? 10 : progress);
        }
    }

    @Override
    public String wrap(String url, int msgState) {
        if (msgState == 6) {
            return wrapUrl(url);
        }
        return url;
    }

    private static String preFix = "drawable://";

    public static String wrapUrl(String url) {
        return preFix + url;
    }

    public static String getOriginUrl(String url) {
        if (url == null) {
            return url;
        }
        return isPreFix(url) ? url.substring(preFix.length(), url.length()) : url;
    }

    public static boolean isPreFix(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(preFix)) {
            return true;
        }
        return false;
    }

    public void clearCache() {
    }
    /**
     * 指定圆角
     */
    private static class RadiusTransformation implements ITransformation {

        /**
         * Corner radii in pixels, for top-left, top-right, bottom-right and bottom-left.
         */
        private float radiusTL;
        private float radiusTR;
        private float radiusBR;
        private float radiusBL;

        public RadiusTransformation(float radiusTL, float radiusTR, float radiusBR, float radiusBL) {
            this.radiusTL = radiusTL;
            this.radiusTR = radiusTR;
            this.radiusBR = radiusBR;
            this.radiusBL = radiusBL;
        }

        @Override
        public Bitmap transform(Bitmap sourceBitmap, int dstWidth, int dstHeight) {
            if (sourceBitmap == null) {
                return sourceBitmap;
            }
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(((float) dstWidth) / width, ((float) dstHeight) / height);
            Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
            Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.save();
            canvas.clipRect(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawRoundRect(rectF, radiusTL, radiusTL, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(canvas.getWidth() / 2, 0, canvas.getWidth(), canvas.getHeight() / 2);
            canvas.drawRoundRect(rectF, radiusTR, radiusTR, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(canvas.getWidth() / 2, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(rectF, radiusBR, radiusBR, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(0, canvas.getHeight() / 2, canvas.getWidth() / 2, canvas.getHeight());
            canvas.drawRoundRect(rectF, radiusBL, radiusBL, paint);
            canvas.restore();
            return output;
        }
    }

    /**
     * 设置圆角
     */
    private static class CircleTransformation implements ITransformation {

        private int radius;

        public CircleTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap resource, int dstWidth, int dstHeight) {
            if (resource == null) {
                return resource;
            }
            Bitmap output = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, resource.getWidth(), resource.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return output;
        }
    }
}
