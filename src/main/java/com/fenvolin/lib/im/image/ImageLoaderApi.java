package com.fenvolin.lib.im.image;

/**
 * Turns a path into a url of the given scheme: 1 http, 2 https, 3 file, 4 content, 5 asset,
 * 6 drawable (a resource id).
 */
public interface ImageLoaderApi {
    String wrap(String path, int scheme);
}
