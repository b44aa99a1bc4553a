/*
 * Sets up a file loader once per process, backed by a disk cache in a "docs" folder under app
 * storage. It exposes that loader, the cache and the cache's MD5 file-name generator through
 * static getters. init must run before getFileName, getFileLoader or getFileCache, because those
 * read static fields that stay null until it does. Two helpers work on server files: one fetches a
 * file's public URL through the request layer, and one builds signed query parameters from a file
 * id and a time.
 */
package com.fenvolin.lib.im.ui.file;

import android.content.Context;

import com.fenvolin.lib.file.loader.Configuration;
import com.fenvolin.lib.file.loader.DefaultConfigurationFactory;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.cache.disk.DiskCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.UnlimitedDiscCache;
import com.fenvolin.lib.file.loader.cache.disk.impl.ext.LruDiskCache;
import com.fenvolin.lib.file.loader.cache.disk.naming.Md5FileNameGenerator;
import com.fenvolin.lib.file.loader.download.BaseFileDownloader;
import com.fenvolin.lib.file.loader.util.QueueProcessingType;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.FileUrlResponse;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.EncryptUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;

import java.io.File;

/**
 * Function:  文件存储管理
 *
 */
public class IMFileManager {

    /**
     * Guards init, so later calls leave the existing loader and cache in place.
     */
    private static boolean hasInit = false;

    private static FileLoader sFileLoader;

    private static DiskCache sFileDiskCache;

    private static Md5FileNameGenerator sFileNameGenerator;

    /**
     * 初始化
     */
    public static void init(Context context) {
        if (hasInit) {
            return;
        }
        // initFileLoader sets all three static fields, and hasInit is set only after it returns.
        initFileLoader(context);
        hasInit = true;
    }

    private static void initFileLoader(Context context) {
        File fileCacheDir = getFileCacheDir(context);
        sFileNameGenerator = new Md5FileNameGenerator();
        DiskCache diskCache = null;
        try {
            // Any exception from building the LRU cache is swallowed here. That leaves diskCache
            // null, so the block below substitutes an unbounded cache in the same directory.
            diskCache = new LruDiskCache(fileCacheDir, sFileNameGenerator, 0,
                    500);
        } catch (Exception e) {
        }

        // LRU缓存创建失败时使用不限大小的缓存
        if (diskCache == null) {
            diskCache = new UnlimitedDiscCache(fileCacheDir, null,
                    new Md5FileNameGenerator());
        }
        // The same cache instance goes into the loader config, so getFileCache and the loader read
        // and write the same files.
        sFileDiskCache = diskCache;

        Configuration config = new Configuration.Builder()
                .setDownloadExecutor(
                        DefaultConfigurationFactory.createExecutor(4, 5,
                                QueueProcessingType.FIFO))
                .setDiskCache(diskCache)
                .setDownloader(new BaseFileDownloader(context, 10000, 50000))
                .build();
        sFileLoader = new FileLoader(config);
    }

    /**
     * 获取url对应的缓存文件名
     */
    public static String getFileName(String url) {
        // Throws NullPointerException if init has not run, because the generator is created there.
        // The name comes from the URL alone, so equal URLs give the same cache file name.
        return sFileNameGenerator.generate(url);
    }

    public static FileLoader getFileLoader() {
        return sFileLoader;
    }

    /**
     * 文件缓存
     */
    public static DiskCache getFileCache() {
        return sFileDiskCache;
    }

    /**
     * 根据文件id获取公开url
     */
    public static void getFilePublicUrlById(final String fileId,
                                            final NetworkCallbackFactory.AbsCommonCallback<String> listener) {
        // Progress is ignored. Success forwards only urls.f0 from the response, and errors pass
        // their code and text through unchanged.
        RequestManager.execute(HttpRequestFactory.createFilePublicUrlById(fileId), new IRespCallback<FileUrlResponse>() {
            @Override
            public void onSuccess(FileUrlResponse result) {
                // 成功回调
                listener.onSuccess(result.urls.f0);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                listener.onError(errorCode, errorInfo);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    private static final String TOKEN = "YOUR_URL_SIGN_SECRET";
    /**
     * 获取url后的参数
     */
    public static String getUrlParams(String fileId, long timeInMillis) {
        // The signature uses whole seconds, so timeInMillis 1700 and 1999 both give e = 1.
        long e = timeInMillis / 1000;
        String temp = fileId + e + TOKEN;
        String tk = "";
        try {
            // Hashes fileId, the seconds value and TOKEN joined without separators, then keeps
            // characters 10 to 25 of the digest, 16 in all. If hashing fails or the digest is
            // shorter than 26 characters, the exception is logged and tk stays empty. The e and
            // from parameters are still returned.
            tk = EncryptUtils.md5(temp);
            tk = tk.substring(10, 26);
        } catch (Exception exception) {
            Logger2.error("md5 error", exception);
            tk = "";
        }
        return "?e=" + e + "&from=1006&tk=" + tk;
    }

    public static File getFileCacheDir(Context context) {

        return new File(StorageUtils.getStorageDir(context), "docs");
    }

    public static void clearCache() {
        // The null check makes a clear before init do nothing. A failing clear is logged, not
        // thrown to the caller.
        if(sFileDiskCache != null){
            try {
                sFileDiskCache.clear();
            } catch (Exception exception) {
                exception.printStackTrace();
                Logger2.debug("clearCache fail");
            }
        }
    }

}
