/*
 * Posts toasts to the main looper so they can be requested from any thread.
 */
package com.lanrelor.publisher.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，可在任意线程调用
 */
public class ToastUtil {

    public static void showShortToast(Context context, int resId) {
        // The resource text is resolved on the calling thread before posting.
        showShortToast(context, context.getString(resId));
    }

    public static void showShortToast(final Context context, final String message) {
        // A new Handler on each call; the toast appears after the current main-thread work, even
        // when called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
