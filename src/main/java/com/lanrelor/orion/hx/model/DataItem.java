/*
 * Holds one entry of a server reply's data array, as filled by ServerResponseParser: its id, media
 * id and callback fields.
 */
package com.lanrelor.orion.hx.model;

public class DataItem {
    /**
     * 0 when the entry lacks dataId, because the parser reads it with optInt. mediaId behaves the
     * same way.
     */
    private int dataId;
    /**
     * An empty string rather than null when the key is absent, because the parser uses optString.
     * callbackContext and callbackChannel behave the same way.
     */
    private String callbackEventName;
    private int mediaId;
    private String callbackContext;
    private String callbackChannel;

    public String getCallbackChannel() {
        return callbackChannel;
    }

    public void setCallbackEventId(String callbackEventId) {
    }

    public void setAppId(String appId) {
    }

    public String getCallbackContext() {
        return callbackContext;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setCallbackChannel(String callbackChannel) {
        this.callbackChannel = callbackChannel;
    }

    public String getCallbackEventName() {
        return callbackEventName;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setCallbackContext(String callbackContext) {
        this.callbackContext = callbackContext;
    }

    public int getDataId() {
        return dataId;
    }

    public void setChannelId(int channelId) {
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setCallbackEventName(String callbackEventName) {
        this.callbackEventName = callbackEventName;
    }

    public void setDeviceId(String deviceId) {
    }
}
