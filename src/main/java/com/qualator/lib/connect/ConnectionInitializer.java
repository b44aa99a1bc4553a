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
 * 算法为 AES/CTR，计数器从0开始，密文与明文等长，用同一密钥再做一次即还原，所以服务端先用
 * encryptWithKey(body, "") 取出会话密钥，之后两个方向都用 crypt(body, sessionKey)。
 */
public final class ConnectionInitializer {

    private static volatile byte[] sessionKey;

    private ConnectionInitializer() {
    }

    /**
     * 生成新的会话密钥，旧密钥作废
     */
    public static void initialize() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        sessionKey = key;
    }

    public static byte[] getSessionKey() {
        return sessionKey;
    }

    public static byte[] encrypt(byte[] data) throws ConnectException.EncryptException {
        return crypt(data, sessionKey);
    }

    public static byte[] decrypt(byte[] data) throws ConnectException.EncryptException {
        return crypt(data, sessionKey);
    }

    public static byte[] encryptWithKey(byte[] data, String key) throws ConnectException.EncryptException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return crypt(data, Arrays.copyOf(digest, 16));
        } catch (ConnectException.EncryptException e) {
            throw e;
        } catch (Exception e) {
            throw new ConnectException.EncryptException(e);
        }
    }

    /**
     * 用给定的16字节密钥加密或解密（两者相同）
     */
    public static byte[] crypt(byte[] data, byte[] key) throws ConnectException.EncryptException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new ConnectException.EncryptException(e);
        }
    }
}
