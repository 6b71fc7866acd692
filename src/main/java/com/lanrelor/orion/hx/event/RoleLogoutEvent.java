/*
 * Event model for a role logout, which writes its session key and token into a JSON object.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色登出统计参数封装模型
 */
public class RoleLogoutEvent extends BaseEvent {

    private String sessionKey;
    private String sessionToken;

    public RoleLogoutEvent(String sessionKey, String sessionToken) {
        this.sessionKey = sessionKey;
        this.sessionToken = sessionToken;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        // An object passed as the first argument is filled in place only if it already holds at
        // least one key; a missing, null or empty object is replaced by a new one.
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("sessionKey", sessionKey);
            jsonObject.put("sessionToken", sessionToken);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
