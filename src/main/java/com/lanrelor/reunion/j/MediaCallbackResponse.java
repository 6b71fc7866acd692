/*
 * Parses the queryMediaCallback reply into a yes/no flag and a list of events, also keeping the
 * raw array text.
 */
package com.lanrelor.reunion.j;

import com.lanrelor.reunion.core.bean.MediaCallbackEvent;
import com.lanrelor.reunion.g.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放接口查询应答：是否回传，以及回传的事件（事件名、充值回传金额）
 */
public class MediaCallbackResponse extends ApiResponse {

    private boolean isCallback;
    private List<MediaCallbackEvent> callbackEvents;
    private String callbackEventString;

    @Override
    protected void parse(JSONObject data) {
        // False when the key is missing.
        isCallback = data.optBoolean("isCallback");
        JSONArray events = data.optJSONArray("callbackEvents");
        // Without an array both the list and the string stay null, which callers can tell apart
        // from an empty array, which gives an empty list.
        if (events == null) {
            return;
        }
        // Taken before filtering, so it keeps entries the loop skips; for
        // [{"eventName":"login"},5] the string has both entries but the list holds one event, with
        // purchaseAmount 0.
        callbackEventString = events.toString();
        callbackEvents = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null) {
                callbackEvents.add(new MediaCallbackEvent(event.optString("eventName"), event.optInt("purchaseAmount")));
            }
        }
    }

    public boolean isCallback() {
        return isCallback;
    }

    public List<MediaCallbackEvent> getCallbackEvents() {
        return callbackEvents;
    }

    public String getCallbackEventString() {
        return callbackEventString;
    }
}
