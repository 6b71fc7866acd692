/*
 * Loads the ad media settings through init and holds them in a static field; getAdConfig returns
 * null before init or when the settings have no adConfig object.
 */
package com.lanrelor.orion.sdk.core.config;

import android.content.Context;

import org.json.JSONObject;

/**
 * 广告媒体配置，读自 gaia_settings.json 的 adConfig 项（mediaId、versionName）；没有该项时为null。
 */
public class AdConfig {

    private static AdConfig adConfig;

    private final int mediaId;
    private final String versionName;

    private AdConfig(JSONObject json) {
        // mediaId falls back to -1 and versionName to empty text when the key is missing.
        mediaId = json.optInt("mediaId", -1);
        versionName = json.optString("versionName");
    }

    public static void init(Context app) {
        JSONObject json = OrionConfig.readSettings(app).optJSONObject("adConfig");
        adConfig = json == null ? null : new AdConfig(json);
    }

    public static AdConfig getAdConfig() {
        return adConfig;
    }

    public int getMediaId() {
        return mediaId;
    }

    /**
     * 广告SDK版本
     */
    public String getVersionName() {
        return versionName;
    }
}
