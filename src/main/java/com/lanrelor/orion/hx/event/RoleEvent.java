/*
 * Holds a role id and name taken unchecked from the constructor, and writes them into JSON as
 * "roleId" and "roleName".
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色统计参数封装模型
 */
public class RoleEvent extends BaseEvent {

    private String roleId;
    private String roleName;

    public RoleEvent(String roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // The caller's object is reused only when it is non-empty.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("roleId", roleId);
            // org.json does not store null, so a null id or name leaves that key absent.
            jsonObject.put("roleName", roleName);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // Returns an empty object if a put throws JSONException.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
