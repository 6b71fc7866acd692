package com.lanrelor.publisher.thirdparty.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.core.listener.wx.WxLoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.IWxAdapter;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the WeChat sign-in SDK and the WeChat app behind IWxAdapter, loaded by
 * GaiaPublishManager under this class name (a test and example fixture, not WeChat). doLogin
 * "switches to WeChat"; WeChat answers when the game comes back to the foreground, that is when
 * the next Activity resumes, before that Activity's own onResume code runs (as WeChat's callback
 * activity does). The user signed in to WeChat (user) authorizes and the code is derived from that
 * user, so the same user always gives the same code; with no user the player cancels (errCode 1);
 * WeChat not installed answers errCode 0 at once.
 */
public class WxAdapter implements IWxAdapter {

    /** Whether WeChat is installed on this device. */
    public boolean installed = true;
    /** The WeChat user who authorizes; null: the player cancels in WeChat. */
    public String user;

    @Override
    public boolean ismInited() {
        return true;
    }

    @Override
    public void doLogin(final WxLoginListener listener) {
        if (!installed) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(0);
                }
            });
            return;
        }
        final String answer = user;
        final Application app = (Application) GaiaPublishManager.getInstance().getContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                app.unregisterActivityLifecycleCallbacks(this);
                if (answer == null) {
                    listener.onError(1);
                } else {
                    listener.onSuccess(UUID.nameUUIDFromBytes(("wx:" + answer).getBytes(StandardCharsets.UTF_8)).toString());
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
