/*
 * Creates an empty file in a directory, making the directory first if needed, and checks whether a
 * path exists. An IOException is logged and turned into null.
 */
package com.fenvolin.lib.im.util.others;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;

import java.io.File;
import java.io.IOException;

/**
 * 文件创建与存在判断。
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 在目录下新建空文件，失败返回 null。
     */
    public static File createFile(File dir, String fileName) {
        if (dir == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            // A missing directory that mkdirs cannot create ends the call with null.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File file = new File(dir, fileName);
            // An existing file is returned as is, so a second call yields the same file without
            // truncating it.
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            Logger2.error("create file fail:" + fileName, e);
        }
        return null;
    }

    public static File createFile(String dirPath, String fileName) {
        // An empty or null dirPath gives null before any File is built.
        return TextUtils.isEmpty(dirPath) ? null : createFile(new File(dirPath), fileName);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
