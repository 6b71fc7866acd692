/*
 * Encrypts and decrypts strings with a text key whose UTF-8 bytes form the AES key; cipher text
 * travels as Base64 without line breaks. Every failure, including a wrong key length, a null
 * argument or corrupt input, is logged and turned into null.
 */
package com.lanrelor.publisher.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为 Base64 文本；失败时返回 null
 */
public class AesUtil {

    public static String encrypt(String key, String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            return null;
        }
    }

    public static String decrypt(String key, String cipherText) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES needs a key of 16, 24 or 32 bytes; any other UTF-8 length makes init throw, which
        // the callers return as null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
