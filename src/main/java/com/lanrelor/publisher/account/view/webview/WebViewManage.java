/*
 * Shows EmWebViewDialogFragment one at a time, switching the activity to portrait while it is open
 * and restoring the earlier requested orientation afterwards. showWebView stores the activity,
 * both orientations and the listener in static fields and posts the work to the main looper.
 * onWebViewClosed, which the fragment calls from onDismiss, reopens the gate and restores the
 * orientation.
 */
package com.lanrelor.publisher.account.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrelor.publisher.account.core.listener.CommonListener;

public class WebViewManage {
    /**
     * A separate slot from WebViewHelper's listener; EmWebViewDialogFragment.quitWebView reads it.
     */
    private static CommonListener webViewListener;

    public static CommonListener getWebViewListener() {
        return webViewListener;
    }

    /**
     * Stays at 0 or 1. While it is 1, further showWebView calls are ignored, along with their
     * listeners.
     */
    private static int mWebViewShown = 0;
    /**
     * -99 marks that no orientation has been recorded yet.
     */
    private static int mOldOrientation = -99;
    private static int mNewOrientation = -99;
    /**
     * Keeps the last activity until the next showWebView call, because onWebViewClosed needs it to
     * restore the orientation.
     */
    private static Activity mActivity = null;

    @SuppressLint("WrongConstant")
    public static void showWebView(Activity act, String title, String url, CommonListener backListener) {
        // A second call before onWebViewClosed does nothing.
        if (0 == mWebViewShown) {
            mWebViewShown++;
            mActivity = act;
            mOldOrientation = act.getRequestedOrientation();
            // 竖屏
            WebViewManage.mNewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            webViewListener = backListener;

            // Posting to the main looper means the orientation change and the fragment transaction
            // run on the UI thread, after the current message, whichever thread the caller used.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // 切换到WebView使用的屏幕方向
                    if (mNewOrientation != mOldOrientation && ifCanSetOrientation(mActivity)) {
                        mActivity.setRequestedOrientation(mNewOrientation);
                    }
                    final EmWebViewDialogFragment dialogFragment = new EmWebViewDialogFragment();
                    dialogFragment.initWithUrl(title, url);
                    // The fragment tag is the requested orientation written as text.
                    dialogFragment.show(WebViewManage.mActivity.getFragmentManager(), "" + mNewOrientation);
                }
            }.sendEmptyMessage(0);
        }
    }

    @SuppressLint("WrongConstant")
    public static void onWebViewClosed() {
        if (0 < mWebViewShown) {
            mWebViewShown--;

            // 关闭后恢复原来的屏幕方向
            if (mNewOrientation != mOldOrientation && ifCanSetOrientation(mActivity)) {
                mActivity.setRequestedOrientation(mOldOrientation);
            }
        }
    }

    private static boolean ifCanSetOrientation(Activity activity) {
        /*
         * targetSdkVersion >= 27 时，在系统版本 26、27 上不设置屏幕方向
         */
        int version = activity.getApplicationInfo().targetSdkVersion;
        // Apps that target below 27 always allow the change; otherwise devices on API 26 or 27
        // skip it. For example, an app targeting 30 on API 27 gets false, and the dialog opens
        // without rotating.
        if (version < 27) {
            return true;
        } else {
            return !(Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27);
        }
    }
}
