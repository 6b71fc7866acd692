/*
 * Process-wide static store for the app id and key, written by ContextHolder.initAppInfo after it
 * rejects empty values. getPackageName reads the package name live from the Context that
 * ContextHolder holds.
 */
package com.lanrelor.orion.sdk.data.global;

import com.lanrelor.orion.sdk.main.ContextHolder;

public class AppInfo {

    private static String appId;
    private static String appKey;

    public static void setAppInfo(String appId, String appKey) {
        AppInfo.appId = appId;
        AppInfo.appKey = appKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Throws NullPointerException if ContextHolder has no Context yet.
     */
    public static String getPackageName() {
        return ContextHolder.getContext().getPackageName();
    }
}
