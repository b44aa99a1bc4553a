/*
 * Keeps one shared session key and wraps AES in CTR mode for packet bodies. initialize must run
 * before any call that relies on the stored key; until then getSessionKey returns null, and
 * encrypt or decrypt without a key argument fail with EncryptException. Failures inside the cipher
 * and key-derivation steps are wrapped as EncryptException.
 */
package com.qualator.lib.connect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包体加解密。
 * initialize() 在每次握手前生成16字节的会话密钥；握手包体就是这个会话密钥，用由字符串派生的密钥加密
 * （SHA-256 的前16字节）；之后的包体都用会话密钥加解密。
 * 算法为 AES/CTR。握手包的计数器从0开始，密文与明文等长，用同一密钥再做一次即还原，所以服务端先用
 * encryptWithKey(body, "") 取出会话密钥；之后每个包体取一个新的随机16字节IV，放在密文前（比明文长16字节），
 * 两个方向都用 encrypt(body, sessionKey) 加密、decrypt(body, sessionKey) 解密。
 */
public final class ConnectionInitializer {

    /**
     * volatile, so a key set by initialize on one thread is seen by others; each new key replaces
     * the reference and leaves the old array unchanged.
     */
    private static volatile byte[] sessionKey;

    private ConnectionInitializer() {
    }

    /**
     * 生成新的会话密钥，旧密钥作废
     */
    public static void initialize() {
        byte[] key = new byte[16];
        // A new SecureRandom on each call; 16 bytes give an AES-128 key.
        new SecureRandom().nextBytes(key);
        sessionKey = key;
    }

    public static byte[] getSessionKey() {
        return sessionKey;
    }

    public static byte[] encrypt(byte[] data) throws ConnectException.EncryptException {
        return encrypt(data, sessionKey);
    }

    public static byte[] decrypt(byte[] data) throws ConnectException.EncryptException {
        return decrypt(data, sessionKey);
    }

    public static byte[] encryptWithKey(byte[] data, String key) throws ConnectException.EncryptException {
        try {
            // The string's UTF-8 bytes are hashed, and only the first 16 of the 32 digest bytes
            // are kept, giving an AES-128 key; the output is as long as the input because CTR
            // needs no padding.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return crypt(data, Arrays.copyOf(digest, 16), new byte[16]);
        } catch (ConnectException.EncryptException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnectException.EncryptException(e);
        }
    }

    /**
     * 用给定的16字节密钥加密，IV每次随机生成，放在密文前
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws ConnectException.EncryptException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        // copyOf pads with zeros up to the final length, leaving the IV in bytes 0 to 15; the
        // ciphertext is then copied in from byte 16. Example: 10 bytes of data give a 26-byte
        // result.
        byte[] out = Arrays.copyOf(iv, 16 + data.length);
        System.arraycopy(crypt(data, key, iv), 0, out, 16, data.length);
        return out;
    }

    /**
     * 用给定的16字节密钥解密 encrypt(data, key) 的结果，前16字节是IV
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws ConnectException.EncryptException {
        // Splits the input into the IV (first 16 bytes) and the ciphertext; input shorter than 16
        // bytes makes copyOfRange throw IllegalArgumentException, which is not wrapped as
        // EncryptException.
        return crypt(Arrays.copyOfRange(data, 16, data.length), key, Arrays.copyOf(data, 16));
    }

    /**
     * 用给定的16字节密钥和IV加密或解密（两者相同）
     */
    public static byte[] crypt(byte[] data, byte[] key, byte[] iv) throws ConnectException.EncryptException {
        try {
            // The cipher is always set up in encrypt mode; CTR XORs a keystream with the input, so
            // the same call also decrypts.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new ConnectException.EncryptException(e);
        }
    }
}
