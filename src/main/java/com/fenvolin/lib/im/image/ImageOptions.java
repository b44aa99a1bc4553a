/*
 * Holds how one image should be loaded and drawn: source url, target size, circle cropping,
 * placeholder resource, animation, caching, corner radius, padding, an optional bitmap
 * transformation and a map of extras. Callers fill a Builder through its chained setters and then
 * call build(). build() passes the builder to the private constructor, which copies the builder's
 * fields into a new instance. The values are then read back through the getters. Only url and
 * corner radius can still be changed after building.
 */
package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

import com.fenvolin.lib.im.R;

import java.util.HashMap;
import java.util.Map;

public class ImageOptions {
    private String url;
    private int width;
    private int height;
    private boolean circle = false;
    /**
     * This default survives only through the no-argument constructor; build() always overwrites it
     * with the builder's value, which is 0 unless placeholder or setPlaceholderColor was called.
     */
    private int placeholderColor = R.color.im_chat_bg;
    private boolean animated = false;
    private boolean cacheEnabled = false;
    /**
     * Receives the source bitmap and returns the bitmap that takes its place; Builder has no
     * setter for it, so instances from build() hold null.
     */
    private Transformation transformation;
    private int cornerRadius;
    /**
     * Float here but int in Builder; the constructor widens the pixel values, e.g. 8 becomes 8.0f.
     */
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private Map<String, Object> extras = new HashMap<>();

    private ImageOptions() {}

    private ImageOptions(Builder builder) {
        this.url = builder.url;
        this.width = builder.width;
        this.height = builder.height;
        this.circle = builder.circle;
        this.placeholderColor = builder.placeholderColor;
        this.animated = builder.animated;
        this.transformation = builder.transformation;
        // Two assignments share this line; paddingLeft is copied here as well.
        this.cornerRadius = builder.cornerRadius;this.paddingLeft = builder.paddingLeft;
        this.paddingTop = builder.paddingTop;
        this.paddingRight = builder.paddingRight;
        this.paddingBottom = builder.paddingBottom;
        this.cacheEnabled = builder.cacheEnabled;
        // The map is not copied: the built options and the builder refer to one and the same
        // instance.
        this.extras = builder.extras;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Options stay changeable after build for url and corner radius only, so every holder of this
     * instance sees such a change.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlaceholderColor() {
        return placeholderColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCircle() {
        return circle;
    }

    public boolean isAnimated() {
        return animated;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    /**
     * Collects option values with chained setters, each returning this; unset fields keep Java
     * defaults: null url, 0 for size, radius, padding and placeholder, false for the flags.
     */
    public static class Builder {
        private String url;
        private int width;
        private int height;
        private boolean circle = false;
        private int placeholderColor;
        private boolean animated = false;
        private boolean cacheEnabled = false;
        private Transformation transformation;
        private int cornerRadius;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private Map<String, Object> extras = new HashMap<>();

        public Builder() {
        }

        /**
         * Each call creates a new ImageOptions from the current field values, so one builder can
         * produce several instances, all sharing the builder's extras map.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The short aliases url, width, height, circle and placeholder only delegate to the
         * matching set method, so both spellings behave the same.
         */
        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder width(int width) {
            return setWidth(width);
        }

        public Builder height(int height) {
            return setHeight(height);
        }

        public Builder circle(boolean circle) {
            return setCircle(circle);
        }

        /**
         * Placeholder drawable or color resource, shown until the image arrives.
         */
        public Builder placeholder(int resId) {
            return setPlaceholderColor(resId);
        }

        public Builder setPlaceholderColor(int placeholderColor) {
            this.placeholderColor = placeholderColor;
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

        public Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }
    }
}
