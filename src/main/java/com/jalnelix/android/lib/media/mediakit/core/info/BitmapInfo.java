/*
 * Wraps a Bitmap as sized media whose duration is always 0. It counts as valid only while the
 * bitmap is non-null and not recycled.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

import android.graphics.Bitmap;

import java.util.Objects;

public class BitmapInfo implements SizedMediaInfo {

    private Bitmap bitmap;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isValid() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public int getDuration() {
        return 0;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Equality and the hash use only the bitmap, so two infos with the same bitmap but different
     * width or height compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BitmapInfo)) {
            return false;
        }
        BitmapInfo otherInfo = (BitmapInfo) obj;
        return Objects.equals(this.bitmap, otherInfo.bitmap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.bitmap);
    }

}
