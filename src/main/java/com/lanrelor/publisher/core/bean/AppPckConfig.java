/*
 * Read-only view over a package configuration JSON object. The constructor parses the auth type
 * list and the nested special config once. Every other getter reads the JSON again on each call.
 * The getters use opt methods, so a missing or mistyped key gives 0 for numbers and an empty
 * string for text instead of throwing.
 */
package com.lanrelor.publisher.core.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发行包配置（apc），启动时按 apcId 向服务器获取
 */
public class AppPckConfig {

    /**
     * Held by reference and read on demand, so later changes to this JSONObject show up in the
     * plain getters, but not in the parsed list or special config.
     */
    private final JSONObject config;
    private final List<Integer> authTypeList = new ArrayList<>();
    private final AppSpecialConfig appSpecialConfig;

    public AppPckConfig(JSONObject config) {
        this.config = config;
        JSONArray authTypes = config.optJSONArray("authTypeList");
        // A missing authTypeList leaves the list empty, and non-numeric entries become 0 through
        // optInt.
        for (int i = 0; authTypes != null && i < authTypes.length(); i++) {
            authTypeList.add(authTypes.optInt(i));
        }
        JSONObject special = config.optJSONObject("appSpecialConfig");
        // Null when the key is absent or not an object, so callers must check getAppSpecialConfig
        // for null.
        appSpecialConfig = special == null ? null : new AppSpecialConfig(special);
    }

    public int getApcId() {
        // optInt also converts a numeric string, so "12" reads as 12.
        return config.optInt("apcId");
    }

    public String getAppId() {
        return config.optString("appId");
    }

    public int getChannelId() {
        return config.optInt("channelId");
    }

    public int getSecondaryChannelId() {
        return config.optInt("secondaryChannelId");
    }

    public String getAppVersion() {
        return config.optString("appVersion");
    }

    public String getReunionSdkVersion() {
        return config.optString("reunionSdkVersion");
    }

    public String getChannelSdkVersion() {
        return config.optString("channelSdkVersion");
    }

    /**
     * 登录方式，按展示顺序
     */
    public List<Integer> getAuthTypeList() {
        // Returns the internal mutable list itself, so changes made by a caller affect
        // countAuthType and getAuthTypeFlag.
        return authTypeList;
    }

    public int countAuthType() {
        return authTypeList.size();
    }

    /**
     * @return 1 已开启该登录方式，0 未开启
     */
    public int getAuthTypeFlag(int authType) {
        // The int is boxed for the lookup. With a list of [3, 1], authType 1 gives 1 and authType
        // 2 gives 0.
        return authTypeList.contains(authType) ? 1 : 0;
    }

    public int getVerifyIdAtLogin() {
        return config.optInt("verifyIdAtLogin");
    }

    public int getRandomLogin() {
        return config.optInt("randomLogin");
    }

    public int getRecommendAuthType() {
        return config.optInt("recommendAuthType");
    }

    public int getRegAbilityControl() {
        return config.optInt("regAbilityControl");
    }

    public int getBindCpUserFlag() {
        return config.optInt("bindCpUserFlag");
    }

    public int getAliRealNameAuthFlag() {
        return config.optInt("aliRealNameAuthFlag");
    }

    public String getAliPayAppId() {
        return config.optString("aliPayAppId");
    }

    public String getMobileOneKeyAuthSecret() {
        return config.optString("mobileOneKeyAuthSecret");
    }

    public int getScreenOrientation() {
        return config.optInt("screenOrientation");
    }

    public String getTapSdkVersion() {
        return config.optString("tapSdkVersion");
    }

    public int getFeedbackFlag() {
        return config.optInt("feedbackFlag");
    }

    public int getHideChangeAccount() {
        return config.optInt("hideChangeAccount");
    }

    public String getPckUrl() {
        return config.optString("pckUrl");
    }

    public String getAccountDeleteUrl() {
        return config.optString("accountDeleteUrl");
    }

    public String getChildProtectUrl() {
        return config.optString("childProtectUrl");
    }

    public String getPersonalInfoUrl() {
        return config.optString("personalInfoUrl");
    }

    public String getShareSdkUrl() {
        return config.optString("shareSdkUrl");
    }

    public String getYhxyUrl() {
        return config.optString("yhxyUrl");
    }

    public String getYszcUrl() {
        return config.optString("yszcUrl");
    }

    /**
     * 随包 MSA 证书的 assets 文件名
     */
    public String getMsaCertFileName() {
        return config.optString("msaCertFileName");
    }

    /**
     * 服务器下发的 MSA 证书内容（PEM）
     */
    public String getMsaCertInfo() {
        return config.optString("msaCertInfo");
    }

    public AppSpecialConfig getAppSpecialConfig() {
        return appSpecialConfig;
    }
}
