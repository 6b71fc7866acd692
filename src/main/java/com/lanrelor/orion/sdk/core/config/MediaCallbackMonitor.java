/*
 * Turns each media callback milestone into one custom event sent through MediaHelper.reportEvent,
 * with a fixed event name and a flat JSON params object. Every public method only lays out
 * alternating key and value arguments for track, which builds the params and reports the event.
 * The monitoring methods keep no state, so they can be called in any order.
 */
package com.lanrelor.orion.sdk.core.config;

import com.lanrelor.orion.hx.model.DataItem;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 媒体回传链路的监控：每次跟踪作为一条自定义事件（#pub前缀）上报。
 */
public class MediaCallbackMonitor {

    /**
     * keyValues 依次为属性名、属性值
     */
    private static void track(String name, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // Stops at the last complete pair: for ("A", 1, "B") only A=1 is put, and the trailing
            // key without a value is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Keys must be Strings or the cast throws ClassCastException; a null value makes
                // org.json remove the key instead of storing it.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        MediaHelper.reportEvent(name, params);
    }

    public static void trackingWebSocketConnectFail(String msg) {
        track("WebSocketConnectFail", "Msg", msg);
    }

    public static void trackingWebSocketConnectSuccess() {
        track("WebSocketConnectSuccess");
    }

    public static void trackingWebSocketConnectRetry(int code, String reason) {
        track("WebSocketConnectRetry", "Code", code, "Reason", reason);
    }

    public static void trackingSocketInteractionResult(String message, String reason) {
        track("SocketInteractionResult", "Message", message, "Reason", reason);
    }

    public static void trackingMediaResponseException(int code, int msgType) {
        track("MediaResponseException", "Code", code, "MsgType", msgType);
    }

    public static void trackingWebSocketReceiveMsg(List<DataItem> items) {
        JSONArray dataIds = new JSONArray();
        for (DataItem item : items) {
            // Only the data ids are sent, as a JSON array in list order.
            dataIds.put(item.getDataId());
        }
        track("WebSocketReceiveMsg", "DataIds", dataIds);
    }

    public static void trackingSaveEventCount(JSONArray dataIds) {
        // Count is taken from the same array, so it always matches the DataIds sent with it.
        track("SaveEventCount", "Count", dataIds.length(), "DataIds", dataIds);
    }

    public static void trackingEventCallbackSuccess(String callbackChannel, String eventName, int dataId) {
        track("EventCallbackSuccess", "CallbackChannel", callbackChannel, "EventName", eventName, "DataId", dataId);
    }

    public static void trackingEventHandleFail(String callbackChannel, String eventName, int dataId, int errorCode, String errorMessage) {
        track("EventHandleFail", "CallbackChannel", callbackChannel, "EventName", eventName, "DataId", dataId,
                "ErrorCode", errorCode, "ErrorMessage", errorMessage);
    }

    public static void trackingByCacheReport(String eventName) {
        track("ByCacheReport", "EventName", eventName);
    }

    public static void trackingNotMediaPackage() {
        track("NotMediaPackage");
    }

    public static void trackingQueryGrayCheckResult(int dataType, int status, String message) {
        track("QueryGrayCheckResult", "DataType", dataType, "Status", status, "Message", message);
    }
}
