/*
 * Maps true to 1 and false to 0.
 */
package com.lanrelor.orion.sdk.core.utils;

public class BooleanConverter {

    public static int convert(boolean value) {
        return value ? 1 : 0;
    }
}
