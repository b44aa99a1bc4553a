/*
 * Encrypts and decrypts preference strings with AES, using a key derived from a fixed seed, and
 * stores the cipher text as Base64 without line breaks. Both directions return their input on
 * failure, so any non-null input always yields a string.
 */
package com.fenvolin.lib.im.util.others;

import android.util.Base64;

import com.fenvolin.lib.im.util.Logger2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences 字符串值的加解密（AES，结果为 Base64）。
 */
final class CryptoUtils {

    private static final String SEED = "com.fenvolin.lib.im.preference";

    private CryptoUtils() {
    }

    static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.error("encrypt preference fail", e);
            // On failure the caller receives the plain text unchanged.
            return plain;
        }
    }

    /**
     * 解不开的值（例如加密前写入的明文）原样返回。
     */
    static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] raw = Base64.decode(encrypted, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encrypted;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = new byte[16];
        // The key is the first 16 bytes of the SHA-256 digest of the seed, which gives AES-128; a
        // new Cipher is built on every call.
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8)), 0, key, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
