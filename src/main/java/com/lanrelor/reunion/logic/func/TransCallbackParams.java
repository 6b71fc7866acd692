/*
 * Request for queryTransCallback: it holds the player, the Orion event and the callback message,
 * and builds the nested body {transUserInfo, eventData, callbackMsg} only when toJson is called.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.reunion.core.bean.GameTransUserInfo;
import com.lanrelor.reunion.g.ApiParams;
import com.lanrelor.reunion.g.ApiResponse;
import com.lanrelor.reunion.j.TransCallbackResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询转段回传：转端用户、刚上报到 Orion 的事件（Orion 未初始化时为 null）与回传参数
 */
public class TransCallbackParams implements ApiParams {

    private final GameTransUserInfo transUserInfo;
    /**
     * May be null; the body then has no eventData key, because putting null removes it.
     */
    private final EventData eventData;
    private final JSONObject callbackMsg;

    public TransCallbackParams(GameTransUserInfo transUserInfo, EventData eventData, JSONObject callbackMsg) {
        this.transUserInfo = transUserInfo;
        this.eventData = eventData;
        this.callbackMsg = callbackMsg;
    }

    @Override
    public String getApi() {
        return "queryTransCallback";
    }

    /**
     * transUserInfo must be non-null or this throws; each call builds new objects from the current
     * field values, while callbackMsg is placed in by reference and a null one is left out.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject user = new JSONObject().put("transSourceAppId", transUserInfo.getTransSourceAppId())
                .put("dyOpenId", transUserInfo.getDyOpenId()).put("dyUnionId", transUserInfo.getDyUnionId())
                .put("cpUserId", transUserInfo.getCpUserId());
        // Only the event name and logId are sent, not the event's properties.
        JSONObject event = eventData == null ? null : new JSONObject().put("eventName", eventData.getEventName())
                .put("logId", eventData.getLogId());
        return new JSONObject().put("transUserInfo", user).put("eventData", event).put("callbackMsg", callbackMsg);
    }

    @Override
    public ApiResponse newResponse() {
        return new TransCallbackResponse();
    }
}
