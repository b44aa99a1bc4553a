package com.fenvolin.lib.im.util.others;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Static helpers that decode, scale, rotate, compress and save bitmaps, and read image sizes from
 * local files or from the w/h query parameters of http URLs.
 */
public class ImageUtils {
    private static final String IMAGES_SUB_DIRECTORY = "images";
    private static final int SDK_INT_Q = 29;

    /**
     * Plain holder whose fields stay 0 when getImageSize cannot read a size; ratio is height
     * divided by width.
     */
    public static class ImageSize {
        public int width;
        public int height;
        public double ratio;
    }

    public static Drawable toDrawable(Resources res, Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        return new BitmapDrawable(res, bitmap);
    }

    /**
     * Returns a new bitmap decoded from the compressed bytes and leaves the input bitmap as it is.
     * maxLength is in KB, and zero or a negative value falls back to 500.
     */
    public static Bitmap compressToMaxKb(Bitmap bitmap, int maxLength, boolean isPng) {
        if (maxLength <= 0) {
            maxLength = 500;
        }

        Bitmap returnBitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Only this first pass uses isPng; once it is over the limit, every later pass is JPEG.
        bitmap.compress(isPng ? CompressFormat.PNG : CompressFormat.JPEG, 70, byteArrayOutputStream);
        int quality = 70;
        // Integer division by 1024 rounds down, so with maxLength 500 anything under 501 * 1024 =
        // 513024 bytes passes. Loop passes use qualities 70, 60, 50 and so on.
        while (byteArrayOutputStream.toByteArray().length / 1024 > maxLength && quality >= 0) {
            byteArrayOutputStream.reset();
            bitmap.compress(CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        returnBitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, null);
        return returnBitmap;
    }

    /**
     * The first decode reads only the bounds, so the full image is never loaded at full size; the
     * second decodes with the sample size. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledFile(String path, int reqLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // If the bounds pass failed, outWidth and outHeight are -1 and the sample size stays 1.
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqLength);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * fileType is the extension with its dot, for example ".png", and a null fileType throws here.
     * The file name is the current millis plus fileType, but saveJpegToDirectory always writes
     * JPEG data. maxDpi is the longest-side limit handed to decodeSampledFile. Returns the saved
     * path or null.
     */
    public static String saveCompressedFile(Context context, String filePath, String fileType, int maxDpi, int maxKb) {
        String returnFilePath = null;
        boolean isPng = fileType.equals(".png");
        Bitmap srcBitmap = decodeSampledFile(filePath, maxDpi);
        if (srcBitmap == null) {
            return null;
        }
        Bitmap bitmap = compressToMaxKb(srcBitmap, maxKb, isPng);
        String fileName = System.currentTimeMillis() + fileType;
        String directory = StorageUtils.getCompressDir(context).getAbsolutePath() + File.separator;
        returnFilePath = saveJpegToDirectory(context, bitmap, directory, fileName);
        return returnFilePath;
    }

    /**
     * Returns null for a null or recycled bitmap, or when createBitmap throws an exception. For
     * PNG sources the rotation is reversed.
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int width, int degree, boolean isPng) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        // 压缩后保存的图片同样存在旋转问题，需要原路旋转回来
        degree = isPng ? (0 - degree) : degree;
        // The rotation is added before the scale, but the scale is uniform, so the result size
        // does not depend on the order.
        matrix.postRotate(degree);
        if (bitmap.getWidth() > width) {
            // 按原来的大小按比率缩放
            float scaledPropertion = width;
            // This reduces to width / bitmap width, so both axes get the same factor and the
            // aspect ratio holds. A 2000x1000 bitmap with width 500 gets 0.25 on both axes and
            // becomes 500x250.
            float scaledPropertionHeight = 1.0f * bitmap.getHeight() * scaledPropertion / bitmap.getWidth()
                    / bitmap.getHeight();
            matrix.postScale(scaledPropertion / bitmap.getWidth(), scaledPropertionHeight);
        }
        Bitmap returnMap = null;
        try {
            returnMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // 一般不会报错，捕获可能溢出的异常
        }
        return returnMap;
    }

    /**
     * Shrinks only bitmaps wider than width and keeps the aspect ratio; narrower ones go through
     * createBitmap unscaled. Uses the same scale maths as rotateAndScale.
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (bitmap.getWidth() > width) {
            // 按原来的大小按比率缩放
            float scaledPropertion = width;
            float scaledPropertionHeight = 1.0f * bitmap.getHeight() * scaledPropertion / bitmap.getWidth()
                    / bitmap.getHeight();
            matrix.postScale(scaledPropertion / bitmap.getWidth(), scaledPropertionHeight);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Unreadable or missing EXIF data gives 0.
     */
    public static int getRotationDegrees(String filePath) {
        int rotationExif = readExifOrientation(filePath);
        return exifToDegrees(rotationExif);
    }

    /**
     * Returns ORIENTATION_NORMAL when the tag is absent, but 0 when the file cannot be read;
     * exifToDegrees maps both to 0 degrees.
     */
    public static int readExifOrientation(String path) {
        int attribute = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Logger2.d("has fail:" + e.getMessage());
            return 0;
        }
        return attribute;
    }

