/*
 * Sends all SDK log lines to the platform log under one tag; String.valueOf prints a null message
 * as null instead of failing.
 */
package com.lanrelor.publisher.utils;

import android.util.Log;

/**
 * 发行 SDK 日志输出
 */
public class PublishLog {

    private static final String TAG = "GaiaPublish";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        // i and info write at the same level.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        // The exception's text is the message, and its stack trace is attached.
        Log.e(TAG, String.valueOf(e), e);
    }
}
