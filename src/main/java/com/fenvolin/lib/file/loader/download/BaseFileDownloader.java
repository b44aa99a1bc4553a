/*
 * Opens an input stream for a url according to its scheme; the caller must close the stream. http
 * and https use HttpURLConnection and follow redirects manually, accepting only a final 200. file
 * urls read their path, and content urls go through the ContentResolver. Any other scheme,
 * including none, throws IOException.
 */
package com.fenvolin.lib.file.loader.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the stream of a url: http(s) through HttpURLConnection (following redirects), file and
 * content urls through the file system and the content resolver.
 */
public class BaseFileDownloader {

    private static final int MAX_REDIRECTS = 5;

    private final Context context;
    private final int connectTimeout;
    private final int readTimeout;

    public BaseFileDownloader(Context context, int connectTimeout, int readTimeout) {
        // The application context is kept when available, so the downloader does not hold on to
        // the component context it was given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String url) throws IOException {
        // Schemes are matched ignoring case. A url with no scheme gives null, which matches no
        // branch and ends in the unsupported-url exception.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return getStreamFromNetwork(url);
        } else if ("file".equalsIgnoreCase(scheme)) {
            return new FileInputStream(new File(Uri.parse(url).getPath()));
        } else if ("content".equalsIgnoreCase(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(url));
            // A null stream from the resolver is turned into an IOException, so callers always get
            // either a stream or an exception.
            if (in == null) {
                throw new IOException("no content for " + url);
            }
            return in;
        }
        throw new IOException("unsupported url: " + url);
    }

    private InputStream getStreamFromNetwork(String url) throws IOException {
        HttpURLConnection conn = open(url);
        int redirects = 0;
        // Up to five redirects are followed. On a sixth 3xx, redirects is already 5, so the loop
        // exits and the status check below throws for that 3xx code.
        while (conn.getResponseCode() / 100 == 3 && redirects++ < MAX_REDIRECTS) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = open(new URL(conn.getURL(), location).toString());
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // Every status other than 200 is rejected, including other 2xx codes such as 206.
            conn.disconnect();
            throw new IOException("http status " + code + " for " + url);
        }
        return conn.getInputStream();
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are in milliseconds; HttpURLConnection treats 0 as no timeout.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }
}
