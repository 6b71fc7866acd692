/*
 * Encrypts the string form of any value with AES, keyed by the UTF-8 bytes of the key, and returns
 * Base64 text without line breaks. Every failure comes out as SdkRuntimeException.
 */
package com.lanrelor.orion.hx.crypto;

import android.util.Base64;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.EncodeFormat;
import com.lanrelor.orion.hx.exception.SdkRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加密（AES），密钥为SDK的加密key。文本按UTF-8加密，结果为Base64文本。
 */
public class CryptoHelper {

    public static Object encrypt(Object data, DataType type, String key, EncodeFormat format) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes long; any other length fails in init and is
            // rethrown as SdkRuntimeException, as is a null key.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SdkRuntimeException(String.format("encrypt fail, %s", e.getMessage()));
        }
    }
}
