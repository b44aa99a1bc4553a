/*
 * Resolves the IM storage directories under the app's external files dir, falling back to internal
 * storage. It also reports external storage mount state, free space and write permission. The
 * camera and compress folders are built on getStorageDir, so each call creates any missing
 * directories in the chain.
 */
package com.fenvolin.lib.im.util.others;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * IM 的存储目录与存储卡状态。
 */
public final class StorageUtils {

    /** 可用空间低于 10 MB 视为不足 */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 存储卡不可用或可用空间不足时返回 true。
     */
    public static boolean isStorageSpaceLow() {
        // Unmounted storage counts as low, so callers treat it as unusable for writing.
        if (!isExternalStorageAvailable()) {
            return true;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // For example, 8 MB available is below 10485760 bytes and returns true.
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean hasWritePermission(Context context) {
        // Android 10 起写应用自己的目录不需要存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // Below Q, the answer depends on WRITE_EXTERNAL_STORAGE being granted to the caller or to
        // this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * IM 根目录：应用的外部文件目录，不可用时退回内部文件目录。
     */
    public static File getStorageDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available. In that case the
        // im folder goes under getFilesDir.
        File dir = context.getExternalFilesDir("im");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "im");
        }
        return mkdirs(dir);
    }

    /** 拍照临时图片目录 */
    public static File getCameraDir(Context context) {
        return mkdirs(new File(getStorageDir(context), "camera"));
    }

    /** 压缩后的图片目录 */
    public static File getCompressDir(Context context) {
        return mkdirs(new File(getStorageDir(context), "compress"));
    }

    /** 应用内部缓存目录 */
    public static File getCacheDirFile(Context context) {
        return context.getCacheDir();
    }

    /** 应用内部文件目录 */
    public static File getDataDirFile(Context context) {
        return context.getFilesDir();
    }

    private static File mkdirs(File dir) {
        // The mkdirs result is ignored, so callers can get a File that does not exist on disk.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
