// Stand-in for the host's security SDK: AES encryption of request data, keyed by the app's package and the given version.
package com.geili.fenvolin.util;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafeUtil {

    /** Encrypts data and returns it as Base64 text. */
    public static String doEncryptRequestData(Context context, byte[] data, String version) throws Exception {
        byte[] out = cipher(context, version, Cipher.ENCRYPT_MODE).doFinal(data);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Decrypts data; base64 says whether data is Base64 text (as doEncryptRequestData returns). */
    public static byte[] doDecryptRequestData(Context context, byte[] data, String version, boolean base64)
            throws Exception {
        byte[] raw = base64 ? Base64.decode(data, Base64.NO_WRAP) : data;
        return cipher(context, version, Cipher.DECRYPT_MODE).doFinal(raw);
    }

    private static Cipher cipher(Context context, String version, int mode) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest((context.getPackageName() + "/" + version).getBytes("UTF-8"));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
