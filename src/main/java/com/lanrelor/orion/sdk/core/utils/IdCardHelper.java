/*
 * Validates and normalizes 18-character ID numbers before use.
 */
package com.lanrelor.orion.sdk.core.utils;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;

import java.util.Locale;

public class IdCardHelper {

    /**
     * 去掉首尾空白，末位x转为大写；不是18位身份证号（17位数字加数字或X）时抛出SdkRuntimeException。
     */
    public static String normalize(String idCard) throws SdkRuntimeException {
        String normalized = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
        // For example, " 12345678901234567x " becomes "12345678901234567X"; null turns into empty
        // text and fails the match.
        if (!normalized.matches("\\d{17}[\\dX]")) {
            throw new SdkRuntimeException("[can't use invalid idCard]");
        }
        return normalized;
    }
}
