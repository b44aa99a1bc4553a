package com.fenvolin.lib.file.loader.cache.disk.naming;

/**
 * Turns a url into the name of its cache file.
 */
public interface FileNameGenerator {
    String generate(String url);
}
