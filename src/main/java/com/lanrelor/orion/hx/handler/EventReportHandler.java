/*
 * Runs event reports on the looper it is built with. A message with what 1 carries an EventData,
 * which is serialized, compressed with zlib and sent to the configured report URL with appId and
 * eventName as name-value pairs. On success the event's <logId>.oedat cache file is deleted and
 * OrionConfig is told. On failure the event's fail count rises, the cache file is rewritten and
 * the event goes back into EventManager, until the count passes 5; then the file is deleted and
 * the event dropped.
 */
package com.lanrelor.orion.hx.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.orion.hx.compression.CompressionType;
import com.lanrelor.orion.hx.compressor.Compressor;
import com.lanrelor.orion.hx.compressor.CompressorFactory;
import com.lanrelor.orion.hx.filestore.FileStore;
import com.lanrelor.orion.hx.http.HttpCallback;
import com.lanrelor.orion.hx.http.HttpSender;
import com.lanrelor.orion.cache.NameValuePair;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.global.AppInfo;
import com.lanrelor.orion.sdk.main.ContextHolder;
import com.lanrelor.orion.sdk.main.EventManager;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventReportHandler extends Handler {
    /**
     * Static, so one zlib compressor serves every instance and every report.
     */
    private static final Compressor compressor = CompressorFactory.create(CompressionType.Zlib);

    public EventReportHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Only what 1 is handled. The cast below sits outside the try, so an obj of another
            // type throws out of handleMessage.
            case 1:
                if(msg.obj == null){
                    LogHelper.error("eventData is empty,processing completed.");
                    return;
                }
                EventData eventData = (EventData)msg.obj;
                try {
                    // URL and appId are read when the message is handled, not when it was posted.
                    // An exception thrown before the send is only logged, so that event is not
                    // re-queued by this path.
                    reportEvent(OrionConfig.getReportUrl(), AppInfo.getAppId(), eventData);

                } catch (Exception e) {
                    LogHelper.printStackTrace(e);
                }
                break;
            default:
                LogHelper.error("message type is not support.");
                break;
        }
    }

    /**
     * Builds the request and passes a callback to HttpSender. The callback alone decides between
     * deleting the cache file and re-queuing the event.
     */
    private static void reportEvent(final String reportUrl, String appId, final EventData eventData) {
        final String eventName = eventData.getEventName();
        List<NameValuePair> paramsList = new ArrayList<>();
        paramsList.add(new NameValuePair("appId", appId));
        paramsList.add(new NameValuePair("eventName", eventName));

        LogHelper.debug(String.format(Locale.getDefault(), "[report event: %s, retryCount: %d, eventInfo: %s]",
                eventName, eventData.getFailTimes(), eventData.toJsonObject()));

        // Called before generateEventMsg, so the message is built after the flush time is stamped.
        eventData.setLogFlushTime();
        byte[] eventBufArr = eventData.generateEventMsg();
        try {
            // If compression throws, eventBufArr still holds the uncompressed bytes, and those are
            // what gets sent.
            eventBufArr = compressor.compress(eventBufArr);
        } catch (IOException e) {
            LogHelper.printStackTrace(e);
        }
        HttpSender.send(reportUrl, eventBufArr, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Removes the <logId>.oedat file written by an earlier failed attempt, if there is
                // one.
                deleteCachedEvent(eventData);
                OrionConfig.onReportSucceeded(reportUrl);
                LogHelper.debug(String.format(Locale.getDefault(), "[report event: %s succeed, server response: %s]", eventName, response));
            }
            @Override
            public void onFailure(int code) {
                LogHelper.error(String.format(Locale.getDefault(), "[report event: %s failed, server response code: %d]", eventName, code));
                // A code of -1 is reported to OrionConfig as a network error before the retry
                // decision is made.
                if (code == -1) {
                    OrionConfig.onNetworkError();
                }
                // An event is re-queued while its count is 0 to 5. For example, a count of 5
                // becomes 6 and the event retries once more; the next failure finds 6 and drops
                // it.
                if(eventData.getFailTimes() > 5){
                    deleteCachedEvent(eventData);
                    LogHelper.error("the cache file count is too much,processing completed.");
                }else{
                    // The count and the weak-network flag change before cacheEvent, so the file is
                    // written from the updated EventData.
                    eventData.setFailTimes(eventData.getFailTimes() + 1);
                    eventData.setWeakNetworkType();
                    cacheEvent(eventData);
                    EventManager.getInstance().add(eventData);// 存储到文件，为了确保一定不丢失，事件数据会先写到文件之后再加入事件管理器
                }

            }
        }, paramsList);
    }
    /**
     * Cache files are named from logId with the .oedat suffix, and cacheEvent must build exactly
     * the same name.
     */
    private static void deleteCachedEvent(EventData eventData) {
        FileStore.delete(String.format(Locale.getDefault(), "%s.oedat", eventData.getLogId())); // 删除该缓存文件
    }

    private static void cacheEvent(EventData eventData) {
        FileStore.write(String.format(Locale.getDefault(), "%s.oedat", eventData.getLogId()), eventData.generateEventMsg(), ContextHolder.getContext());
    }

}
