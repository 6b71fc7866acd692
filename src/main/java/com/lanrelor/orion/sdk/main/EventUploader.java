/*
 * Owns the single background looper that sends events: start creates it once, and upload posts
 * each EventData to its handler.
 */
package com.lanrelor.orion.sdk.main;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanrelor.orion.hx.handler.EventReportHandler;
import com.lanrelor.orion.hx.handler.MinuteTaskHandler;
import com.lanrelor.orion.sdk.data.events.EventData;

/**
 * 上报线程：EventReportHandler 逐条上报，MinuteTaskHandler 每分钟把待重传事件交回上报。
 */
public class EventUploader {

    private static Handler reportHandler;

    /**
     * 启动上报线程并立即执行第一次分钟任务（发出之前缓存的事件）；只启动一次。
     */
    static synchronized void start() {
        if (reportHandler != null) {
            return;
        }
        // Both handlers share this one looper, so reporting and the recurring task never run at
        // the same time.
        HandlerThread thread = new HandlerThread("orion-report");
        thread.start();
        reportHandler = new EventReportHandler(thread.getLooper());
        new MinuteTaskHandler(thread.getLooper()).sendEmptyMessage(2);
    }

    public static void upload(EventData eventData) {
        // reportHandler stays null until start runs, so upload requires
        // ContextHolder.initSdkProperties to have been called first.
        reportHandler.obtainMessage(1, eventData).sendToTarget();
    }
}
