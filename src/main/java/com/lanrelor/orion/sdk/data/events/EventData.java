/*
 * Holds one report event and serializes it as a UTF-8 JSON object that parse can read back. The
 * identity fields are fixed at construction, and new events get a random UUID as logId. failTimes,
 * logFlushTime and weakNetwork change as the event is retried and are written along with
 * everything else.
 */
package com.lanrelor.orion.sdk.data.events;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 一条上报事件：事件名、时间、日志Id、事件参数、附加属性与上下文。
 * generateEventMsg() 为UTF-8 JSON，缓存文件与上报内容都是它，parse() 可读回。
 */
public class EventData {

    private final String eventName;
    private final long time;
    private final String logId;
    private final JSONObject event;
    private final JSONObject properties;
    private final JSONObject context;
    /**
     * Retry state, written into the JSON with the rest; parse restores failTimes and weakNetwork,
     * but logFlushTime starts again at 0.
     */
    private int failTimes;
    private long logFlushTime;
    private boolean weakNetwork;

    public EventData(String eventName, long time, JSONObject event, JSONObject properties, JSONObject context) {
        this(eventName, time, UUID.randomUUID().toString(), event, properties, context);
    }

    /**
     * Private, so an existing logId only comes in through parse, and new events always get a
     * random id.
     */
    private EventData(String eventName, long time, String logId, JSONObject event, JSONObject properties, JSONObject context) {
        this.eventName = eventName;
        this.time = time;
        this.logId = logId;
        this.event = event;
        this.properties = properties;
        this.context = context;
    }

    public static EventData parse(byte[] msg) throws SdkRuntimeException {
        try {
            JSONObject json = new JSONObject(new String(msg, StandardCharsets.UTF_8));
            // getString, getLong and getJSONObject throw on a missing key or a wrong type, so any
            // missing identity field ends in SdkRuntimeException; optInt and optBoolean default to
            // 0 and false.
            EventData data = new EventData(json.getString("eventName"), json.getLong("time"), json.getString("logId"),
                    json.getJSONObject("event"), json.getJSONObject("properties"), json.getJSONObject("context"));
            data.failTimes = json.optInt("failTimes");
            data.weakNetwork = json.optBoolean("weakNetwork");
            return data;
        } catch (JSONException e) {
            throw new SdkRuntimeException(String.format("broken event data, %s", e.getMessage()));
        }
    }

    public String getEventName() {
        return eventName;
    }

    public String getLogId() {
        return logId;
    }

    public int getFailTimes() {
        return failTimes;
    }

    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public void setLogFlushTime() {
        // Stamps the current wall-clock time; it has to be called before generateEventMsg for the
        // stamp to be included.
        logFlushTime = System.currentTimeMillis();
    }

    /**
     * 标记为弱网下的重传
     */
    public void setWeakNetworkType() {
        weakNetwork = true;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", eventName).put("time", time).put("logId", logId).put("event", event)
                    .put("properties", properties).put("context", context).put("failTimes", failTimes)
                    .put("logFlushTime", logFlushTime).put("weakNetwork", weakNetwork);
        } catch (JSONException e) {
            // Rethrown unchecked as SdkRuntimeException, so callers of toJsonObject and
            // generateEventMsg handle no checked exception.
            throw new SdkRuntimeException(e.getMessage());
        }
        return json;
    }

    public byte[] generateEventMsg() {
        return toJsonObject().toString().getBytes(StandardCharsets.UTF_8);
    }
}
