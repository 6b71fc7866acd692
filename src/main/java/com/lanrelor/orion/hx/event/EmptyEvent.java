/*
 * Adds no fields: toJson hands back the caller's object when it has keys, and otherwise a new
 * empty object.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.data.events.BaseEvent;

import org.json.JSONObject;

/**
 * 空统计参数封装模型
 */
public class EmptyEvent extends BaseEvent {

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;
        return jsonObject;
    }
}
