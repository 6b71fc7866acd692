/*
 * Holds a role id and an extra key taken from the constructor. It writes the id under "roleId"
 * plus one entry whose key and value are both the extraKey string.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色统计其他参数封装模型
 */
public class RoleExtraEvent extends BaseEvent {

    private String roleId;
    private String extraKey;

    public RoleExtraEvent(String roleId, String extraKey) {
        this.roleId = roleId;
        this.extraKey = extraKey;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // A non-empty caller object is reused; otherwise a new one is built.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("roleId", roleId);
            // For example, extraKey "vip" yields the pair "vip":"vip", and an extraKey equal to
            // "roleId" would overwrite the id just written.
            jsonObject.put(extraKey, extraKey);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // On a JSONException an empty object is returned.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
