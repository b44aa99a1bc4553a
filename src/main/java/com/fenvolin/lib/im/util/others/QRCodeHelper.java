/*
 * Decodes a QR code from a Bitmap with ZXing. The pixels are copied into an ARGB int array, turned
 * into luminance, binarized by HybridBinarizer and handed to the QR reader.
 */
package com.fenvolin.lib.im.util.others;

import android.graphics.Bitmap;

import com.fenvolin.lib.im.util.Logger2;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 识别图片中的二维码。
 */
public final class QRCodeHelper {

    private QRCodeHelper() {
    }

    /**
     * 返回二维码内容，图片里没有二维码时返回 null；scene 只用于日志。
     */
    public static String scanQrCode(Bitmap bitmap, String scene) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The array holds one int per pixel with a stride equal to the width, so it stores the
        // whole bitmap row by row.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binary).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            Logger2.warn("scan qrcode fail(" + scene + "):" + e);
            return null;
        }
    }
}
