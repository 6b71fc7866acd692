/*
 * Records an app open time given at construction. In toJson it also adds the package time, read
 * from OrionConfig at the moment of each call rather than when the event is built.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动统计参数封装模型
 */
public class OpenEvent extends BaseEvent {

    private long openTime;

    public OpenEvent(long openTime) {
        this.openTime = openTime;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // A non-empty caller object is filled and returned; otherwise a new object is used.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("openTime", openTime);
            jsonObject.put("packageTime", OrionConfig.getPackageTime());
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // On a JSONException both keys are lost and an empty object is returned.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
