/*
 * Works out image dimensions and fits them into a display box. getImageSize reads the size either
 * from the "w" and "h" query parameters of an http address, parsed by parseParamsFromUrlToMap, or
 * from a local file's decoded bounds. For a file, it swaps width and height when the EXIF
 * orientation, turned into degrees by getImgOrientation and getImgDegreeByOrientation, is 90 or
 * 270. convertSize then scales that size to fit within a maximum width and height while keeping
 * the aspect ratio. It falls back to a wrap-content size when no dimensions could be read.
 */
package com.fenvolin.lib.im.ui.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ScanUtils {
    /**
     * 根据给定的url字符获取宽和高，如果是网络地址则通过parseParamsFromUrlToMap解析；
     * 如果是图片地址，则使用BitmapFactory.decodeFile解析，
     * 同时根据图片exif信息，存在旋转角度则交换宽和高
     */
    public static ScanImageSize getImageSize(String imagePath) {
        ScanImageSize scanImageSize = new ScanImageSize();
        // Null or empty input returns a size of 0x0 with ratio 0.
        if (TextUtils.isEmpty(imagePath)) {
            return scanImageSize;
        }

        try {
            // Any string starting with "http" counts as remote, including "https". Its size comes
            // only from query parameters and the image itself is never fetched.
            if (imagePath.startsWith("http")) {
                Map<String, String> dataMap = parseParamsFromUrlToMap(imagePath);

                // If either parameter is absent, the result stays 0x0. A non-numeric value makes
                // parseInt throw, which the catch below logs, leaving whatever fields were already
                // set.
                if (!dataMap.isEmpty() && (dataMap.containsKey("w") && dataMap.containsKey("h"))) {
                    scanImageSize.width = Integer.parseInt(dataMap.get("w"));
                    scanImageSize.height = Integer.parseInt(dataMap.get("h"));
                    scanImageSize.ratio = scanImageSize.height * 1F / scanImageSize.width;
                }
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Only the header is decoded to fill outWidth and outHeight, so no pixel memory is
                // allocated.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, opts);

                int rotatedDegree = getImgRotatedDegree(imagePath);
                // Sizes are reported as displayed. For example, a file stored as 4000x3000 with
                // ROTATE_90 yields width 3000, height 4000 and ratio 1.333.
                if (rotatedDegree == 90 || rotatedDegree == 270) {
                    scanImageSize.width = opts.outHeight;
                    scanImageSize.height = opts.outWidth;
                    scanImageSize.ratio = scanImageSize.height * 1F / scanImageSize.width;
                } else {
                    scanImageSize.width = opts.outWidth;
                    scanImageSize.height = opts.outHeight;
                    scanImageSize.ratio = scanImageSize.height * 1F / scanImageSize.width;
                }
            }

        } catch (Exception e) {
            Logger2.d("ScanUtils getImageSize fail:" + e.getMessage());
        }

        return scanImageSize;
    }

    public static Map<String, String> parseParamsFromUrlToMap(String url) {
        Map<String, String> parametersMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return parametersMap;
        }
        int position = url.indexOf('?');
        if (position == -1) {
            return parametersMap;
        }

        String urlParams = url.substring(position + 1, url.length());
        String[] properties = urlParams.split("&");
        for (String parameter : properties) {
            String[] parts = parameter.split("=");
            // Pairs with no '=' or an empty key are skipped. Only the text between the first and
            // second '=' is kept as the value, and a repeated key keeps its last value.
            if (parts.length > 1 && parts[0].length() > 0) {
                try {
                    // Only values are URL-decoded; keys are stored as they appear.
                    parametersMap.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    //ignore
                }
            }
        }

        return parametersMap;
    }

    /**
     * 功能：返回图片的旋转角度
     *
     * @param path 文件路径
     * @return 图片角度
     */
    public static int getImgRotatedDegree(String path) {
        return getImgDegreeByOrientation(getImgOrientation(path));
    }

    /**
     * 功能：获取图片的 orientation
     *
     * @param file 文件路径
     * @return orientation 方向
     */
    public static int getImgOrientation(String file) {

        // Stays 0 if the file cannot be read. A missing tag gives ORIENTATION_NORMAL instead, and
        // both map to 0 degrees.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(file);

            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

        } catch (IOException e) {
            Logger2.d("ScanUtils getImgOrientation fail:" + e.getMessage());
        }

        return orientation;
    }

    /**
     * 根据规则转换图片尺寸
     */
    public static ScanImageSize convertSize(Context context, String imagePath, int maxHeight, int maxWidth) {
        // Parameter order is maxHeight then maxWidth, the reverse of the usual width-first order.
        ScanImageSize srcItem = getImageSize(imagePath);
        ScanImageSize dstItem = new ScanImageSize();

        // With no usable size, wrapWH marks the result as a fallback rather than a fitted size.
        // The bounds come from DensityUtils2 when a context is available, and from the given
        // maximums otherwise.
        if (srcItem.width == 0 || srcItem.height == 0) {
            //无法获取尺寸时，需要宽高自适应
            if (context != null) {
                dstItem.width = DensityUtils2.getScreenWidth(context);
                dstItem.height = DensityUtils2.getScreenHeight(context);
            } else {
                dstItem.height = maxHeight;
                dstItem.width = maxWidth;
            }

            dstItem.wrapWH = true;
            return dstItem;
        }

        // For landscape, the width is filled first and the height is clamped if it overflows. For
        // example, 4000x3000 into 1080x1920 gives 1080x810.
        if (srcItem.width > srcItem.height) {
            //以宽填满
            dstItem.width = maxWidth;
            dstItem.height = calHeightByWidth(srcItem.width, srcItem.height, dstItem.width);
            if (dstItem.height > maxHeight) {
                dstItem.height = maxHeight;
                dstItem.width = calWidthByHeight(srcItem.width, srcItem.height, dstItem.height);
            }
            return dstItem;

        } else if (srcItem.width < srcItem.height) {
            //以高填满
            dstItem.height = maxHeight;
            dstItem.width = calWidthByHeight(srcItem.width, srcItem.height, dstItem.height);
            if (dstItem.width > maxWidth) {
                dstItem.width = maxWidth;
                dstItem.height = calHeightByWidth(srcItem.width, srcItem.height, dstItem.width);
            }
            return dstItem;
        } else {
            //宽高相等
            dstItem.height = Math.min(maxHeight, maxWidth);
            dstItem.width = dstItem.height;
            return dstItem;
        }
    }

    /**
     * 等比算法 根据给定的宽，自适应计算高
     */
    private static int calHeightByWidth(int srcWidth, int srcHeight, int dstWidth) {
        // The result is truncated toward zero. Callers pass a non-zero srcWidth because
        // convertSize returns early on zero sizes.
        return (int) (srcHeight * dstWidth * 1F / srcWidth);
    }

    /**
     * 等比算法 根据给定的高，自适应计算宽
     */
    private static int calWidthByHeight(int srcWidth, int srcHeight, int dstHeight) {
        return (int) (srcWidth * dstHeight * 1F / srcHeight);
    }

    /**
     * 功能：根据图片的方向返回图片旋转的角度
     *
     * @param orientation 方向
     * @return 图片要旋转的角度
     */
    public static int getImgDegreeByOrientation(int orientation) {
        // Only the three pure rotations map to angles; flip, transpose and unknown values give 0.
        int rotatedDegree = 0;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedDegree = 270;
                break;
            default:
                break;
        }
        return rotatedDegree;
    }

    public static class ScanImageSize {
        public int width;
        public int height;
        /**
         * Holds height divided by width, so values above 1 mean portrait.
         */
        public double ratio;
        /**
         * Set to true only by convertSize when the source size could not be read.
         */
        public boolean wrapWH = false;
    }
}
