/*
 * Range check on epoch milliseconds; the upper bound rejects values of fourteen or more digits.
 */
package com.lanrelor.sdk.core.utils;

public class TimeHelper {

    /**
     * A plausible epoch-millisecond time: thirteen digits, so 0, seconds and negative values fail.
     */
    public static boolean isValidTime(long time) {
        return time >= 1000000000000L && time < 10000000000000L;
    }
}
