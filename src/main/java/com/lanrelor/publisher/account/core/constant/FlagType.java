package com.lanrelor.publisher.account.core.constant;

public class FlagType {
    public static final int NO = 0;   //否
    public static final int YES = 1;   //是

    /**
     * 获取布尔值
     *
     * @param flag 标识
     * @return true，是；false，不是
     */
    public static boolean getBoolValue(int flag) {
        // Any nonzero value counts as true, not only YES; e.g. 2 gives true.
        return flag != NO;
    }
}
