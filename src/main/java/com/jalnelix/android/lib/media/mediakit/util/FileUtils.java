/*
 * Reads text files from a path or from the app's assets into one string, and deletes files by File
 * or path. Read failures are caught, so a missing or unreadable file yields the text gathered so
 * far, often an empty string, rather than an exception.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * 读取文件到字符串
     * @param path 文件路径
     * */
    public static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(path);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            // Each line is followed by '\n', so the result always ends with a newline when at
            // least one line was read, even if the file itself did not.
            while((line = reader.readLine()) != null){
                builder.append(line);
                builder.append('\n');
            }
            reader.close();
        } catch (Exception e) {

        }
        return builder.toString();
    }

    /**
     * 读取assets中的文件到字符串
     * @param fileName 文件名
     * */
    public static String readAsset(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        // Both the asset stream and the reader are closed by try-with-resources, including when a
        // read fails.
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static boolean deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                // The return value reflects only that the file existed; the boolean from delete()
                // is not consulted.
                file.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean deletePath(String path) {
        try {
            // A null or empty path returns false before any File is built.
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            return deleteFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
