/*
 * Drains EventManager on this looper. Each what-2 message passes the queued events one at a time
 * to EventUploader.upload, then posts the next what-2 message.
 */
package com.lanrelor.orion.hx.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.orion.sdk.main.EventManager;
import com.lanrelor.orion.sdk.main.EventUploader;
import com.lanrelor.sdk.core.utils.LogHelper;

public class MinuteTaskHandler extends Handler {

    public MinuteTaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2:
                LogHelper.debug("1 min task");
                // Loops until the queue is empty, so events added during the loop go out in the
                // same pass. The next pass is scheduled only after the drain ends, so the period
                // is 60 s plus drain time.
                while (!EventManager.getInstance().isEmpty()) {
                    EventUploader.upload(EventManager.getInstance().poll());
                }
                // Reschedules itself every 60 s; EventUploader.start posts the first message.
                sendEmptyMessageDelayed(2,60000L);
                break;
            // Other message codes are ignored without logging.
            default:
                break;
        }
    }
}
