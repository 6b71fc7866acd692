/*
 * Records an exit with an exit time and an exit type, writing both into JSON as "exitTime" and
 * "exitType". setExitTime throws SdkRuntimeException before assigning if TimeHelper.isValidTime
 * rejects the value, so a failed call keeps the old time.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作统计参数封装模型
 */
public class ExitEvent extends BaseEvent {

    private int exitType;
    private long exitTime;

    public ExitEvent setExitTime(long exitTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(exitTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid exitTime: %s]", exitTime));
        }
        this.exitTime = exitTime;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // A non-empty caller object is written into and returned; otherwise a new object is used.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("exitTime", exitTime);
            jsonObject.put("exitType", exitType);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // On failure the partly filled object is replaced by an empty one.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
