/*
 * Immutable record of one app that an account has logged in to. The name and last-login date can
 * be read, and the date stays the string that was passed in.
 */
package com.lanrelor.publisher.account.core.bean;

/**
 * 账号登录过的应用
 */
public class AppAuthInfo {

    private final String appId;
    private final String appName;
    private final String lastLoginDate;

    public AppAuthInfo(String appId, String appName, String lastLoginDate) {
        this.appId = appId;
        this.appName = appName;
        this.lastLoginDate = lastLoginDate;
    }

    public String getAppName() {
        return appName;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }
}
