/*
 * Carries per-image display settings: url, placeholder, target size, square crop, fade-in, cache
 * skipping, a size limit and extras. Callers set values on the nested Builder, and build copies
 * them into a new DisplayOptions. After that, only the url can be changed, through setImageUrl.
 * BitmapProcessor is a hook that turns one bitmap into another.
 */
package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

import com.fenvolin.lib.im.R;

import java.util.HashMap;
import java.util.Map;

public class DisplayOptions {

    private String imageUrl;
    //占位图id
    private int placeholderResId = R.color.im_chat_bg;
    //如果需要截取方形图设置
    private int width;
    private int height;
    private boolean squareImage = false;
    // 是否需要淡入效果
    private boolean fadeIn = false;

    private boolean skipMemoryCache = false;

    /**
     * For instances made by the builder, this map is replaced by the builder's own map.
     */
    private Map<String,Object> extras = new HashMap<String,Object>();

    private BitmapProcessor postProcessor;

    private int maxSize;

    /**
     * Private constructors mean outside code can only get instances through Builder.build.
     */
    private DisplayOptions() {}

    /**
     * Primitives are copied, but extras is assigned by reference. Two builds from one builder
     * therefore share a single extras map.
     */
    private DisplayOptions(Builder builder) {
        this.imageUrl = builder.imageUrl;
        this.width = builder.width;
        this.height = builder.height;
        this.squareImage = builder.squareImage;
        this.placeholderResId = builder.placeholderResId;
        this.fadeIn = builder.fadeIn;
        this.postProcessor = builder.postProcessor;
        this.maxSize = builder.maxSize;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.extras = builder.extras;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSquareImage() {
        return squareImage;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public BitmapProcessor getPostProcessor() {
        return postProcessor;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    /**
     * Each setter returns the builder for chaining. build can be called more than once, and each
     * call yields a new DisplayOptions from the current values.
     */
    public static class Builder {
        private String imageUrl;
        //占位图id
        private int placeholderResId ;
        private int width;
        private int height;
        private boolean squareImage = false;
        // 是否需要淡入效果
        private boolean fadeIn = false;
        private BitmapProcessor postProcessor;
        /**
         * The value is 0 unless setMaxSize is called.
         */
        private int maxSize;
        private boolean skipMemoryCache = false;
        private Map<String,Object> extras = new HashMap<String,Object>();

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSquareImage(boolean isSquareImage) {
            this.squareImage = isSquareImage;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }
    }



    public interface BitmapProcessor {
        /**
         * Process incoming bitmap and return modified one.
         *
         * @param bitmap Original bitmap
         * @return Processed bitmap
         */
        Bitmap process(Bitmap bitmap);
    }
}
