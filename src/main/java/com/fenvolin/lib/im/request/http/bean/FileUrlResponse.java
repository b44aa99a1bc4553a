/*
 * Plain holder that nests the file's address in urls.f0.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 文件的公开地址
 */
public class FileUrlResponse {
    public Urls urls;

    public static class Urls {
        public String f0;
    }
}
