/*
 * Formats epoch millis as default-time-zone text down to milliseconds; Locale.ROOT keeps the
 * digits ASCII.
 */
package com.lanrelor.orion.hx.parser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * 按文本排序即按时间排序的格式
     */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(millis));
    }
}
