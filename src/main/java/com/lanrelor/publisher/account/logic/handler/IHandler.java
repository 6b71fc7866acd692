/*
 * Base class for Activity-scoped handlers. Messages are handled on the main looper, whatever
 * thread constructs the handler.
 */
package com.lanrelor.publisher.account.logic.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 页面消息 Handler：运行在主线程，只弱引用所属 Activity，不随 Handler 泄漏
 */
public class IHandler extends Handler {

    /**
     * get() returns null once the Activity has been garbage collected, so subclasses must check it
     * before use.
     */
    protected final WeakReference<Activity> mActivity;

    public IHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }
}
