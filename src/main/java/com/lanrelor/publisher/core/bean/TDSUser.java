/*
 * Immutable holder for a TDS login result: a session token and two optional auth-data JSON
 * objects, handed to TDSLoginListener.onSuccess. All state is set once in the constructor, and the
 * getters and toString only read it.
 */
package com.lanrelor.publisher.core.bean;

import org.json.JSONObject;

/**
 * TapTap TDS 用户：会话 token，以及其携带的本 SDK 授权数据与 TapTap 授权数据（无则为 null）
 */
public class TDSUser {

    private final String sessionToken;
    private final JSONObject gaiaAuthData;
    private final JSONObject tapAuthData;

    public TDSUser(String sessionToken, JSONObject gaiaAuthData, JSONObject tapAuthData) {
        this.sessionToken = sessionToken;
        this.gaiaAuthData = gaiaAuthData;
        this.tapAuthData = tapAuthData;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Returns the stored object itself, not a copy, so changes a caller makes to it show up in
     * later calls.
     */
    public JSONObject generateGaiaAuthData() {
        return gaiaAuthData;
    }

    public JSONObject generateTapAuthData() {
        return tapAuthData;
    }

    @Override
    public String toString() {
        return "TDSUser{sessionToken=" + sessionToken + ", gaiaAuthData=" + gaiaAuthData + ", tapAuthData=" + tapAuthData + "}";
    }
}