    /**
     * Height divided by width, so w=400, h=300 gives 0.75. Returns 0 for an empty path, an http
     * URL without both w and h, or non-numeric values. Unlike getImageSize, it does not apply EXIF
     * rotation.
     */
    public static double getImageAspectRatio(String filePath) {
        double aspect = 0.00;
        if (TextUtils.isEmpty(filePath)) {
            return aspect;
        }
        try {
            int width;
            float height;
            // Also matches https URLs.
            if (filePath.startsWith("http")) {
                // http 开头
                Map<String, String> params = UrlParamUtils.parseParams(filePath);
                if (params != null && params.size() != 0 && params.containsKey("w") && params.containsKey("h")) {
                    width = Integer.parseInt(params.get("w"));
                    height = Integer.parseInt(params.get("h")) * 1.00f;
                } else {
                    return aspect;
                }
            } else {
                // 本地文件
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // When the file cannot be decoded, both outputs are -1, so the ratio comes out as
                // 1.0.
                BitmapFactory.decodeFile(filePath, options);
                height = options.outHeight * 1.00f;
                width = options.outWidth;
            }
            // height is a float, so a zero width gives Infinity or NaN instead of throwing.
            aspect = height / width;
        } catch (Exception e) {
            Logger2.d("has fail:" + e.getMessage());
        }
        return aspect;
    }

    /**
     * Only the longer side is checked, and the quotient is truncated: 4000x3000 with maxLength
     * 1080 gives 3. Square images match neither branch and always get 1.
     */
    public static int calculateSampleSize(int width, int height, int maxLength) {
        int size = 1;
        if (width > height && width > maxLength) {
            // 如果图片宽度大于显示宽度，按照宽度进行缩放
            size = width / maxLength;
        } else if (width < height && height > maxLength) {
            // 如果图片高度大于显示高度，按照高度进行缩放
            size = height / maxLength;
        }
        // Reached with a negative maxLength, whose quotient is zero or negative.
        if (size <= 0) {
            size = 1;
        }
        return size;
    }

