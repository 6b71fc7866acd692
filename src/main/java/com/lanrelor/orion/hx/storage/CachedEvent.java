/*
 * Read-only holder for one cached callback event, with getters for the data id, event name, JSON
 * data text, callback channel and request id.
 */
package com.lanrelor.orion.hx.storage;

/**
 * event_table 中的一行待回传事件
 */
public class CachedEvent {

    private final int dataId;
    private final String eventName;
    private final String eventData;
    private final String callChannel;
    private final String requestId;

    /**
     * getCallbackEventName and getCallbackChannel return the eventName and callChannel arguments;
     * none of the stored values change after construction.
     */
    public CachedEvent(int id, int mediaId, int dataId, String eventName, String eventData, String createdTime,
                       int status, String callChannel, String requestId) {
        this.dataId = dataId;
        this.eventName = eventName;
        this.eventData = eventData;
        this.callChannel = callChannel;
        this.requestId = requestId;
    }

    public int getDataId() {
        return dataId;
    }

    public String getCallbackEventName() {
        return eventName;
    }

    public String getData() {
        return eventData;
    }

    public String getCallbackChannel() {
        return callChannel;
    }

    public String getRequestId() {
        return requestId;
    }
}
