/*
 * Records one event: it validates the name and time, merges the properties and event context into
 * an EventData, saves that to a file, then hands it to EventUploader.
 */
package com.lanrelor.orion.sdk.main;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.hx.filestore.FileStore;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import org.json.JSONObject;

public class EventReporter {

    /**
     * 生成事件数据，先写缓存文件再交给上传线程，返回该事件数据。
     * 附加属性为游戏属性加上本次传入的属性（同名时以传入的为准）。
     */
    protected static EventData reportEvent(String eventName, long time, BaseEvent event, JSONObject properties)
            throws SdkRuntimeException {
        // Checked before any file is written, so rejected input leaves nothing behind.
        if (StringHelper.isRealEmpty(eventName) || !TimeHelper.isValidTime(time)) {
            throw new SdkRuntimeException(String.format("event(%s) time(%s) is invalid.", eventName, time));
        }
        JSONObject allProperties = ContextHolder.merge(ContextHolder.getGameProperties(), properties);
        // event must be non-null. Its JSON is written into a fresh object, and the game properties
        // come first so that keys passed in properties override them.
        EventData eventData = new EventData(eventName, time, event.toJson(new JSONObject()), allProperties,
                ContextHolder.getEventContext());
        // Written before the upload, so an event still unsent when the process dies is found by
        // ContextHolder.loadBrokenData on the next launch.
        FileStore.write(eventData.getLogId() + ".oedat", eventData.generateEventMsg(), ContextHolder.getContext());
        EventUploader.upload(eventData);
        return eventData;
    }
}
