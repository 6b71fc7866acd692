/*
 * Sends reunion tracking events to Orion as custom events stamped with the current wall-clock
 * time; reportFailEvent first packs a failure type and reason into the parameters.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合层业务埋点，作为 Orion 自定义事件上报
 */
public class OrionHelper {

    public static void reportEvent(String eventName, JSONObject params) {
        OrionAPI.reportCustomEvent(eventName, System.currentTimeMillis(), params);
    }

    /**
     * 失败埋点，参数为 FailReasonType、FailReason
     */
    public static void reportFailEvent(String eventName, int failType, String failReason) {
        JSONObject params = new JSONObject();
        try {
            params.put("FailReasonType", failType);
            params.put("FailReason", failReason);
        } catch (JSONException e) {
            // A failed put is logged and the event is still reported with whatever keys were
            // already set.
            ReunionLog.printStackTrace(e);
        }
        reportEvent(eventName, params);
    }
}
