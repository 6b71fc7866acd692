/*
 * Blank-string test; for example a string of spaces and null both give true.
 */
package com.lanrelor.sdk.core.utils;

public class StringHelper {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isRealEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }
}
