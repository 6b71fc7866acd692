/*
 * Immutable pair built by TransCallbackResponse from each object in the reply's callbackEvents
 * array: the event name and the JSON parameters to send with it.
 */
package com.lanrelor.reunion.core.bean;

import org.json.JSONObject;

/**
 * 服务器决定回传的一个转段事件：事件名与回传参数
 */
public class TransCallbackEvent {

    private final String callbackEventName;
    /**
     * Null when the reply entry has no callbackEvent object; the JSONObject taken from the reply
     * is held and returned as is.
     */
    private final JSONObject callbackEvent;

    public TransCallbackEvent(String callbackEventName, JSONObject callbackEvent) {
        this.callbackEventName = callbackEventName;
        this.callbackEvent = callbackEvent;
    }

    public String getCallbackEventName() {
        return callbackEventName;
    }

    public JSONObject getCallbackEvent() {
        return callbackEvent;
    }

    @Override
    public String toString() {
        return String.format("{callbackEventName=%s, callbackEvent=%s}", callbackEventName, callbackEvent);
    }
}
