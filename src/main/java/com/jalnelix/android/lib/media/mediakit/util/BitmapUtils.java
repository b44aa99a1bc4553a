package com.jalnelix.android.lib.media.mediakit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

public class BitmapUtils {

    /**
     * Decodes a file, sub-sampled by powers of two so that it stays within the limits where it
     * can. Returns null when the file is not a decodable image.
     */
    public static Bitmap decodeFile(String path, int limitWidth, int limitHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (limitWidth > 0 && limitHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= limitWidth
                    && options.outHeight / (sampleSize * 2) >= limitHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The EXIF orientation in degrees (0, 90, 180 or 270); 0 when it cannot be read.
     */
    public static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns a copy scaled down to fit the limits with its aspect kept, or the bitmap itself when
     * it already fits. The caller recycles the result; the source is left alone.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int limitWidth, int limitHeight) {
        if (bitmap == null || limitWidth <= 0 || limitHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min(limitWidth * 1f / bitmap.getWidth(), limitHeight * 1f / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
