/*
 * Hashes the UTF-8 bytes of a string with MD5 into fixed-width hex text.
 */
package com.lanrelor.orion.sdk.core.utils;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignHelper {

    /**
     * MD5摘要，32位小写十六进制
     */
    public static String sign(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x pads with zeros, so
            // a digest whose first byte is zero still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new SdkRuntimeException(e.getMessage());
        }
    }
}
