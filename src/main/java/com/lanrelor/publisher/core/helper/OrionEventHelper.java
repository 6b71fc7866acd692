/*
 * Holds a single static Handler.Callback; each set replaces the previous one, and setting null
 * clears it.
 */
package com.lanrelor.publisher.core.helper;

import android.os.Handler;

/**
 * 保存宿主的事件回调，账号模块未单独设置时取用
 */
public class OrionEventHelper {

    private static Handler.Callback sEventCallback;

    public static void setEventCallback(Handler.Callback eventCallback) {
        sEventCallback = eventCallback;
    }

    public static Handler.Callback getEventCallback() {
        return sEventCallback;
    }
}
