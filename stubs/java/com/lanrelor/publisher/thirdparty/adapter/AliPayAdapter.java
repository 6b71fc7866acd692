package com.lanrelor.publisher.thirdparty.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.core.listener.alipay.PublishAliPayAuthListener;
import com.lanrelor.publisher.thirdparty.apiadapter.IAliPayAdapter;

/**
 * Stand-in for the Alipay authorisation SDK behind IAliPayAdapter (real-name verification through
 * Alipay), loaded by GaiaPublishManager under this class name (a test and example fixture, not
 * Alipay). The player authorises with the Alipay account signed in on the device: setAccount names
 * it by the auth code Alipay hands back for it (the stand-in publisher server knows
 * "alipay-auth-adult" and "alipay-auth-minor"). With no account signed in the player backs out,
 * which the listener hears as a user cancel. Answers come on the main looper.
 */
public class AliPayAdapter implements IAliPayAdapter {

    private static String account;

    /**
     * For tests: the Alipay account signed in on the device, by its auth code; null for none.
     */
    public static synchronized void setAccount(String authCode) {
        account = authCode;
    }

    @Override
    public void openAliAuthScheme(Activity activity, final PublishAliPayAuthListener listener) {
        final String authCode;
        synchronized (AliPayAdapter.class) {
            authCode = account;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authCode == null) {
                    listener.onFail(true, "用户取消授权");
                } else {
                    listener.onSuccess(authCode);
                }
            }
        });
    }
}
