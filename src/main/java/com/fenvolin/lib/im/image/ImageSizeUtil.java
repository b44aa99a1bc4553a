/*
 * Works out an image's width, height and height-to-width ratio without decoding its pixels. For
 * http urls the values come from the w and h query parameters. For anything else they come from
 * reading the file's bounds, swapped when the file is rotated by 90 or 270 degrees. An empty url,
 * missing data or any exception yields an ImageSize whose fields are all zero.
 */
package com.fenvolin.lib.im.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.ImageUtils;
import com.fenvolin.lib.im.util.others.UrlParamUtils;

import java.util.Map;

public class ImageSizeUtil {

    public static ImageSize getImageSize(String imageUrl) {
        ImageSize imageSize = new ImageSize();
        if(TextUtils.isEmpty(imageUrl)) {
            return imageSize;
        }
        try {
            // The "http" prefix also matches https urls.
            if(imageUrl.startsWith("http")) {
                Map<String, String> params = UrlParamUtils.parseParams(imageUrl);
                if(params == null || params.size() == 0) {
                    return imageSize;
                }else {
                    // Both parameters are required. For example, ?w=400&h=300 gives 400 by 300 and
                    // a ratio of 0.75. Because the division is in float, w=0 gives an infinite
                    // ratio rather than an exception.
                    if(params.containsKey("w") && params.containsKey("h")) {
                        imageSize.width = Integer.parseInt(params.get("w"));
                        // If h is not a number, the exception is caught below after width has
                        // already been set. The returned size then has a width but zero height and
                        // ratio.
                        imageSize.height = Integer.parseInt(params.get("h"));
                        imageSize.ratio = (imageSize.height * 1.0f) / imageSize.width;
                        return imageSize;
                    }
                    return imageSize;
                }
            }else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 设置进行测量图片信息
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // bitmap is allocated.
                BitmapFactory.decodeFile(imageUrl, options);
                // A missing or undecodable file leaves no usable bounds, so the zero size is
                // returned.
                if(options.outWidth <= 0 || options.outHeight <= 0) {
                    return imageSize;
                }
                int rotateDegree = ImageUtils.getRotationDegrees(imageUrl);
                // For example, a file stored as 4000 by 3000 with a 90-degree rotation is reported
                // as 3000 by 4000, with a ratio of about 1.33.
                if(rotateDegree == 90 || rotateDegree == 270) {
                    imageSize.width = options.outHeight;
                    imageSize.height = options.outWidth;
                    imageSize.ratio = (imageSize.height * 1.0f) / imageSize.width;
                    return imageSize;
                }else {
                    imageSize.width = options.outWidth;
                    imageSize.height = options.outHeight;
                    imageSize.ratio = (imageSize.height * 1.0f) / imageSize.width;
                    return imageSize;
                }
            }
        }catch (Exception e) {
            Logger2.d("getImageSize fail:" + e.getMessage());
            return imageSize;
        }
    }


    public static class ImageSize {
        public int width;
        public int height;
        public double ratio;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
