/*
 * Runs one named event with its JSON params and reports the result through the callback it is
 * given.
 */
package com.lanrelor.orion.sdk.core.adapter.newmedia;

import org.json.JSONObject;

/**
 * 服务端下发的媒体回传事件由媒体SDK执行
 */
public interface INewMedia {

    void callbackEventName(String eventName, JSONObject params, IMediaCallbackResult callback);
}
