/*
 * Android log wrappers under one tag; String.valueOf makes a null message print as the text null
 * instead of reaching Log as null.
 */
package com.lanrelor.reunion.utils;

import android.util.Log;

/**
 * 聚合层日志输出
 */
public class ReunionLog {

    private static final String TAG = "Reunion";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        // The exception is also passed as the throwable, so its stack trace is logged.
        Log.e(TAG, String.valueOf(e), e);
    }
}
