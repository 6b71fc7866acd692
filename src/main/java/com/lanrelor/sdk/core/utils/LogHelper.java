/*
 * Android log wrappers for the SDK layer; like ReunionLog they pass messages through
 * String.valueOf and log throwables with their stack trace.
 */
package com.lanrelor.sdk.core.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class LogHelper {

    private static final String TAG = "LanrelorSDK";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Takes any Throwable, errors included, whereas ReunionLog takes Exception.
     */
    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
