/*
 * Event model for a user-property update that adds no keys of its own.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;

import org.json.JSONObject;

/**
 * 更新用户属性统计参数封装模型
 */
public class UserSetEvent extends BaseEvent {

    /**
     * Adds no keys: the user properties travel as the event's properties.
     */
    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // Returns the caller's object unchanged when it has keys, otherwise a new empty object.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;
        return jsonObject;
    }
}
