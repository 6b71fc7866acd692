/*
 * Whole hours between two dates, truncated toward zero. For example, 150 minutes gives 2, and
 * minus 90 minutes gives -1.
 */
package com.lanrelor.publisher.account.core.util;

import java.util.Date;

public class DateUtil {

    /**
     * from 到 to 相隔的整小时数
     */
    public static long getDiffHours(Date from, Date to) {
        return (to.getTime() - from.getTime()) / (60L * 60 * 1000);
    }
}
