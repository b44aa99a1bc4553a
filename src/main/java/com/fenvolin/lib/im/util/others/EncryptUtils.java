/*
 * Computes an MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex.
 */
package com.fenvolin.lib.im.util.others;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具。
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /**
     * 32 位小写十六进制 MD5。
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff rather than
            // ffffffff. Two digits for each of 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
