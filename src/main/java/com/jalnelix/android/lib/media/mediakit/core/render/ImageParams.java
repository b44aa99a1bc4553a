/*
 * Holds per-layer image settings read by BlendFilter.setEffect, with each accessor synchronized.
 * Each path and URL pair is kept exclusive by its setters: setting one clears the other.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class ImageParams extends TextStyle {
    private boolean enabled; //是否启用
    private String imagePath;
    private String imageUrl; //url
    private String assetPath;
    private String assetUrl;
    /**
     * BlendFilter uploads this value as its blend-mode uniform.
     */
    private int frameIndex;
    /**
     * BlendFilter only decodes the image and asset sources while this flag is true.
     */
    private boolean flipped;
    /**
     * Set while this layer is blended together with the layers after it.
     */
    private boolean chained;

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized String getImagePath() {
        return imagePath;
    }

    /**
     * Clearing the URL here matters because BlendFilter prefers a non-empty URL over the path.
     */
    public synchronized void setImagePath(String path) {
        this.imagePath = path;
        imageUrl = null;
    }

    public synchronized String getImageUrl() {
        return imageUrl;
    }

    public synchronized void setImageUrl(String url) {
        this.imageUrl = url;
        imagePath = null;
    }

    public synchronized String getAssetUrl() {
        return assetUrl;
    }

    public synchronized void setAssetUrl(String url) {
        this.assetUrl = url;
        assetPath = null;
    }

    public synchronized String getAssetPath() {
        return assetPath;
    }

    public synchronized void setAssetPath(String path) {
        this.assetPath = path;
        assetUrl = null;
    }

    public synchronized int getFrameIndex() {
        return frameIndex;
    }

    public synchronized boolean isChained() {
        return chained;
    }

    public synchronized void setChained(boolean chained) {
        this.chained = chained;
    }

    synchronized boolean isFlipped() {
        return flipped;
    }

    synchronized void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
