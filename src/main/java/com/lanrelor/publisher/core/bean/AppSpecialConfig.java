/*
 * Read-only wrapper over the special config object nested in the package config. Each getter reads
 * its key on demand and yields 0 when the key is missing or not numeric.
 */
package com.lanrelor.publisher.core.bean;

import org.json.JSONObject;

/**
 * 发行包的特殊配置：换绑手机校验与绑定期限
 */
public class AppSpecialConfig {

    private final JSONObject config;

    public AppSpecialConfig(JSONObject config) {
        // The JSON object is held by reference, not copied.
        this.config = config;
    }

    public int getExchangeMobileCheckId() {
        return config.optInt("exchangeMobileCheckId");
    }

    public int getExchangeMobileLimitYear() {
        return config.optInt("exchangeMobileLimitYear");
    }

    public int getExchangeMobileLimitMonth() {
        return config.optInt("exchangeMobileLimitMonth");
    }

    public int getBindMobileLimitYear() {
        return config.optInt("bindMobileLimitYear");
    }

    public int getBindMobileLimitMonth() {
        return config.optInt("bindMobileLimitMonth");
    }
}
