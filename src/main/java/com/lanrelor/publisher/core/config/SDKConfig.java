/*
 * Static accessors for SDK settings, most of them read on each call from
 * AppInfoHelper.getSettings, so they reflect whatever AppInfoHelper.init loaded. The class also
 * holds two pieces of process-wide state: per-address server failure counts and a flag for the
 * time-limited cache of real-name info.
 */
package com.lanrelor.publisher.core.config;

import com.lanrelor.publisher.core.helper.AppInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 发行 SDK 配置，取自 gaia_settings.json
 */
public class SDKConfig {

    private static final Map<String, Integer> serverFailCountMap = new HashMap<>();
    private static boolean startTimeLimitCacheRealName = false;

    public static ServerMode getServerMode() {
        // The setting must match a ServerMode constant name exactly, because valueOf throws
        // IllegalArgumentException for any other text; a missing key falls back to PROD.
        return ServerMode.valueOf(AppInfoHelper.getSettings().optString("serverMode", ServerMode.PROD.name()));
    }

    public static String getRequestAddress() {
        return AppInfoHelper.getSettings().optString("requestAddress");
    }

    public static String formatRequestUrl(String address) {
        return address + "/request";
    }

    public static String formatFeedBackUrl(String address) {
        return address + "/feedback";
    }

    /**
     * Synchronized with resetServerFailCount so concurrent callers don't lose increments; the
     * first failure for an address stores 1 and each later one adds 1.
     */
    public static synchronized void addServerFailCount(String address) {
        Integer count = serverFailCountMap.get(address);
        serverFailCountMap.put(address, count == null ? 1 : count + 1);
    }

    public static synchronized void resetServerFailCount(String address) {
        serverFailCountMap.remove(address);
    }

    public static String getAesKey() {
        return AppInfoHelper.getSettings().optString("aesKey");
    }

    public static boolean isStartTimeLimitCacheRealName() {
        return startTimeLimitCacheRealName;
    }

    public static void refreshTimeLimitCacheRealName(boolean start) {
        startTimeLimitCacheRealName = start;
    }
}
