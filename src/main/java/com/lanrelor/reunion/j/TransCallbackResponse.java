/*
 * Parses the queryTransCallback reply into the raw callbackEvents array and a list of name and
 * parameter pairs built from it.
 */
package com.lanrelor.reunion.j;

import com.lanrelor.reunion.core.bean.TransCallbackEvent;
import com.lanrelor.reunion.g.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 转段回传查询应答：回传的事件（事件名、回传参数）
 */
public class TransCallbackResponse extends ApiResponse {

    private JSONArray callbackEventArray;
    private List<TransCallbackEvent> callbackEvents;

    @Override
    protected void parse(JSONObject data) {
        callbackEventArray = data.optJSONArray("callbackEvents");
        // No array leaves both fields null; an empty array gives an empty list.
        if (callbackEventArray == null) {
            return;
        }
        callbackEvents = new ArrayList<>();
        for (int i = 0; i < callbackEventArray.length(); i++) {
            JSONObject event = callbackEventArray.optJSONObject(i);
            // Non-object entries are skipped; an entry without a callbackEvent object still yields
            // an event, holding a null JSONObject.
            if (event != null) {
                callbackEvents.add(new TransCallbackEvent(event.optString("callbackEventName"), event.optJSONObject("callbackEvent")));
            }
        }
    }

    public JSONArray getCallbackEventArray() {
        return callbackEventArray;
    }

    public List<TransCallbackEvent> getCallbackEvents() {
        return callbackEvents;
    }

    public String getCallbackEventString() {
        // Rebuilt from the held array on each call, so it reflects any change made to that array
        // after parsing.
        return callbackEventArray == null ? null : callbackEventArray.toString();
    }
}
