/*
 * Holds a quoted sticker's static and animated image URLs, group name and title, filled and read
 * through plain accessors. Only the static URL decides what is displayed and whether the sticker
 * counts as valid.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

public class QuoteEmojiDetail {
    private String faceItemAnimationUrl;
    private String faceItemUrl;
    private String faceGroupName;
    private String title;

    public String getFaceItemAnimationUrl() {
        return faceItemAnimationUrl;
    }

    public void setFaceItemAnimationUrl(String faceItemAnimationUrl) {
        this.faceItemAnimationUrl = faceItemAnimationUrl;
    }

    public String getFaceItemUrl() {
        return faceItemUrl;
    }

    public void setFaceItemUrl(String faceItemUrl) {
        this.faceItemUrl = faceItemUrl;
    }

    public String getFaceGroupName() {
        return faceGroupName;
    }

    public void setFaceGroupName(String faceGroupName) {
        this.faceGroupName = faceGroupName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns faceItemUrl only when it is non-null and non-empty, otherwise null; the animation
     * URL is never used as a fallback, so a sticker with only an animation URL yields null.
     */
    public String getDisplayUrl() {
        if (!TextUtils.isEmpty(faceItemUrl)) {
            return faceItemUrl;
        }
        return null;
    }

    /**
     * For example, faceItemUrl "" makes getDisplayUrl return null, so this returns false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getDisplayUrl());
    }
}