    /**
     * 将bitmap保存为jpg文件
     *
     * @param directory 保存的文件夹路径，如果为空将保存到默认路径统一管理
     * @param fileName  文件名，如果为空将使用 [时间戳.jpg] 作为文件名
     * @return 返回保存的文件路径，如果保存失败则返回 null
     */
    public static String saveJpegToDirectory(Context context, Bitmap bitmap, String directory, String fileName) {
        String result = null;
        if (bitmap == null) {
            return result;
        }
        // Each of these checks returns null before any file is touched.
        if (!StorageUtils.isExternalStorageAvailable()) {
            return result;
        }
        if (!StorageUtils.hasWritePermission(context)) {
            return result;
        }

        BufferedOutputStream bos = null;
        try {
            // An empty directory falls back to the images folder under the storage dir, and an
            // empty file name falls back to millis + ".jpg".
            if (TextUtils.isEmpty(directory)) {
                directory = StorageUtils.getStorageDir(context).getAbsolutePath()
                        + File.separator + IMAGES_SUB_DIRECTORY;
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }

            // 在指定的文件夹中创建文件
            File dirFile = new File(directory);
            // The mkdirs result is not checked; if the directory is still missing, opening the
            // stream throws and the method returns null.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // Avoids a doubled separator when directory already ends with one, as
            // saveCompressedFile passes it.
            if (directory.endsWith(File.separator)) {
                result = directory + fileName;
            } else {
                result = directory + File.separator + fileName;
            }
            File file = new File(result);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 创建缓冲流
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // 将图片压缩到输出流，Bitmap.compress 会调用到 native 方法执行压缩并写入文件，这个过程可能会消耗一些时间
            bitmap.compress(CompressFormat.JPEG, 100, bos);
            // 保存图片后发送广播通知更新数据库
            if (file.exists()) {
                // Lets the media scanner index the new file so it shows up in galleries.
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Logger2.d("has fail:" + e.getMessage());
            result = null;
        } catch (Error e) {
            // Errors such as OutOfMemoryError during compression also give null instead of
            // propagating.
            Logger2.d("has fail:" + e.getMessage());
            result = null;
        } finally {
            // The stream is closed on every path; a close failure is only logged and does not
            // change result.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    Logger2.d("has fail:" + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 将 bitmap 保存到 MediaStore 中
     *
     * @return 保存成功时返回图片的 Uri，否则返回 null
     */
    public static Uri insertImageToGallery(Context context, Bitmap bitmap, String directory, String fileName) {
        // Default subfolder under Pictures.
        if (TextUtils.isEmpty(directory)) {
            directory = "KDImages";
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".jpg";
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // Android_Q 增加的根据存储路径的字段
        if (Build.VERSION.SDK_INT >= SDK_INT_Q) {
            // From Android Q the row carries a relative path and the file is not created here.
            // Below Q the file is created up front and its absolute path goes in DATA.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + directory);
        } else {
            // 创建文件夹
            String absoluteFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + directory;
            FileUtils.createFile(absoluteFilePath, fileName);
            values.put(MediaStore.Images.Media.DATA, absoluteFilePath + File.separator + fileName);
        }

        ContentResolver resolver = context.getContentResolver();
        // insert may return null; compressToTarget then returns false and null is returned.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // 使用保存到其他文件方式保存
        boolean hasFileSaveDone = compressToTarget(context, bitmap, uri);
        if (hasFileSaveDone) {
            // The scan broadcast is sent only below Q.
            if (Build.VERSION.SDK_INT < SDK_INT_Q) {
                // 通常用于更新媒体库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
            }
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * 压缩 bitmap 到目标位置，并指定文件路径是 String 还是 Uri，主要用于 Android_Q 版本后进行 bitmap 保存
     *
     * @param target 可以是文件路径或者 Uri
     * @return boolean 是否保存成功
     */
    public static boolean compressToTarget(Context context, Bitmap bitmap, Object target) {
        // target is a file path String or a content Uri, and only those two open a stream. The
        // stream this method opens is always closed.
        boolean hasSuccess = false;
        if (bitmap == null || target == null) {
            return hasSuccess;
        }
        OutputStream os = null;
        // Always JPEG at quality 100, for both target kinds.
        CompressFormat compressFormat = CompressFormat.JPEG;
        try {
            // 图片存在处理
            if (target instanceof String) {
                os = new FileOutputStream((String) target);
            } else if (target instanceof Uri) {
                ContentResolver resolver = context.getContentResolver();
                os = resolver.openOutputStream((Uri) target);
            }
            // 将图片转为输出流写入文件，png 会忽略压缩参数，采用无损压缩
            bitmap.compress(compressFormat, 100, os);
            hasSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasSuccess;
    }

    /**
     * 转为圆形的图片，可以设置边框的大小，颜色固定为白色，
     *
     * @param strokeWidth 边框大小不能是按奇数的有些手机会有毛边
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int strokeWidth) {
        // bitmap must be non-null and is not recycled. The output is a bitmapWidth square, so a
        // taller bitmap loses its lower rows and a shorter one leaves the bottom of the circle
        // transparent.
        int bitmapWidth = bitmap.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawCircle(bitmapWidth / 2, bitmapWidth / 2, bitmapWidth / 2, paint);
        // Must come after the circle is drawn: SRC_IN keeps the bitmap's pixels only where the
        // circle is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (strokeWidth > 0) {
            // 奇数现有手机有锯齿
            if (strokeWidth % 2 == 1) {
                // Odd widths go up by one, so 3 becomes 4.
                strokeWidth = strokeWidth + 1;
            }
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(strokeWidth);
            // The radius shrinks by half the stroke so the stroke stays inside the bitmap: width
            // 200 and stroke 4 give radius 98, painted from 96 to 100.
            canvas.drawCircle(bitmapWidth / 2, bitmapWidth / 2, bitmapWidth / 2 - (strokeWidth / 2), strokePaint);
        }
        return newBitmap;
    }

    /**
     * Fields stay 0 for an empty path, an http URL without both w and h, or a parse failure. ratio
     * is worked out in float and widened to double.
     */
    public static ImageSize getImageSize(String filePath) {
        ImageSize imageSize = new ImageSize();
        if (TextUtils.isEmpty(filePath)) {
            return imageSize;
        }
        try {
            if (filePath.startsWith("http")) {
                // http 开头
                Map<String, String> params = UrlParamUtils.parseParams(filePath);
                if (params != null && params.size() != 0 && params.containsKey("w") && params.containsKey("h")) {
                    imageSize.width = Integer.parseInt(params.get("w"));
                    imageSize.height = Integer.parseInt(params.get("h"));
                    imageSize.ratio = imageSize.height * 1.00f / imageSize.width;
                }
            } else {
                // 本地文件
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // 90 and 270 degree EXIF rotations swap the sides so the size matches how the
                // image is shown: 4000x3000 tagged ROTATE_90 gives width 3000, height 4000 and
                // ratio about 1.333.
                int walk = getRotationDegrees(filePath);
                if (walk == 90 || walk == 270) {
                    imageSize.width = options.outHeight;
                    imageSize.height = options.outWidth;
                    imageSize.ratio = imageSize.height * 1.00f / imageSize.width;
                } else {
                    imageSize.width = options.outWidth;
                    imageSize.height = options.outHeight;
                    imageSize.ratio = imageSize.height * 1.00f / imageSize.width;
                }
            }
        } catch (Exception e) {
            Logger2.d("getImageSize fail:" + e.getMessage());
        }
        return imageSize;
    }

    /**
     * Flip and transpose orientations are not pure rotations and map to 0, like any unknown value.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }
}
